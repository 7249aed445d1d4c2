/*
 * Parses a SELECT in the constructor, consuming tokens from the Parser. It keeps the table name,
 * the selected columns and the AND-joined conditions. execute hands the statement to the
 * Executor's select and stores the QueryResult it returns. clone goes through a private
 * constructor and copyFrom.
 */
package MeldaNo;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT * | col, ... FROM table [WHERE cond [AND cond]...], where cond is col op literal or
 * col IN (literal, ...).
 */
public class SelectStatement extends Statement {

    public SelectStatement(Parser parser, DataConnection connection) throws Exception {
        super(connection);
        parser.expectToken("SELECT");
        if (parser.currentToken().is("*")) {
            // For *, the token is consumed and columns stays empty.
            parser.nextToken();
        } else {
            do {
                columns.add(parser.readName(Messages.get("a column name or *")));
            } while (parser.currentToken().is(",") && parser.nextToken() != null);
        }
        parser.expectToken("FROM");
        table = parser.readName(Messages.get("a table name"));
        // Without WHERE the statement has no conditions, and parsing stops after the table name.
        if (!parser.currentToken().is("WHERE"))
            return;
        do {
            parser.nextToken();
            String column = parser.readName(Messages.get("a column name"));
            Token symbol = parser.currentToken();
            // Only symbol tokens and the word IN are looked up. Any other token, such as the word
            // LIKE, leaves the operator null, which raises the error below.
            Operator operator = symbol.kind == Token.SYMBOL || symbol.is("IN") ? Operator.of(symbol.text) : null;
            if (operator == null)
                throw parser.error(Messages.get("Expected =, <, <=, >, >= or IN but found '" + parser.currentToken().text + "'."));
            parser.nextToken();
            List<String> values = new ArrayList<String>();
            // IN needs a parenthesized list with at least one value.
            if (operator == Operator.IN) {
                parser.expectToken("(");
                do {
                    values.add(parser.readValue());
                } while (parser.currentToken().is(",") && parser.nextToken() != null);
                parser.expectToken(")");
            } else {
                values.add(parser.readValue());
            }
            addCondition(column, operator, values.toArray(new String[0]));
        } while (parser.currentToken().is("AND"));
    }

    @Override
    public void execute(Executor executor) throws Exception {
        result = executor.select(this);
    }

    public void addCondition(String column, Operator operator, String... values) {
        conditions.add(new Condition(column, operator, values));
    }

    public String getTable() {
        return table;
    }

    /**
     * The selected column names; empty for *.
     */
    public List<String> getColumns() {
        return columns;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public QueryResult getResult() {
        return result;
    }

    @Override
    public Object clone() {
        SelectStatement statement = new SelectStatement(getConnection());
        statement.copyFrom(this);
        return statement;
    }

    @Override
    protected void copyFrom(Statement statement) {
        super.copyFrom(statement);
        SelectStatement select = (SelectStatement) statement;
        table = select.table;
        // The copy gets its own column and condition lists, but the Condition objects in them are
        // shared with the source.
        columns = new ArrayList<String>(select.columns);
        conditions = new ArrayList<Condition>(select.conditions);
    }

    /**
     * One WHERE condition; IN has several values, the others one.
     */
    public static class Condition {

        Condition(String column, Operator operator, String[] values) {
            this.column = column;
            this.operator = operator;
            this.values = values;
        }

        public final String column;
        public final Operator operator;
        public final String[] values;
    }

    private SelectStatement(DataConnection connection) {
        super(connection);
    }

    private String table;
    private List<String> columns = new ArrayList<String>();
    private List<Condition> conditions = new ArrayList<Condition>();
    private QueryResult result;
}
