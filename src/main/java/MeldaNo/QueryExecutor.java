package MeldaNo;

/**
 * Opens the rows of a connection's temp table.
 */
public class QueryExecutor {

    /**
     * The rows of the temp table named by query, such as CustomFields#TEMP.
     */
    public static QueryResult open(DataConnection connection, String query, String catalog, String schema, boolean cached,
            boolean readOnly) throws QueryException {
        return connection.getTempTable(query);
    }
}
