package IxlaRia;

import java.sql.SQLException;

/**
 * The result set of a stored procedure: its output rows.
 */
public class bic extends zhc {

    public bic(rob data, shc connection) throws SQLException {
        super(data, connection);
    }
}
