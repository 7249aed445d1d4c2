package IxlaRia;

/**
 * One column of a result: its name and its java.sql.Types type.
 */
public class ResultColumn {

    public ResultColumn(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public final String name;
    public final int type;
}
