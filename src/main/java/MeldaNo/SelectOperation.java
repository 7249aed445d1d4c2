/*
 * Turns a parsed SELECT into output rows. execute first lets a catalog operation answer locally;
 * otherwise it turns each WHERE condition into a FilterQuery filter, builds the request URL and
 * sends it with this object as the RowHandler. sendRequest then calls handleRow once per response
 * row, and handleRow maps fields to output columns. Conditions that could not become filters are
 * kept in rowConditions, and a row that fails any of them is dropped. rowConditions must be filled
 * by execute or runSystemOperation before the first row arrives.
 */
package MeldaNo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Reads a table: builds the request from the WHERE conditions through FilterQuery, sends it, and
 * writes one output row per response row. Conditions the API cannot apply are applied to the rows.
 * A system table runs its op in place of the request, its rows handled the same way.
 */
public class SelectOperation extends RestOperation implements Operation, RowHandler {

    public SelectOperation(SelectStatement statement, FieldList fields) {
        this.statement = statement;
        this.fields = fields;
    }

    @Override
    public String getName() {
        return statement.getTable();
    }

    @Override
    public void execute(RequestContext context) throws QueryException {
        prepare(context);
        // A system operation writes its rows itself and returns true, so the REST query below is
        // never built.
        if (runSystemOperation(context))
            return;
        FieldDef tableDef = fields.getTableDef();
        FilterQuery query = new FilterQuery(statement.getTable(), statement, ColumnName.SELECT, fields);
        query.tableDef = tableDef;
        // Only a table whose script sets other:addAccountId to true gets the context's account id
        // in the query.
        if (StringHelper.toBoolean(tableDef.getAttribute("other:addAccountId"), false))
            query.setAccountGuid(context.getValue("accountid"));
        // When addFilter returns false the API cannot apply the condition, so it is kept and
        // checked in handleRow instead. Input fields are excluded because handleRow never writes
        // them into a row. Their value there would be null, and matches returns false on null, so
        // every row would be dropped.
        for (SelectStatement.Condition condition : statement.getConditions()) {
            FieldDef field = fields.getField(condition.column);
            String filterName = field.getAttribute("other:filtername");
            // other:filtername, when set, replaces the column name the API filters on.
            Column filterColumn = new Column(StringHelper.isNullOrEmpty(filterName) ? field.getName() : filterName, field);
            if (!query.addFilter(condition.operator, filterColumn, new Column(condition.values), false) && !field.isInput())
                rowConditions.add(condition);
        }
        String path = query.buildQuery();
        String server = context.getValue("oauthserverurl");
        // When the built path is already an absolute URL and OAuthServerURL is set, the path's
        // scheme and host are swapped for the server's. Trailing slashes are first stripped from
        // the server. quoteReplacement stops a $ or backslash in the server value from being read
        // as a group reference.
        if (path.startsWith("http") && !StringHelper.isNullOrEmpty(server))
            path = path.replaceFirst("^https?://[^/]+", Matcher.quoteReplacement(server.replaceAll("/+$", "")));
        // A relative path is appended to baseurl followed by accountid.
        settings.setParam("url", path.startsWith("http") ? path : context.getValue("baseurl") + context.getValue("accountid") + path);
        settings.setParam("requesttype", "GET");
        // A key placed in the path switches the repeat element and sub-element to the table's key
        // variants, but only when other:keyrepeatelementxpath is set.
        if (query.isKeyInPath() && !StringHelper.isNullOrEmpty(tableDef.getAttribute("other:keyrepeatelementxpath"))) {
            settings.setParam("repeatelementxpath", tableDef.getAttribute("other:keyrepeatelementxpath"));
            settings.setParam("subrepeatelement", tableDef.getAttribute("other:keysubrepeatelement"));
        }
        // Passing this as the handler is what routes each response row into handleRow.
        sendRequest(client, settings, this, request);
    }

    /**
     * A column's value is the param named by its internalname (else its name); an aggregate
     * column takes the JSON text at its path, and a mirror column the value of its condition.
     */
    @Override
    public void handleRow(ParamSource paramsIn) throws QueryException {
        // Each call builds a fresh row keyed by the field names, whatever response name each value
        // came from.
        ParamSource row = new ParamSource();
        for (FieldDef field : fields.getFields()) {
            if (field.isInput())
                continue;
            String aggregate = field.getAttribute("other:aggregate");
            String internalName = field.getAttribute("other:internalname");
            String value;
            // A mirror column is checked first, then aggregate, then internalname. A mirror column
            // echoes the equality value from the WHERE clause, or null when there is none.
            if (StringHelper.toBoolean(field.getAttribute("other:mirror"), false))
                value = conditionValue(field.getName());
            else if (!StringHelper.isNullOrEmpty(aggregate))
                value = paramsIn.getParam(aggregate.replaceAll("^/+", "").replace('/', '_'));
            else
                value = paramsIn.getParam(StringHelper.isNullOrEmpty(internalName) ? field.getName() : internalName);
            row.setParam(field.getName(), value);
        }
        // The kept conditions are ANDed: the first one that fails drops the row.
        for (SelectStatement.Condition condition : rowConditions)
            if (!matches(row.getParam(condition.column), condition, fields.getField(condition.column).getType()))
                return;
        output.getRows().add(row);
    }

