package cdata.jdbc.docusign;

import IxlaRia.BaseConnection;
import IxlaRia.BaseResultSetMetaData;
import IxlaRia.PseudoColumns;
import IxlaRia.ResultColumn;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * <p>
 * DocuSign implementation of {@link ResultSetMetaData}. The class is responsible for determining columns of the DocuSign result 
 * set.
 * </p>
 */
public class DocuSignResultSetMetaData extends BaseResultSetMetaData implements ResultSetMetaData {
    /**
     * Initialize the metadata object with the column information.
     * @param context The context of the result set.
     * @param columns Array of columns found from the table returned in the result set.
     * @param pseudoColumns Pseudocolumn information for the result set.
     * @throws SQLException if there are any errors getting column information.
     */
    DocuSignResultSetMetaData(BaseConnection context, ResultColumn[] columns, PseudoColumns pseudoColumns) throws SQLException {
        // The constructor is package-private like the other DocuSign result classes. Columns and
        // pseudocolumn information go to the base class unchanged, and this class adds no column
        // logic of its own.
        super(context, columns, pseudoColumns);
    }

}
