package IxlaRia;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import MeldaNo.QueryException;
import cdata.jdbc.docusign.DocuSignSQLException;

/**
 * The driver's internal exception: a list of error records, each with a source, a code, a
 * message and properties.
 */
public class DriverException extends Exception {

    public DriverException(String source, int code, String message) {
        super(message);
        records.add(new Record(source, code, message));
    }

    /**
     * The error for the caller of a JDBC method: a DocuSignSQLException over the records of t. A
     * QueryException gives its ErrorType as source and its code; an HTTP one also its properties.
     */
    public static SQLException toSQLException(Throwable t) {
        if (t instanceof DocuSignSQLException)
            return (SQLException) t;
        DriverException error;
        if (t instanceof DriverException) {
            error = (DriverException) t;
        } else if (t instanceof QueryException) {
            QueryException q = (QueryException) t;
            error = new DriverException(q.getType().name(), q.getCode(), q.getMessage());
            error.records.get(0).properties.putAll(q.getProperties());
        } else {
            error = new DriverException("DRIVER", 0, t.toString());
        }
        if (t != error)
            error.initCause(t);
        return new DocuSignSQLException(error);
    }

    /**
     * A driver error of the JDBC layer itself, such as a closed statement, for the caller.
     */
    public static SQLException driverError(String message) {
        return toSQLException(new DriverException("DRIVER", 0, message));
    }

    public List<Record> getRecords() {
        return records;
    }

    /**
     * One error record.
     */
    public static class Record {

        public Record(String source, int code, String message) {
            this.source = source;
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "[" + source + "] " + code + ": " + message + (properties.isEmpty() ? "" : " " + properties);
        }

        public final String source;
        public final int code;
        public final String message;
        public final Map<String, String> properties = new LinkedHashMap<String, String>();
    }

    private final List<Record> records = new ArrayList<Record>();
}