    /**
     * Runs the op of a system table in place of the REST request: sys_tables lists the catalog's
     * views, sys_tablecolumns and sys_indexes read the script of the table named by TableName (for
     * sys_indexes, of every table without it), sys_connect makes the Accounts table's request.
     * Conditions on columns are applied to the rows. False for any other op.
     */
    private boolean runSystemOperation(RequestContext context) throws QueryException {
        // String.valueOf turns a null operation into "null", which matches none of the names, so
        // the normal request path runs.
        String operation = String.valueOf(fields.getOperation());
        if (!operation.matches("docusignadoListViews|docusignadoListColumns|coreListIndexes|docusignadoTestConnection"))
            return false;
        // None of these operations filters at the source, so every non-input condition becomes a
        // row check.
        for (SelectStatement.Condition condition : statement.getConditions())
            if (!fields.getField(condition.column).isInput())
                rowConditions.add(condition);
        List<String[]> views = DocuSignResourceSchemas.getDefault().getRows();
        // TableName comes only from an equality condition. Without one it is null, which here
        // means all tables.
        String tableName = conditionValue("TableName");
        switch (operation) {
        case "docusignadoListViews":
            // The view's first element is its type; its title is looked up among the name/value
            // pairs that follow.
            for (String[] view : views)
                handleRow(row("TableName", title(view), "Type", view[0], "CatalogName", "DocuSign"));
            break;
        case "docusignadoListColumns":
            for (FieldDef field : DataConnection.script(tableName).getFields())
                if (!field.isInput())
                    handleRow(row("ColumnName", field.getName(), "IsKey", field.getAttribute("key"), "SystemDataType", field.getAttribute("xs:type"),
                            "IsReadOnly", field.getAttribute("readonly"), "Description", field.getAttribute("desc")));
            break;
        case "coreListIndexes":
            List<String> tables = new ArrayList<String>();
            for (String[] view : views)
                tables.add(title(view));
            // A null TableName walks every view's title; otherwise only the named table is read.
            for (String table : tableName == null ? tables : List.of(tableName)) {
                FieldList script = DataConnection.script(table);
                String title = script.getTableDef().getAttribute("title");
                for (FieldDef field : script.getFields())
                    if (!field.isInput() && StringHelper.toBoolean(field.getAttribute("key"), false))
                        handleRow(row("IndexName", "PK_" + title + "_" + field.getName(), "ColumnName", field.getName(), "TableName", title,
                                "IsPrimary", "true", "Type", field.getAttribute("xs:type")));
            }
            break;
        default:
            // The test connection requests the account root with no further path, and the repeat
            // element /json takes the whole JSON document as one row.
            settings.setParam("url", context.getValue("baseurl") + context.getValue("accountid"));
            settings.setParam("requesttype", "GET");
            settings.setParam("repeatelementxpath", "/json");
            sendRequest(client, settings, this, request);
        }
        return true;
    }

    /**
     * The title of a view row: its elements after the first are name/value pairs.
     */
    private static String title(String[] view) {
        // The loop starts at 1 and steps by two, so element 0 is never read as a name and an odd
        // trailing element is ignored. For example, {"view", "title", "Envelopes"} gives
        // "Envelopes".
        for (int i = 1; i + 1 < view.length; i += 2)
            if (view[i].equals("title"))
                return view[i + 1];
        return null;
    }

    private static ParamSource row(String... namesAndValues) {
        ParamSource row = new ParamSource();
        // Names and values alternate; a final name without a value is dropped.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
            row.setParam(namesAndValues[i], namesAndValues[i + 1]);
        return row;
    }

    private String conditionValue(String column) {
        // Only the first EQUAL condition on the column counts, with the column name matched
        // ignoring case. IN and range conditions on it are ignored.
        for (SelectStatement.Condition condition : statement.getConditions())
            if (condition.operator == Operator.EQUAL && condition.column.equalsIgnoreCase(column))
                return condition.values[0];
        return null;
    }

    private static boolean matches(String value, SelectStatement.Condition condition, int type) throws QueryException {
        // A row that lacks the column never matches, whatever the operator.
        if (value == null)
            return false;
        if (condition.operator == Operator.IN) {
            // IN passes when any listed value compares equal.
            for (String v : condition.values)
                if (compare(value, v, type) == 0)
                    return true;
            return false;
        }
        int c = compare(value, condition.values[0], type);
        switch (condition.operator) {
        case SMALLER:
            return c < 0;
        case SMALLER_EQUAL:
            return c <= 0;
        case BIGGER:
            return c > 0;
        case BIGGER_EQUAL:
            return c >= 0;
        // EQUAL, and any operator not listed above, falls here and needs an exact compare of zero.
        default:
            return c == 0;
        }
    }

    private static int compare(String value, String literal, int type) throws QueryException {
        try {
            switch (type) {
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.DOUBLE:
            case Types.DECIMAL:
                // Number columns compare by value, so "10" is greater than "9" and "1.0" equals
                // "1".
                return new BigDecimal(value.trim()).compareTo(new BigDecimal(literal.trim()));
            case Types.BOOLEAN:
                // Boolean.valueOf reads anything other than "true", in any case, as false, and
                // false sorts before true.
                return Boolean.valueOf(value.trim()).compareTo(Boolean.valueOf(literal.trim()));
            case Types.TIMESTAMP:
            case Types.DATE:
                return DateUtil.parseDate(value, false, true).toInstant().compareTo(DateUtil.parseDate(literal, false, true).toInstant());
            default:
                // Other types compare as case-sensitive text.
                return value.compareTo(literal);
            }
        } catch (NumberFormatException e) {
            // A value that is not a valid number falls back to a text comparison instead of
            // failing the query.
            return value.compareTo(literal);
        }
    }

    private final SelectStatement statement;
    private final FieldList fields;
    private final List<SelectStatement.Condition> rowConditions = new ArrayList<SelectStatement.Condition>();
}
