/*
 * Parses an INSERT INTO statement into a table name and two lists, column names and literal
 * values, matched by position, and runs by passing itself to an Executor's insert. The constructor
 * reads the tokens in a fixed order and throws a syntax error on any other token. clone builds a
 * copy through a private constructor that skips parsing, then copyFrom fills it in.
 */
package MeldaNo;

import java.util.ArrayList;
import java.util.List;

/**
 * INSERT INTO name (cols) VALUES (values). Only a temp table, a name ending in #TEMP, takes rows.
 */
public class InsertStatement extends Statement {

    public InsertStatement(Parser parser, DataConnection connection) throws Exception {
        super(connection);
        parser.expectToken("INSERT");
        parser.expectToken("INTO");
        table = parser.readName(Messages.get("a table name"));
        parser.expectToken("(");
        do {
            columns.add(parser.readName(Messages.get("a column name")));
        } while (parser.currentToken().is(",") && parser.nextToken() != null);
        parser.expectToken(")");
        parser.expectToken("VALUES");
        parser.expectToken("(");
        do {
            values.add(parser.readValue());
        } while (parser.currentToken().is(",") && parser.nextToken() != null);
        parser.expectToken(")");
        // For example, (a, b) VALUES ('1') names 2 columns but gives 1 value, so it fails here
        // rather than in getRow.
        if (values.size() != columns.size())
            throw parser.error(Messages.get("The INSERT names " + columns.size() + " columns but gives " + values.size() + " values."));
    }

    @Override
    public void execute(Executor executor) throws Exception {
        executor.insert(this);
    }

    public String getTable() {
        return table;
    }

    /**
     * The row to insert, the columns in the order they were given.
     */
    public ParamSource getRow() {
        // ParamSource matches names ignoring case, so for (A, a) VALUES ('1', '2') the row keeps
        // the spelling A with the value 2.
        ParamSource row = new ParamSource();
        for (int i = 0; i < columns.size(); i++)
            row.setParam(columns.get(i), values.get(i));
        return row;
    }

    @Override
    public Object clone() {
        // This constructor skips parsing; copyFrom supplies the fields.
        InsertStatement statement = new InsertStatement(getConnection());
        statement.copyFrom(this);
        return statement;
    }

    @Override
    protected void copyFrom(Statement statement) {
        super.copyFrom(statement);
        InsertStatement insert = (InsertStatement) statement;
        table = insert.table;
        // Fresh lists, so changes to the clone's columns or values do not reach the original.
        columns = new ArrayList<String>(insert.columns);
        values = new ArrayList<String>(insert.values);
    }

    private InsertStatement(DataConnection connection) {
        super(connection);
    }

    private String table;
    private List<String> columns = new ArrayList<String>();
    private List<String> values = new ArrayList<String>();
}
