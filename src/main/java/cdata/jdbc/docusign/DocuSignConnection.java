package cdata.jdbc.docusign;

import IxlaRia.ConnectionSettings;
import IxlaRia.aic;
import IxlaRia.bic;
import IxlaRia.cic;
import IxlaRia.qtb;
import IxlaRia.rob;
import IxlaRia.shc;
import IxlaRia.wmb;
import IxlaRia.zhc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * DocuSign implementation of {@link Connection}. It makes the DocuSign statements, result sets
 * and metadata, whose constructors are package-private.
 */
public class DocuSignConnection extends shc implements Connection {

    DocuSignConnection(ConnectionSettings settings) {
        super(settings);
    }

    @Override
    public cic newStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return new DocuSignStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public zhc newResultSet(rob data) throws SQLException {
        return new DocuSignResultSet(data, this);
    }

    @Override
    public bic newSPResultSet(rob data) throws SQLException {
        return new DocuSignSPResultSet(data, this);
    }

    @Override
    public aic newMetaData(wmb[] columns, qtb pseudoColumns) throws SQLException {
        return new DocuSignResultSetMetaData(this, columns, pseudoColumns);
    }
}
