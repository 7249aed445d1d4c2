package IxlaRia;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import MeldaNo.DataConnection;
import MeldaNo.Operator;
import MeldaNo.Parser;
import MeldaNo.QueryResult;
import MeldaNo.SelectStatement;

/**
 * Runs a SELECT on a table that links to a parent table. When the link's column has no =
 * condition, the parent column is selected from the parent table and the query runs once per
 * parent value, its rows joined.
 */
public abstract class LinkedQueryBase {

    protected LinkedQueryBase(BaseConnection connection, ConnectionSettings settings) {
        this.connection = connection;
        this.settings = settings;
    }

    /**
     * The links of a table, given the query's parameters.
     */
    public abstract ArrayList<Link> getForeignKeys(final String tableName);

    public QueryResult execute(SelectStatement statement) throws Exception {
        parameters.clear();
        for (SelectStatement.Condition condition : statement.getConditions())
            if (condition.operator == Operator.EQUAL)
                parameters.put(condition.column, condition.values[0]);
        DataConnection data = connection.getDataConnection();
        for (Link link : getForeignKeys(statement.getTable())) {
            if (parameters.containsKey(link.column))
                continue;
            QueryResult parents = data.select((SelectStatement) new Parser(
                    "SELECT [" + link.parentColumn + "] FROM [" + link.parentTable + "]").parse(data));
            QueryResult joined = data.describe(statement);
            while (parents.next()) {
                SelectStatement child = (SelectStatement) statement.clone();
                child.addCondition(link.column, Operator.EQUAL, parents.getString(0));
                joined.getRows().addAll(data.select(child).getRows());
            }
            return joined;
        }
        return data.select(statement);
    }

    /**
     * A column of a table that holds the values of a parent table's column.
     */
    public static class Link {

        public Link(String column, String parentTable, String parentColumn) {
            this.column = column;
            this.parentTable = parentTable;
            this.parentColumn = parentColumn;
        }

        public final String column;
        public final String parentTable;
        public final String parentColumn;
    }

    protected final BaseConnection connection;
    protected final ConnectionSettings settings;
    /** The query's column = value conditions, names ignoring case. */
    protected final Map<String, String> parameters = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
}
