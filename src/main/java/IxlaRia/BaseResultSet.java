/*
 * Serves the rows held by a ResultData through the JDBC ResultSet interface, moving only forward
 * and never changing them. A cursor index starts before the first row, and next advances it one
 * step. Each value read goes through getString, which checks the closed flag, the cursor and the
 * column index and records wasNull. The numeric getters build on getBigDecimal, and the date and
 * time getters build on getTimestamp, which parses through DateUtil. Label getters resolve the
 * column with findColumn and delegate to the index form. Methods that would update rows, move the
 * cursor other than forward, take a Calendar, or return bytes, large objects, arrays, refs, row
 * ids, URLs or XML throw BaseConnection.unsupported().
 */
package IxlaRia;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Map;

import MeldaNo.DateUtil;

/**
 * The driver's result set: forward-only and read-only over the rows of a ResultData, with each getter
 * converting the text value to its type.
 */
public class BaseResultSet implements ResultSet {

    /**
     * Keeps the given ResultData and connection as passed. The cursor starts at -1, before the
     * first row, so a getter called before next fails with "The cursor is not on a row."
     */
    public BaseResultSet(ResultData data, BaseConnection connection) throws SQLException {
        this.data = data;
        this.connection = connection;
    }

    @Override
    public boolean next() throws SQLException {
        checkOpen();
        // The index stops at rows.size(), so calls past the end keep returning false instead of
        // moving further. With two rows, row goes from -1 to 0 (true), then 1 (true), then 2
        // (false), and then stays at 2 (false). With no rows, the first call moves -1 to 0 and
        // returns false.
        if (row < data.rows.size())
            row++;
        return row < data.rows.size();
    }

