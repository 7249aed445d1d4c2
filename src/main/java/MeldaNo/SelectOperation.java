package MeldaNo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a table: builds the request from the WHERE conditions through FilterQuery, sends it, and
 * writes one output row per response row. Conditions the API cannot apply are applied to the rows.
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
        FieldDef tableDef = fields.getTableDef();
        FilterQuery query = new FilterQuery(statement.getTable(), statement, ColumnName.SELECT, fields);
        query.tableDef = tableDef;
        if (StringHelper.toBoolean(tableDef.getAttribute("other:addAccountId"), false))
            query.setAccountGuid(context.getValue("accountid"));
        for (SelectStatement.Condition condition : statement.getConditions()) {
            FieldDef field = fields.getField(condition.column);
            String filterName = field.getAttribute("other:filtername");
            Column filterColumn = new Column(StringHelper.isNullOrEmpty(filterName) ? field.getName() : filterName, field);
            if (!query.addFilter(condition.operator, filterColumn, new Column(condition.values), false) && !field.isInput())
                rowConditions.add(condition);
        }
        String path = query.buildQuery();
        settings.setParam("url", path.startsWith("http") ? path : context.getValue("baseurl") + context.getValue("accountid") + path);
        settings.setParam("requesttype", "GET");
        if (query.isKeyInPath() && !StringHelper.isNullOrEmpty(tableDef.getAttribute("other:keyrepeatelementxpath"))) {
            settings.setParam("repeatelementxpath", tableDef.getAttribute("other:keyrepeatelementxpath"));
            settings.setParam("subrepeatelement", tableDef.getAttribute("other:keysubrepeatelement"));
        }
        sendRequest(client, settings, this, request);
    }

    /**
     * A column's value is the param named by its internalname (else its name); an aggregate
     * column takes the JSON text at its path, and a mirror column the value of its condition.
     */
    @Override
    public void handleRow(ParamSource paramsIn) throws QueryException {
        ParamSource row = new ParamSource();
        for (FieldDef field : fields.getFields()) {
            if (field.isInput())
                continue;
            String aggregate = field.getAttribute("other:aggregate");
            String internalName = field.getAttribute("other:internalname");
            String value;
            if (StringHelper.toBoolean(field.getAttribute("other:mirror"), false))
                value = conditionValue(field.getName());
            else if (!StringHelper.isNullOrEmpty(aggregate))
                value = paramsIn.getParam(aggregate.replaceAll("^/+", "").replace('/', '_'));
            else
                value = paramsIn.getParam(StringHelper.isNullOrEmpty(internalName) ? field.getName() : internalName);
            row.setParam(field.getName(), value);
        }
        for (SelectStatement.Condition condition : rowConditions)
            if (!matches(row.getParam(condition.column), condition, fields.getField(condition.column).getType()))
                return;
        for (String name : row.getParams("*"))
            output.setValue(name, row.getParam(name));
        output.flush();
    }

    private String conditionValue(String column) {
        for (SelectStatement.Condition condition : statement.getConditions())
            if (condition.operator == Operator.EQUAL && condition.column.equalsIgnoreCase(column))
                return condition.values[0];
        return null;
    }

    private static boolean matches(String value, SelectStatement.Condition condition, int type) throws QueryException {
        if (value == null)
            return false;
        if (condition.operator == Operator.IN) {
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
                return new BigDecimal(value.trim()).compareTo(new BigDecimal(literal.trim()));
            case Types.BOOLEAN:
                return Boolean.valueOf(value.trim()).compareTo(Boolean.valueOf(literal.trim()));
            case Types.TIMESTAMP:
            case Types.DATE:
                return DateUtil.parseDate(value, false, true).toInstant().compareTo(DateUtil.parseDate(literal, false, true).toInstant());
            default:
                return value.compareTo(literal);
            }
        } catch (NumberFormatException e) {
            return value.compareTo(literal);
        }
    }

    private final SelectStatement statement;
    private final FieldList fields;
    private final List<SelectStatement.Condition> rowConditions = new ArrayList<SelectStatement.Condition>();
}
