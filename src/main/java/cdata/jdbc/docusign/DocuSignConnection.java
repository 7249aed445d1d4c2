/*
 * Links the shared connection base to the DocuSign classes. The settings go to BaseConnection, and
 * each factory method returns the DocuSign subclass of the statement, result set, stored-procedure
 * result set or metadata it is asked for.
 */
package cdata.jdbc.docusign;

import IxlaRia.BaseConnection;
import IxlaRia.BaseResultSet;
import IxlaRia.BaseResultSetMetaData;
import IxlaRia.BaseSPResultSet;
import IxlaRia.BaseStatement;
import IxlaRia.ConnectionSettings;
import IxlaRia.PseudoColumns;
import IxlaRia.ResultColumn;
import IxlaRia.ResultData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * DocuSign implementation of {@link Connection}. It makes the DocuSign statements, result sets
 * and metadata, whose constructors are package-private.
 */
public class DocuSignConnection extends BaseConnection implements Connection {

    /**
     * Package-private: a connection is only created from this package, as in
     * DocuSignDriver.connect.
     */
    DocuSignConnection(ConnectionSettings settings) {
        super(settings);
    }

    @Override
    public BaseStatement newStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // The statement receives this connection, so it can reach the same settings and factories.
        return new DocuSignStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public BaseResultSet newResultSet(ResultData data) throws SQLException {
        return new DocuSignResultSet(data, this);
    }

    @Override
    public BaseSPResultSet newSPResultSet(ResultData data) throws SQLException {
        return new DocuSignSPResultSet(data, this);
    }

    @Override
    public BaseResultSetMetaData newMetaData(ResultColumn[] columns, PseudoColumns pseudoColumns) throws SQLException {
        return new DocuSignResultSetMetaData(this, columns, pseudoColumns);
    }
}
