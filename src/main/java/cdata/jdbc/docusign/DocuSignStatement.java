package cdata.jdbc.docusign;

import IxlaRia.BaseConnection;
import IxlaRia.BaseStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>DocuSign implementation of {@link Statement}. The class is responsible for executing static SQL statements and retrieving the results it produces.</p>
 * 
 * <p>Only a ResultSet or an update count can be open at any point in time. This may lead to the case where a call to the execute() method implicitly
 * closes a previously opened ResultSet. Therefore, users should be careful to close ResultSet before executing any statements.</p>
 */
public class DocuSignStatement extends BaseStatement implements Statement {

    /**
     * Constructor for the Statement class.
     * 
     * @param conn
     *            Connection object that is used by this class
     * @param resultSetType
     *            Default resultSetType
     * @param resultSetConcurrency
     *            Default resultSetConcurrency
     * @param resultSetHoldability
     *            Default resultSetHoldability
     *
     * @throws SQLException
     *             Throws if the statement cannot be created.
     */
    public DocuSignStatement(BaseConnection conn, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        // The literal 2 is passed to the base class as given. resultSetType is forwarded as well,
        // but getResultSetType below does not read it.
        super(conn, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    /**
     * Gets the type of the ResultSet Object relative to the Connection Object's RDBMS Client.
     *
     * @return ResultSet.TYPE_FORWARD_ONLY
     */
    @Override
    public int getResultSetType() throws SQLException{
        // This always reports forward-only, even when the statement was created with a scrollable
        // resultSetType.
        return ResultSet.TYPE_FORWARD_ONLY;
    }
}
