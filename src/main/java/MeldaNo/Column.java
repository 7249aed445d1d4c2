package MeldaNo;

/**
 * One side of a WHERE condition: a column with its field, or the value(s) it is compared with.
 */
public class Column {

    public Column(String text, FieldDef fieldDef) {
        this.text = text;
        this.fieldDef = fieldDef;
        this.values = new String[] { text };
    }

    public Column(String[] values) {
        this.text = values[0];
        this.values = values;
    }

    public FieldDef getFieldDef() {
        return fieldDef;
    }

    public String getValue() {
        return text;
    }

    /**
     * The values of an IN list.
     */
    public String[] getValues() {
        return values;
    }

    public String text;
    public FieldDef fieldDef;
    private final String[] values;
}
