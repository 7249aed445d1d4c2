package MeldaNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an operation runs with: its inputs (connection settings, the script's set values and the
 * statement's options), named objects, the output rows it writes, and the last HTTP response.
 */
public class RequestContext {

    public RequestContext(ParamSource inputs) {
        this.inputs = inputs;
    }

    public String getValue(String name) {
        return inputs.getParam(name);
    }

    public ParamSource getParamSource() {
        return inputs;
    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public void setObject(String name, Object value) {
        objects.put(name, value);
    }

    /**
     * Sets a value of the output row being written.
     */
    public void setValue(String name, String value) {
        row.setParam(name, value);
    }

    public void removeValues(String pattern) {
        row.removeParams(pattern);
    }

    /**
     * Ends the output row being written.
     */
    public void flush() {
        if (row.getParams("*").length > 0)
            rows.add(row);
        row = new ParamSource();
    }

    public List<ParamSource> getRows() {
        return rows;
    }

    /**
     * The last HTTP response: status, errorcode and message.
     */
    public ParamSource getResponse() {
        return response;
    }

    private final ParamSource inputs;
    private final Map<String, Object> objects = new HashMap<String, Object>();
    private ParamSource row = new ParamSource();
    private final List<ParamSource> rows = new ArrayList<ParamSource>();
    private final ParamSource response = new ParamSource();
}
