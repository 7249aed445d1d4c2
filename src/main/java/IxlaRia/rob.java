package IxlaRia;

import java.util.List;

/**
 * The data of a result set: its columns, its pseudo columns and its rows, values as text.
 */
public class rob {

    public rob(wmb[] columns, qtb pseudoColumns, List<String[]> rows) {
        this.columns = columns;
        this.pseudoColumns = pseudoColumns;
        this.rows = rows;
    }

    public final wmb[] columns;
    public final qtb pseudoColumns;
    public final List<String[]> rows;
}
