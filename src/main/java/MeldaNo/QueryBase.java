package MeldaNo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects the filters of a query and turns them into the path and query string of a request.
 */
public abstract class QueryBase {

    public QueryBase() {
    }

    public abstract String buildQuery() throws QueryException;

    /**
     * Adds a WHERE condition; false when the API cannot apply it.
     */
    public abstract boolean addFilter(Operator o, Column filterColumn, Column column, boolean inHaving) throws QueryException;

    /**
     * True when a key column's filter filled a placeholder of the chosen path.
     */
    public boolean isKeyInPath() {
        return keyInPath;
    }

    /**
     * Picks, among the templates whose {placeholders} all have an EQUAL filter, the one with the
     * most placeholders, puts the values in, and appends the other EQUAL and IN filters as the
     * query string.
     *
     * @param encode URL-encode the values.
     * @param keepEmpty append filters that have no value too.
     * @param appendQuery append the query string.
     */
    protected String formatQuery(Map<String, Filter> filters, String[] pathTemplates, boolean encode, boolean keepEmpty,
            boolean appendQuery) throws QueryException {
        String path = null;
        List<Filter> used = null;
        for (String template : pathTemplates) {
            List<Filter> placed = new ArrayList<Filter>();
            Matcher m = PLACEHOLDER.matcher(template);
            while (m.find() && placed != null) {
                Filter f = findEqualFilter(filters, m.group(1));
                if (f == null)
                    placed = null;
                else
                    placed.add(f);
            }
            if (placed != null && (used == null || placed.size() > used.size())) {
                path = template;
                used = placed;
            }
        }
        if (path == null) {
            Matcher m = PLACEHOLDER.matcher(pathTemplates[pathTemplates.length - 1]);
            List<String> missing = new ArrayList<String>();
            while (m.find())
                if (findEqualFilter(filters, m.group(1)) == null)
                    missing.add(m.group(1));
            throw Errors.create(393218, ErrorType.SQL, "At least one {0} is required for the table", String.join(", ", missing));
        }
        keyInPath = false;
        for (Filter f : used) {
            path = path.replaceFirst("\\{[^}]*\\}", Matcher.quoteReplacement(encode ? encode(f.value) : f.value));
            keyInPath |= f.fieldDef != null && StringHelper.toBoolean(f.fieldDef.getAttribute("key"), false);
        }
        StringBuilder query = new StringBuilder();
        for (Filter f : filters.values()) {
            if (used.contains(f) || (f.operator != Operator.EQUAL && f.operator != Operator.IN) || (!keepEmpty && StringHelper.isNullOrEmpty(f.value)))
                continue;
            String name = StringHelper.isNullOrEmpty(f.urlParameter) ? f.name : f.urlParameter;
            query.append(query.length() == 0 ? "?" : "&").append(encode ? encode(name) : name).append('=')
                    .append(f.value == null ? "" : encode ? encode(f.value) : f.value);
        }
        return appendQuery ? path + query : path;
    }

    private static Filter findEqualFilter(Map<String, Filter> filters, String placeholder) {
        for (Filter f : filters.values())
            if (f.operator == Operator.EQUAL && !StringHelper.isNullOrEmpty(f.value) && (StringHelper.equalsIgnoreCase(f.name, placeholder)
                    || f.fieldDef != null && StringHelper.equalsIgnoreCase(f.fieldDef.getName(), placeholder)))
                return f;
        return null;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]*)\\}");

    protected String tableName;
    protected Statement statement;
    protected ColumnName columnName;
    protected FieldList fields;
    /** The table's info attributes. */
    protected FieldDef tableDef;
    /** The filters by their lowercase names. */
    protected Map<String, Filter> filters = new LinkedHashMap<String, Filter>();
    private boolean keyInPath;
}
