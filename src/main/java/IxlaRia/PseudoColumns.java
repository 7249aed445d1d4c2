package IxlaRia;

/**
 * The pseudo columns of a result: the inputs of its table or procedure, which take values but
 * are no result columns.
 */
public class PseudoColumns {

    public PseudoColumns(String[] names) {
        this.names = names;
    }

    public final String[] names;
}
