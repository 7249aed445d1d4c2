package MeldaNo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The error of every MeldaNo operation: a code, where it comes from and a message. An HTTP error
 * also carries the fields of the server's answer as properties.
 */
public class QueryException extends Exception {

    public QueryException(int code, ErrorType type, String message) {
        super(message);
        this.code = code;
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public ErrorType getType() {
        return type;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    private final int code;
    private final ErrorType type;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
}
