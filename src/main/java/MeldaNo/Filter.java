package MeldaNo;

/**
 * A condition the API takes: a name, a value and an operator, with the field it came from.
 */
public class Filter {

    public Filter(String name, String value, Operator operator, FieldDef fieldDef) {
        this(name, value, operator, fieldDef, null);
    }

    /**
     * @param urlParameter the name the value takes in a URL, when it is not the filter's name.
     */
    public Filter(String name, String value, Operator operator, FieldDef fieldDef, String urlParameter) {
        this.name = name;
        this.value = value;
        this.operator = operator;
        this.fieldDef = fieldDef;
        this.urlParameter = urlParameter;
    }

    public final String name;
    public final String value;
    public final Operator operator;
    public final FieldDef fieldDef;
    public final String urlParameter;
}
