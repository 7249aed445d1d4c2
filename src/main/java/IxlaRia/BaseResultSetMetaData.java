/*
 * Answers JDBC column metadata by index over a fixed array of ResultColumns, turning each column's
 * java.sql.Types code into a Java class name, a precision and a sign flag. Every per-column lookup
 * goes through column(), which maps the 1-based JDBC index to an array slot and rejects indexes
 * outside 1..count. Properties the columns don't carry get fixed answers: read-only, nullability
 * unknown, scale 0, and an empty schema, table and catalog.
 */
package IxlaRia;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a result set, from its ResultColumns.
 */
public class BaseResultSetMetaData implements ResultSetMetaData {

    public BaseResultSetMetaData(BaseConnection context, ResultColumn[] columns, PseudoColumns pseudoColumns) throws SQLException {
        // Keeps the given array itself, so the column count and entries are those of the caller's
        // array.
        this.columns = columns;
        this.pseudoColumns = pseudoColumns;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        return column(column).name;
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        // The label is the same name getColumnName gives, since ResultColumn holds no separate
        // label.
        return column(column).name;
    }

    @Override
    public int getColumnType(int column) throws SQLException {
        return column(column).type;
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        // Maps the Types code through JDBCType, so Types.BIGINT (-5) gives "BIGINT".
        return JDBCType.valueOf(column(column).type).getName();
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        // Types with no case here, such as VARCHAR or FLOAT, report String as their class.
        switch (column(column).type) {
        case Types.INTEGER:
            return Integer.class.getName();
        case Types.BIGINT:
            return Long.class.getName();
        case Types.DOUBLE:
            return Double.class.getName();
        case Types.DECIMAL:
            return java.math.BigDecimal.class.getName();
        case Types.BOOLEAN:
            return Boolean.class.getName();
        case Types.TIMESTAMP:
            return java.sql.Timestamp.class.getName();
        case Types.DATE:
            return java.sql.Date.class.getName();
        case Types.TIME:
            return java.sql.Time.class.getName();
        default:
            return String.class.getName();
        }
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        // Display size borrows the precision, so a TIMESTAMP column reports 29 characters, the
        // length of yyyy-mm-dd hh:mm:ss with a nine-digit fraction.
        return getPrecision(column);
    }

    @Override
    public int getPrecision(int column) throws SQLException {
        // INTEGER gets 10 digits (up to 2147483647) and BIGINT 19 (up to 9223372036854775807);
        // DOUBLE, DECIMAL, DATE and text all fall to the default 2000.
        switch (column(column).type) {
        case Types.INTEGER:
            return 10;
        case Types.BIGINT:
            return 19;
        case Types.BOOLEAN:
            return 1;
        case Types.TIMESTAMP:
            return 29;
        default:
            return 2000;
        }
    }

    @Override
    public int getScale(int column) throws SQLException {
        return 0;
    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        int type = column(column).type;
        // DOUBLE and DECIMAL count as signed alongside the integer types; BOOLEAN, dates and text
        // do not.
        return type == Types.INTEGER || type == Types.BIGINT || type == Types.DOUBLE || type == Types.DECIMAL;
    }

    @Override
    public int isNullable(int column) {
        return ResultSetMetaData.columnNullableUnknown;
    }

    @Override
    public boolean isAutoIncrement(int column) {
        return false;
    }

    @Override
    public boolean isCaseSensitive(int column) {
        return true;
    }

    @Override
    public boolean isSearchable(int column) {
        return true;
    }

    @Override
    public boolean isCurrency(int column) {
        return false;
    }

    @Override
    public boolean isReadOnly(int column) {
        return true;
    }

    @Override
    public boolean isWritable(int column) {
        return false;
    }

    @Override
    public boolean isDefinitelyWritable(int column) {
        return false;
    }

    @Override
    public String getSchemaName(int column) {
        return "";
    }

    @Override
    public String getTableName(int column) {
        return "";
    }

    @Override
    public String getCatalogName(int column) {
        return "";
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only this object can be handed out, for this class or an interface it implements; any
        // other type is the unsupported-feature error.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw BaseConnection.unsupported();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    private ResultColumn column(int column) throws SQLException {
        // JDBC columns start at 1, so column 1 reads columns[0], and 0 or count+1 is a driver
        // error naming the index.
        if (column < 1 || column > columns.length)
            throw DriverException.driverError("There is no column " + column + ".");
        return columns[column - 1];
    }

    private final ResultColumn[] columns;
    private final PseudoColumns pseudoColumns;
}
