package MeldaNo;

/**
 * How JsonBuilder writes a value.
 */
public class ValueTypes {
    public static final int TEXT = 0;
    public static final int NUMBER = 1;
    public static final int BOOLEAN = 2;
    /** The value is JSON text and is written parsed. */
    public static final int JSON = 3;
}
