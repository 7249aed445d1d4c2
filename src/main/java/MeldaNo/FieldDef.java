package MeldaNo;

import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

/**
 * One element of a script (a column, an input, or the table's info) with its attributes, looked
 * up ignoring case.
 */
public class FieldDef {

    public FieldDef(String element, Map<String, String> attributes) {
        this.element = element;
        this.attributes.putAll(attributes);
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public String getName() {
        return getAttribute("name");
    }

    /**
     * The java.sql.Types type of the script's xs:type.
     */
    public int getType() {
        String type = StringHelper.toLowerCase(getAttribute("xs:type"));
        if (type == null)
            return Types.VARCHAR;
        switch (type) {
        case "int":
        case "integer":
            return Types.INTEGER;
        case "long":
            return Types.BIGINT;
        case "double":
            return Types.DOUBLE;
        case "decimal":
            return Types.DECIMAL;
        case "boolean":
            return Types.BOOLEAN;
        case "datetime":
            return Types.TIMESTAMP;
        case "date":
            return Types.DATE;
        case "time":
            return Types.TIME;
        default:
            return Types.VARCHAR;
        }
    }

    public boolean isFiltered() {
        return StringHelper.toBoolean(getAttribute("other:filterable"), false);
    }

    /**
     * True for an input: a pseudo column of a table, or a parameter of a procedure.
     */
    public boolean isInput() {
        return element.equals("input");
    }

    private final String element;
    private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
}
