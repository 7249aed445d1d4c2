package cdata.jdbc.docusign;

import IxlaRia.BaseConnection;
import IxlaRia.BaseResultSet;
import IxlaRia.ResultData;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>DocuSign implementation of {@link ResultSet}. The class is responsible for managing the data
 * set returned by the execution of a {@link java.sql.Statement} object. A data set is a
 * collection of table rows where each column is associated with a given SQL
 * datatype.</p>
 * 
 * <p>A {@link ResultSet} maintains a cursor that points to the current row of data. The cursor is initially
 * positioned before the first row, and the methods of this interface which
 * navigate through the result set change the position of the cursor.</p>
 * 
 * <p>To retrieve a column of the current row, use the <tt>get()</tt> methods of
 * this interface. Each <tt>get()</tt> method returns a field casted in the
 * specified type.</p>
 */
public class DocuSignResultSet extends BaseResultSet implements ResultSet {
    /**
     * The constructor is package-private, so instances can only be created from within
     * cdata.jdbc.docusign.
     */
    DocuSignResultSet(ResultData data, BaseConnection connection) throws SQLException  {
        // This class declares no members of its own, so every ResultSet method, including cursor
        // movement, is inherited from the base class.
        super(data, connection);
    }

}
