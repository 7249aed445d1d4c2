package IxlaRia;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import MeldaNo.DataConnection;

/**
 * The driver's connection: its settings and the DataConnection its statements run on. Results
 * and statements are made by the public classes through the factory methods.
 */
public abstract class BaseConnection implements Connection {

    protected BaseConnection(ConnectionSettings settings) {
        this.settings = settings;
        this.dataConnection = new DataConnection(settings);
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    public DataConnection getDataConnection() {
        return dataConnection;
    }

    public abstract BaseStatement newStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException;

    public abstract BaseResultSet newResultSet(ResultData data) throws SQLException;

    public abstract BaseSPResultSet newSPResultSet(ResultData data) throws SQLException;

    public abstract BaseResultSetMetaData newMetaData(ResultColumn[] columns, PseudoColumns pseudoColumns) throws SQLException;

    static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException("This driver is forward-only and read-only and does not support this call.");
    }

    void checkOpen() throws SQLException {
        if (closed)
            throw DriverException.driverError("The connection is closed.");
    }

    @Override
    public Statement createStatement() throws SQLException {
        return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return createStatement(resultSetType, resultSetConcurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        checkOpen();
        return newStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public boolean isValid(int timeout) {
        return !closed;
    }

    @Override
    public boolean getAutoCommit() {
        return true;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        if (!autoCommit)
            throw unsupported();
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
    }

    @Override
    public int getTransactionIsolation() {
        return Connection.TRANSACTION_NONE;
    }

    @Override
    public int getHoldability() {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public String getCatalog() {
        return null;
    }

    @Override
    public void setCatalog(String catalog) {
    }

    @Override
    public String getSchema() {
        return null;
    }

    @Override
    public void setSchema(String schema) {
    }

    @Override
    public String nativeSQL(String sql) {
        return sql;
    }

    @Override
    public SQLWarning getWarnings() {
        return null;
    }

    @Override
    public void clearWarnings() {
    }

    @Override
    public Properties getClientInfo() {
        return new Properties();
    }

    @Override
    public String getClientInfo(String name) {
        return null;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw unsupported();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    @Override
    public void commit() throws SQLException {
        throw unsupported();
    }

    @Override
    public void abort(Executor concurrentExecutor) throws SQLException {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String name, String[] columnNames) throws SQLException {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String name, int value) throws SQLException {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String name, int value, int value2) throws SQLException {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String name, int[] columnIndexes) throws SQLException {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String name) throws SQLException {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String name, int value, int value2, int value3) throws SQLException {
        throw unsupported();
    }

    @Override
    public CallableStatement prepareCall(String name, int value, int value2) throws SQLException {
        throw unsupported();
    }

    @Override
    public CallableStatement prepareCall(String name) throws SQLException {
        throw unsupported();
    }

    @Override
    public CallableStatement prepareCall(String name, int value, int value2, int value3) throws SQLException {
        throw unsupported();
    }

    @Override
    public void rollback() throws SQLException {
        throw unsupported();
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        throw unsupported();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        throw unsupported();
    }

    @Override
    public void setTransactionIsolation(int value) throws SQLException {
        throw unsupported();
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        throw unsupported();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        throw unsupported();
    }

    @Override
    public void setHoldability(int value) throws SQLException {
        throw unsupported();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        throw unsupported();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        throw unsupported();
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw unsupported();
    }

    @Override
    public Clob createClob() throws SQLException {
        throw unsupported();
    }

    @Override
    public Blob createBlob() throws SQLException {
        throw unsupported();
    }

    @Override
    public NClob createNClob() throws SQLException {
        throw unsupported();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        throw unsupported();
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        throw new SQLClientInfoException("The driver keeps no client info.", null);
    }

    @Override
    public void setClientInfo(String name, String name2) throws SQLClientInfoException {
        throw new SQLClientInfoException("The driver keeps no client info.", null);
    }

    @Override
    public Array createArrayOf(String name, Object[] elements) throws SQLException {
        throw unsupported();
    }

    @Override
    public Struct createStruct(String name, Object[] elements) throws SQLException {
        throw unsupported();
    }

    @Override
    public void setNetworkTimeout(Executor concurrentExecutor, int value) throws SQLException {
        throw unsupported();
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        throw unsupported();
    }

    private final ConnectionSettings settings;
    private final DataConnection dataConnection;
    private boolean closed;
}
