package MeldaNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a table or procedure script declares: its attr and input fields in order, its rsb:info
 * attributes, its rsb:set values and the op of its rsb:call or rsb:push. The scripts are not
 * well-formed XML (attribute values hold &lt; and &gt;), so a small scanner reads the tags.
 */
public class FieldList {

    public static FieldList parse(String script) {
        FieldList list = new FieldList();
        int i = 0;
        while ((i = script.indexOf('<', i)) >= 0) {
            int nameEnd = i + 1;
            while (nameEnd < script.length() && " \t\r\n/>".indexOf(script.charAt(nameEnd)) < 0)
                nameEnd++;
            String element = script.substring(i + 1, nameEnd);
            Map<String, String> attributes = new HashMap<String, String>();
            i = nameEnd;
            while (i < script.length() && script.charAt(i) != '>') {
                int eq = script.indexOf('=', i);
                int close = script.indexOf('>', i);
                if (eq < 0 || close >= 0 && close < eq) {
                    i = close < 0 ? script.length() : close;
                    break;
                }
                int quote = eq + 1;
                while (quote < script.length() && script.charAt(quote) != '"')
                    quote++;
                int end = script.indexOf('"', quote + 1);
                if (end < 0) {
                    i = script.length();
                    break;
                }
                attributes.put(script.substring(i, eq).trim(), unescape(script.substring(quote + 1, end)));
                i = end + 1;
            }
            list.add(element, attributes);
        }
        return list;
    }

    /**
     * The attr and input fields in script order.
     */
    public FieldDef[] getFields() {
        return fields.toArray(new FieldDef[0]);
    }

    /**
     * The field named name, ignoring case, or null.
     */
    public FieldDef getField(String name) {
        for (FieldDef field : fields)
            if (StringHelper.equalsIgnoreCase(field.getName(), name))
                return field;
        return null;
    }

    /**
     * The rsb:info attributes.
     */
    public FieldDef getTableDef() {
        return tableDef;
    }

    /**
     * The rsb:set values by their attr names.
     */
    public ParamSource getSets() {
        return sets;
    }

    /**
     * The op of the script's rsb:call, or of an rsb:push that names one.
     */
    public String getOperation() {
        return operation;
    }

    private void add(String element, Map<String, String> attributes) {
        if (element.equals("attr") || element.equals("input"))
            fields.add(new FieldDef(element, attributes));
        else if (element.equals("rsb:info"))
            tableDef = new FieldDef(element, attributes);
        else if (element.equals("rsb:set") && attributes.containsKey("attr"))
            sets.setParam(attributes.get("attr"), attributes.get("value"));
        else if (element.equals("rsb:call") || element.equals("rsb:push") && attributes.containsKey("op"))
            operation = attributes.get("op");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private final List<FieldDef> fields = new ArrayList<FieldDef>();
    private FieldDef tableDef = new FieldDef("rsb:info", new HashMap<String, String>());
    private final ParamSource sets = new ParamSource();
    private String operation;
}
