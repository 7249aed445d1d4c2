/*
 * Holds at most one result at a time: each execute closes the previous one, parses the SQL against
 * the connection's DataConnection, and then either stores an update count or wraps the returned
 * rows as a result set. SELECTs run through ForeignKeyResolver; other statements go straight to
 * DataConnection.execute, and the rows of a NamedStatement become a stored-procedure result set.
 * executeQuery and executeUpdate only check execute's boolean, while getResultSet and
 * getUpdateCount read what the last execute left. Batching, generated keys, cancel and cursor
 * names raise the unsupported-feature error.
 */
package IxlaRia;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.List;

import MeldaNo.NamedStatement;
import MeldaNo.Parser;
import MeldaNo.QueryResult;
import MeldaNo.SelectStatement;

/**
 * The driver's statement: parses SQL, runs it on the connection's DataConnection and keeps its
 * result set or update count. A SELECT goes through the ForeignKeyResolver, which runs linked
 * tables once per parent row.
 */
public class BaseStatement implements Statement {

    /**
     * @param kind the kind of statement the public class makes; kept as given.
     */
    public BaseStatement(BaseConnection connection, int kind, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        this.connection = connection;
        this.kind = kind;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        // The statement's own flag is checked before the connection's, so both a closed statement
        // and a closed connection fail before the old result is touched.
        checkOpen();
        // Clearing the old result first means a failed parse leaves getResultSet null and
        // getUpdateCount -1.
        closeResult();
        try {
            MeldaNo.Statement statement = new Parser(sql).parse(connection.getDataConnection());
            QueryResult result = statement instanceof SelectStatement
                    ? new ForeignKeyResolver(connection, connection.getSettings()).execute((SelectStatement) statement)
                    : connection.getDataConnection().execute(statement);
            if (result == null) {
                // A statement with no rows reports 1 for an INSERT, which DataConnection.insert
                // adds as one row, and 0 for anything else; false tells the caller to read
                // getUpdateCount.
                updateCount = statement instanceof MeldaNo.InsertStatement ? 1 : 0;
                return false;
            }
            // Names and types pair by index, so column i takes getColumnNames()[i] and
            // getColumnTypes()[i].
            ResultColumn[] columns = new ResultColumn[result.getColumnNames().length];
            for (int i = 0; i < columns.length; i++)
                columns[i] = new ResultColumn(result.getColumnNames()[i], result.getColumnTypes()[i]);
            List<String[]> rows = result.getRows();
            // maxRows 0 means no limit; with maxRows 50 and 120 rows, only rows 0 to 49 are kept,
            // through a subList view of the result's list.
            if (maxRows > 0 && rows.size() > maxRows)
                rows = rows.subList(0, maxRows);
            ResultData data = new ResultData(columns, new PseudoColumns(result.getPseudoColumns()), rows);
            // A NamedStatement, which DataConnection runs as a procedure, gets the
            // stored-procedure result set; everything else gets the plain one.
            resultSet = statement instanceof NamedStatement ? connection.newSPResultSet(data) : connection.newResultSet(data);
            return true;
        } catch (Exception e) {
            // Parse and execution failures of any kind become the driver's SQLException through
            // toSQLException.
            throw DriverException.toSQLException(e);
        }
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // execute has already run when this check fails, so a statement that gives no rows has
        // taken effect before the error.
        if (!execute(sql))
            throw DriverException.driverError("The statement gave no result set.");
        return resultSet;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        // A SELECT has run by now, and its result set stays held by this statement when the error
        // is thrown.
        if (execute(sql))
            throw DriverException.driverError("The statement gave a result set, not an update count.");
        return updateCount;
    }

    @Override
    public ResultSet getResultSet() {
        return resultSet;
    }

    @Override
    public int getUpdateCount() {
        return updateCount;
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        // With only ever one result, moving on closes it, resets the update count to -1 and
        // reports no further result set.
        closeResult();
        return false;
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        // Every mode closes the current result, whatever current asks for.
        return getMoreResults();
    }

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void close() throws SQLException {
        // Closing releases the held result set; the connection stays open.
        closeResult();
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public int getResultSetType() throws SQLException {
        return resultSetType;
    }

    @Override
    public int getResultSetConcurrency() {
        return resultSetConcurrency;
    }

    @Override
    public int getResultSetHoldability() {
        return resultSetHoldability;
    }

    @Override
    public int getMaxRows() {
        return maxRows;
    }

    @Override
    public void setMaxRows(int max) {
        maxRows = max;
    }

    @Override
    public int getFetchSize() {
        return fetchSize;
    }

    @Override
    public void setFetchSize(int rows) {
        fetchSize = rows;
    }

    @Override
    public int getFetchDirection() {
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        // Only forward fetching is accepted, and asking for it is a no-op.
        if (direction != ResultSet.FETCH_FORWARD)
            throw BaseConnection.unsupported();
    }

    @Override
    public int getQueryTimeout() {
        return queryTimeout;
    }

    @Override
    public void setQueryTimeout(int seconds) {
        queryTimeout = seconds;
    }

    @Override
    public int getMaxFieldSize() {
        return 0;
    }

    @Override
    public void setMaxFieldSize(int max) {
    }

    @Override
    public void setEscapeProcessing(boolean enable) {
    }

    @Override
    public SQLWarning getWarnings() {
        return null;
    }

    @Override
    public void clearWarnings() {
    }

    @Override
    public boolean isPoolable() {
        return false;
    }

    @Override
    public void setPoolable(boolean poolable) {
    }

    @Override
    public boolean isCloseOnCompletion() {
        return false;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void cancel() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void clearBatch() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        throw BaseConnection.unsupported();
    }

    private void checkOpen() throws SQLException {
        if (closed)
            throw DriverException.driverError("The statement is closed.");
        connection.checkOpen();
    }

    private void closeResult() throws SQLException {
        // -1 is the JDBC value for no update count, which is also what remains after an execute
        // that yields a result set.
        if (resultSet != null)
            resultSet.close();
        resultSet = null;
        updateCount = -1;
    }

    private final BaseConnection connection;
    private final int kind;
    private final int resultSetType;
    private final int resultSetConcurrency;
    private final int resultSetHoldability;
    /**
     * After an execute, exactly one of these is in use: a result set with updateCount -1, or a
     * null result set with a count.
     */
    private ResultSet resultSet;
    private int updateCount = -1;
    /**
     * 0 means unlimited; execute applies it by cutting the row list.
     */
    private int maxRows;
    private int fetchSize;
    private int queryTimeout;
    private boolean closed;
}
