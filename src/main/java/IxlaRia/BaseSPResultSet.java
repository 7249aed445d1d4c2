package IxlaRia;

import java.sql.SQLException;

/**
 * The result set of a stored procedure: its output rows.
 */
public class BaseSPResultSet extends BaseResultSet {

    public BaseSPResultSet(ResultData data, BaseConnection connection) throws SQLException {
        super(data, connection);
    }
}
