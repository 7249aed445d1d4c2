package IxlaRia;

import java.util.List;

/**
 * The data of a result set: its columns, its pseudo columns and its rows, values as text.
 */
public class ResultData {

    public ResultData(ResultColumn[] columns, PseudoColumns pseudoColumns, List<String[]> rows) {
        this.columns = columns;
        this.pseudoColumns = pseudoColumns;
        this.rows = rows;
    }

    public final ResultColumn[] columns;
    public final PseudoColumns pseudoColumns;
    public final List<String[]> rows;
}
