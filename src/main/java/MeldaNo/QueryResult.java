package MeldaNo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of a statement, values as text, with a cursor.
 */
public class QueryResult {

    /**
     * @param pseudoColumns the inputs of the table or procedure, which are no result columns.
     */
    public QueryResult(String[] columnNames, int[] columnTypes, String[] pseudoColumns) {
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
        this.pseudoColumns = pseudoColumns;
    }

    /**
     * A result of text columns: every name set in the rows, in the order first set.
     */
    public static QueryResult of(List<ParamSource> rows, String[] pseudoColumns) {
        ParamSource names = new ParamSource();
        for (ParamSource row : rows)
            for (String name : row.getParams("*"))
                names.setParam(name, name);
        String[] columns = names.getParams("*");
        int[] types = new int[columns.length];
        Arrays.fill(types, Types.VARCHAR);
        QueryResult result = new QueryResult(columns, types, pseudoColumns);
        for (ParamSource row : rows)
            result.addRow(row);
        return result;
    }

    /**
     * Adds a row with the values of row's params named as the columns.
     */
    public void addRow(ParamSource row) {
        String[] values = new String[columnNames.length];
        for (int i = 0; i < values.length; i++)
            values[i] = row.getParam(columnNames[i]);
        rows.add(values);
    }

    public boolean next() {
        if (position < rows.size())
            position++;
        return position < rows.size();
    }

    /**
     * The value at a 0-based column of the current row.
     */
    public String getString(int index) {
        return rows.get(position)[index];
    }

    /**
     * The 0-based index of a column, ignoring case, or -1.
     */
    public int getColumnIndex(String name) {
        for (int i = 0; i < columnNames.length; i++)
            if (columnNames[i].equalsIgnoreCase(name))
                return i;
        return -1;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public int[] getColumnTypes() {
        return columnTypes;
    }

    public String[] getPseudoColumns() {
        return pseudoColumns;
    }

    public List<String[]> getRows() {
        return rows;
    }

    private final String[] columnNames;
    private final int[] columnTypes;
    private final String[] pseudoColumns;
    private final List<String[]> rows = new ArrayList<String[]>();
    private int position = -1;
}