    @Override
    public void close() {
        // Only sets the flag, and the data stays referenced. After this, next and every value
        // getter fail in checkOpen, while isClosed, wasNull, getRow and getMetaData still answer.
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public boolean wasNull() {
        // Reports the value seen by the most recent getString, which each supported getter calls,
        // so it describes the last column read by any getter.
        return wasNull;
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        // Compares names ignoring case and returns the 1-based position of the first match. With
        // columns named "id" and "ID", either label resolves to the earlier one. It does not check
        // whether the set is closed.
        for (int i = 0; i < data.columns.length; i++)
            if (data.columns[i].name.equalsIgnoreCase(columnLabel))
                return i + 1;
        throw DriverException.driverError("The column " + columnLabel + " is not in the result.");
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Builds new metadata on every call from the column descriptions and pseudoColumns held by
        // the ResultData.
        return connection.newMetaData(data.columns, data.pseudoColumns);
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        checkOpen();
        // row is -1 before next and rows.size() after the end, so both states are refused here. On
        // an empty result, every call lands here.
        if (row < 0 || row >= data.rows.size())
            throw DriverException.driverError("The cursor is not on a row.");
        // Columns are 1-based as in JDBC. Index 0, or one past data.columns.length, is refused
        // here rather than surfacing as an ArrayIndexOutOfBoundsException from the row array.
        if (columnIndex < 1 || columnIndex > data.columns.length)
            throw DriverException.driverError("There is no column " + columnIndex + ".");
        String value = data.rows.get(row)[columnIndex - 1];
        // Set on every successful read, before any conversion, so a typed getter that then parses
        // the text leaves wasNull describing this column.
        wasNull = value == null;
        return value;
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        // After trimming, only "true" in any case or "1" give true. So null, "0", "yes" and "
        // false " all give false. For null, getString has already set wasNull.
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        if (value == null)
            return null;
        // Boolean text is mapped to a number before parsing: "TRUE" gives 1 and "false" gives 0.
        // The mapping goes through getBoolean, which reads the column a second time.
        if (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false"))
            return getBoolean(columnIndex) ? BigDecimal.ONE : BigDecimal.ZERO;
        try {
            // The text is trimmed, so " 3.50 " parses to 3.50 with scale 2. Text BigDecimal cannot
            // parse, such as "abc" or "", is reported as a driver error quoting the untrimmed
            // value.
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw DriverException.driverError("The value '" + value + "' is not a number.");
        }
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        BigDecimal value = getBigDecimal(columnIndex);
        // longValue drops the fraction, so "12.9" gives 12 and "-12.9" gives -12. For values
        // beyond long's range, it keeps only the low-order 64 bits. SQL NULL reads as 0, and
        // wasNull tells it apart from a stored 0.
        return value == null ? 0 : value.longValue();
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        // The narrowing cast keeps the low 32 bits, so 4294967297 gives 1. getShort and getByte
        // below cut to 16 and 8 bits the same way: 300 read as a byte gives 44.
        return (int) getLong(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return (short) getLong(columnIndex);
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        return (byte) getLong(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        BigDecimal value = getBigDecimal(columnIndex);
        // doubleValue rounds to the nearest double, so long decimals lose digits. SQL NULL reads
        // as 0.0.
        return value == null ? 0 : value.doubleValue();
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        // The cast rounds to float precision. A value beyond float's range becomes infinity.
        return (float) getDouble(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        if (value == null)
            return null;
        try {
            // The text is parsed by DateUtil.parseDate with the flags false and true, and
            // toTimestamp converts that result. No Calendar takes part, which is why the Calendar
            // forms below are not served.
            return DateUtil.parseDate(value, false, true).toTimestamp();
        } catch (Exception e) {
            // Any exception from parsing, unchecked ones included, is passed to
            // DriverException.toSQLException, and callers receive what it returns.
            throw DriverException.toSQLException(e);
        }
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        Timestamp value = getTimestamp(columnIndex);
        // The calendar date is taken at UTC offset, not in the JVM default zone, so the same
        // Timestamp gives the same Date on every machine. An instant at 23:30 UTC keeps its UTC
        // day even where local time has already reached the next day.
        return value == null ? null : Date.valueOf(value.toInstant().atOffset(ZoneOffset.UTC).toLocalDate());
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        Timestamp value = getTimestamp(columnIndex);
        // The time of day is likewise read at UTC. Time.valueOf(LocalTime) keeps hours, minutes
        // and seconds and drops any fraction of a second.
        return value == null ? null : Time.valueOf(value.toInstant().atOffset(ZoneOffset.UTC).toLocalTime());
    }

    /**
     * The value as the Java type of the column's type.
     */
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        // Reading the text first checks the closed flag, the cursor and the column range before
        // data.columns is indexed below. It also returns null for SQL NULL without consulting the
        // type.
        if (getString(columnIndex) == null)
            return null;
        // Type codes without a case, such as VARCHAR or REAL, fall through to the raw text. A
        // parse failure in a typed branch throws rather than falling back to text.
        switch (data.columns[columnIndex - 1].type) {
        case Types.INTEGER:
            // Primitive results are boxed: "42" in an INTEGER column gives Integer 42, and "42.7"
            // gives 42.
            return getInt(columnIndex);
        case Types.BIGINT:
            return getLong(columnIndex);
        case Types.DOUBLE:
            return getDouble(columnIndex);
        case Types.DECIMAL:
            return getBigDecimal(columnIndex);
        case Types.BOOLEAN:
            return getBoolean(columnIndex);
        case Types.TIMESTAMP:
            return getTimestamp(columnIndex);
        case Types.DATE:
            return getDate(columnIndex);
        case Types.TIME:
            return getTime(columnIndex);
        default:
            return getString(columnIndex);
        }
    }

    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // Requested classes are matched by identity, and Date and Time here are the java.sql
        // types. Any other class, including Object.class, goes through getObject by column type.
        Object value = type == String.class ? getString(columnIndex) : type == Integer.class ? getInt(columnIndex)
                : type == Long.class ? getLong(columnIndex) : type == Double.class ? getDouble(columnIndex)
                : type == BigDecimal.class ? getBigDecimal(columnIndex) : type == Boolean.class ? getBoolean(columnIndex)
                : type == Timestamp.class ? getTimestamp(columnIndex) : type == Date.class ? getDate(columnIndex)
                : type == Time.class ? getTime(columnIndex) : getObject(columnIndex);
        // The primitive getters return 0 or false for SQL NULL. wasNull, set by the getString
        // inside whichever getter ran, turns those results into null here.
        if (wasNull)
            return null;
        // A value that does not match the requested class fails. For example, Short.class on an
        // INTEGER column gets an Integer from getObject and is refused as unsupported rather than
        // converted.
        if (!type.isInstance(value))
            throw BaseConnection.unsupported();
        return type.cast(value);
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        // No national-character handling: returns the same text as getString.
        return getString(columnIndex);
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        // Wraps the string already held in the row, so nothing is read from the connection.
        // Returns null for SQL NULL.
        return value == null ? null : new StringReader(value);
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return getCharacterStream(columnIndex);
    }

    @Override
    public int getRow() {
        // Returns a 1-based row number only while the cursor is on a row. Before the first next,
        // after the end and on an empty result, it returns 0.
        return row >= 0 && row < data.rows.size() ? row + 1 : 0;
    }

    @Override
    public boolean isBeforeFirst() {
        // An empty result is reported as neither before first nor after last, as JDBC defines
        // these for a set with no rows, even though the cursor index still starts at -1.
        return row < 0 && !data.rows.isEmpty();
    }

    @Override
    public boolean isAfterLast() {
        return row >= data.rows.size() && !data.rows.isEmpty();
    }

    @Override
    public boolean isFirst() {
        return row == 0 && !data.rows.isEmpty();
    }

    @Override
    public boolean isLast() {
        return row == data.rows.size() - 1;
    }

    @Override
    public int getType() {
        // These constants match the class's behaviour: next is the only cursor move, and every
        // update method throws.
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() {
        return ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public int getHoldability() {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @Override
    public int getFetchDirection() {
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        // Only forward fetching is accepted, so FETCH_REVERSE and FETCH_UNKNOWN throw. Forward is
        // a no-op because the direction is never stored.
        if (direction != ResultSet.FETCH_FORWARD)
            throw BaseConnection.unsupported();
    }

    @Override
    public int getFetchSize() {
        return fetchSize;
    }

    @Override
    public void setFetchSize(int rows) {
        // The size is only stored for getFetchSize. next and the getters read data.rows directly,
        // so the size does not affect them.
        fetchSize = rows;
    }

    @Override
    public Statement getStatement() {
        return null;
    }

    @Override
    public SQLWarning getWarnings() {
        return null;
    }

    @Override
    public void clearWarnings() {
    }

    @Override
    public boolean rowUpdated() {
        // Rows are never updated, inserted or deleted through this set, so the three row-change
        // checks return false.
        return false;
    }

    @Override
    public boolean rowInserted() {
        return false;
    }

    @Override
    public boolean rowDeleted() {
        return false;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwraps only to this object's own class or interfaces, such as ResultSet or
        // BaseResultSet. Any other interface throws, matching isWrapperFor.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    @Override
    public void updateBytes(int columnIndex, byte[] bytes) throws SQLException {
        // Updates of any kind throw, as CONCUR_READ_ONLY states. The same holds for every update,
        // insert, delete and refresh method below.
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBytes(String columnLabel, byte[] bytes) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        // Each label getter resolves the column first, so an unknown label throws before the
        // closed and cursor checks in getString.
        return getBoolean(findColumn(columnLabel));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        // Values are held as strings, and byte access is offered in neither form.
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean last() throws SQLException {
        // Every move other than next throws in this and the neighbouring positioning methods,
        // because next is the only code that changes the cursor index.
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean first() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        // Type-map lookups throw in both forms. Only the built-in mapping of getObject by column
        // type is available.
        throw BaseConnection.unsupported();
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(findColumn(columnLabel), type);
    }

    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean previous() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar calendar) throws SQLException {
        // The Calendar forms throw. Only the plain forms are served, with the zone handling
        // described on getTimestamp, getDate and getTime.
        throw BaseConnection.unsupported();
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        // The scale forms throw. The plain getBigDecimal keeps the scale written in the text, so
        // "2.500" has scale 3.
        throw BaseConnection.unsupported();
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Time getTime(String columnLabel, Calendar calendar) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Time getTime(int columnIndex, Calendar calendar) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    @Override
    public void updateTime(int columnIndex, Time time) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateTime(String columnLabel, Time time) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel, Calendar calendar) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Date getDate(int columnIndex, Calendar calendar) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        // The byte-stream forms throw in all variants. Text is still available as a Reader through
        // getCharacterStream.
        throw BaseConnection.unsupported();
    }

    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public String getCursorName() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        // Resolves the label, then wraps the string like the index form.
        return getCharacterStream(findColumn(columnLabel));
    }

    @Override
    public void beforeFirst() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void afterLast() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNull(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBoolean(int columnIndex, boolean flag) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBoolean(String columnLabel, boolean flag) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateByte(int columnIndex, byte value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateByte(String columnLabel, byte value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateShort(int columnIndex, short value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateShort(String columnLabel, short value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateInt(int columnIndex, int value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateInt(String columnLabel, int value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateLong(String columnLabel, long value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateLong(int columnIndex, long value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateFloat(int columnIndex, float value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateFloat(String columnLabel, float value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateDouble(int columnIndex, double value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateDouble(String columnLabel, double value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal bigDecimal) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal bigDecimal) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateString(String columnLabel, String value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateString(int columnIndex, String value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateDate(String columnLabel, Date date) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateDate(int columnIndex, Date date) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp timestamp) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp timestamp) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream inputStream) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream inputStream) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream inputStream) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream inputStream) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateObject(String columnLabel, Object value, int scaleOrLength) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateObject(int columnIndex, Object value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateObject(int columnIndex, Object value, int scaleOrLength) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateObject(String columnLabel, Object value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void insertRow() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateRow() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void deleteRow() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void refreshRow() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        // There is no insert row to move to or return from, so both moves throw like the update
        // methods.
        throw BaseConnection.unsupported();
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        // Large-object access throws in both forms. Long text can still be read with getString or
        // getCharacterStream.
        throw BaseConnection.unsupported();
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateRef(int columnIndex, Ref ref) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateRef(String columnLabel, Ref ref) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBlob(String columnLabel, Blob blob) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateBlob(int columnIndex, Blob blob) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateClob(String columnLabel, Clob clob) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateClob(int columnIndex, Clob clob) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateArray(int columnIndex, Array array) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateArray(String columnLabel, Array array) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    /**
     * Rows carry no identifier here, so row ids are not offered.
     */
    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateRowId(int columnIndex, RowId rowId) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateRowId(String columnLabel, RowId rowId) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNString(String columnLabel, String value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNString(int columnIndex, String value) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw BaseConnection.unsupported();
    }

    /**
     * XML text can still be read with getString. Only the SQLXML wrapper is refused.
     */
    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        // Label form of getNString, going through findColumn and then getString.
        return getNString(findColumn(columnLabel));
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getNCharacterStream(findColumn(columnLabel));
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        throw BaseConnection.unsupported();
    }

    /**
     * Called at the start of next and getString, so each value getter fails once close has run,
     * while the metadata and position queries keep answering.
     */
    private void checkOpen() throws SQLException {
        if (closed)
            throw DriverException.driverError("The result set is closed.");
    }

    /**
     * The rows as string arrays, one entry per column in the order of data.columns, with null for
     * SQL NULL. The cursor indexes data.rows.
     */
    private final ResultData data;
    /**
     * Used only to build metadata in getMetaData.
     */
    private final BaseConnection connection;
    /**
     * 0-based index into data.rows: -1 before the first next, rows.size() once past the end, and
     * changed only by next.
     */
    private int row = -1;
    /**
     * Written by each successful getString, and read by wasNull and by getObject(int, Class) to
     * turn primitive defaults into null.
     */
    private boolean wasNull;
    private boolean closed;
    /**
     * Kept only for getFetchSize and setFetchSize, and 0 until set.
     */
    private int fetchSize;
}
