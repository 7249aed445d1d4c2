package MeldaNo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Named values, in the order they were first set. Names are matched ignoring case and keep the
 * spelling they were first set with.
 */
public class ParamSource {

    public String getParam(String name) {
        String[] entry = params.get(name.toLowerCase());
        return entry == null ? null : entry[1];
    }

    public void setParam(String name, String value) {
        String[] entry = params.get(name.toLowerCase());
        if (entry == null)
            params.put(name.toLowerCase(), new String[] { name, value });
        else
            entry[1] = value;
    }

    public void putAll(ParamSource other) {
        for (String[] entry : other.params.values())
            setParam(entry[0], entry[1]);
    }

    /**
     * The names that match a pattern in which * stands for any text.
     */
    public String[] getParams(String pattern) {
        Pattern p = Pattern.compile(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE);
        List<String> names = new ArrayList<String>();
        for (String[] entry : params.values())
            if (p.matcher(entry[0]).matches())
                names.add(entry[0]);
        return names.toArray(new String[0]);
    }

    public void removeParams(String pattern) {
        for (String name : getParams(pattern))
            params.remove(name.toLowerCase());
    }

    private final Map<String, String[]> params = new LinkedHashMap<String, String[]>();
}
