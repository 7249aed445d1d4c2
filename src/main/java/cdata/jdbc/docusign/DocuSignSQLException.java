package cdata.jdbc.docusign;

import IxlaRia.DriverException;

import java.sql.SQLException;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The SQLException of every error the DocuSign driver raises. Its error records come from the
 * internal exception it wraps.
 */
public class DocuSignSQLException extends SQLException implements IDriverSQLException {

    public DocuSignSQLException(DriverException error) {
        super(error.getMessage(), null, error.getRecords().get(0).code, error);
        this.error = error;
    }

    @Override
    public boolean containsErrorSource(String source) {
        for (DriverException.Record record : error.getRecords())
            if (record.source.equalsIgnoreCase(source))
                return true;
        return false;
    }

    /**
     * The code of the first record with the source, or -1.
     */
    @Override
    public int getErrorCodeFromSource(String source) {
        for (DriverException.Record record : error.getRecords())
            if (record.source.equalsIgnoreCase(source))
                return record.code;
        return -1;
    }

    @Override
    public boolean containsErrorCode(int code) {
        for (DriverException.Record record : error.getRecords())
            if (record.code == code)
                return true;
        return false;
    }

    /**
     * The value of the first property whose name holds the substring, ignoring case, or null.
     */
    @Override
    public String findErrorProperty(String substring) {
        for (DriverException.Record record : error.getRecords())
            for (Map.Entry<String, String> property : record.properties.entrySet())
                if (property.getKey().toLowerCase().contains(substring.toLowerCase()))
                    return property.getValue();
        return null;
    }

    /**
     * One line a record: [source] code: message {properties}.
     */
    @Override
    public String formatErrorRecords() {
        StringBuilder text = new StringBuilder();
        for (DriverException.Record record : error.getRecords())
            text.append(record).append(System.lineSeparator());
        return text.toString();
    }

    /**
     * Hands each error record to the visitor, a Consumer of DriverException.Record.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void visit(Object visitor) throws Exception {
        for (DriverException.Record record : error.getRecords())
            ((Consumer<DriverException.Record>) visitor).accept(record);
    }

    @Override
    public DriverException unwrap() {
        return error;
    }

    private final DriverException error;
}
