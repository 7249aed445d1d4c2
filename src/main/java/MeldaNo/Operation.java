package MeldaNo;

/**
 * An operation that a script calls: a table's select or a procedure.
 */
public interface Operation {

    String getName();

    void execute(RequestContext context) throws QueryException;
}
