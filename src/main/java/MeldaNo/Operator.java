package MeldaNo;

/**
 * The comparison of a WHERE condition.
 */
public enum Operator {
    EQUAL("="), SMALLER("<"), SMALLER_EQUAL("<="), BIGGER(">"), BIGGER_EQUAL(">="), IN("IN");

    Operator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * The operator written as s, or null.
     */
    public static Operator of(String s) {
        for (Operator o : values())
            if (o.symbol.equalsIgnoreCase(s))
                return o;
        return null;
    }

    public final String symbol;
}
