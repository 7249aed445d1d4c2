package MeldaNo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that read the scripts' values.
 */
public class Values {

    /**
     * True when the comma list of supported operators holds o.
     */
    public static boolean isOperatorSupported(String supportedOperators, Operator o) {
        for (String s : StringHelper.split(supportedOperators, ","))
            if (s.trim().equalsIgnoreCase(o.symbol))
                return true;
        return false;
    }

    public static String nameOf(ColumnName columnName) {
        return columnName.name();
    }

    /**
     * The input fields of a procedure's script, in script order.
     */
    public static FieldDef[] getFields(RequestContext context, String operationName) throws QueryException {
        String script = DocuSignResourceSchemas.getDefault().lookup(operationName + ".RSB");
        if (script == null)
            throw Errors.create(393221, ErrorType.SQL, "The procedure {0} is not supported.", operationName);
        List<FieldDef> inputs = new ArrayList<FieldDef>();
        for (FieldDef field : FieldList.parse(script).getFields())
            if (field.isInput())
                inputs.add(field);
        return inputs.toArray(new FieldDef[0]);
    }

    /**
     * The ValueTypes type that writes a java.sql.Types type, or defaultType.
     */
    public static int toValueType(int type, int defaultType) {
        switch (type) {
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.DOUBLE:
        case Types.DECIMAL:
            return ValueTypes.NUMBER;
        case Types.BOOLEAN:
            return ValueTypes.BOOLEAN;
        default:
            return defaultType;
        }
    }
}
