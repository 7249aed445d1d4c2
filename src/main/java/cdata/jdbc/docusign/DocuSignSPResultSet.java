package cdata.jdbc.docusign;

import IxlaRia.BaseConnection;
import IxlaRia.BaseSPResultSet;
import IxlaRia.ResultData;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * DocuSign implementation of {@link ResultSet}. The class is responsible for getting the result set of the stored procedure
 * passed in.
 * </p>
 */
public class DocuSignSPResultSet extends BaseSPResultSet implements ResultSet {
    /**
     * Initialize the result set for the stored procedure.
     * @param data The rows and columns of this result set.
     * @param connection The connection that made this result set.
     * @throws SQLException if there are any errors initializing the result set.
     */
    DocuSignSPResultSet(ResultData data, BaseConnection connection) throws SQLException {
        // The constructor is package-private. It takes the same arguments as DocuSignResultSet and
        // differs from it only in the base class it extends.
        super(data, connection);
    }

}
