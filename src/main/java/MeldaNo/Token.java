package MeldaNo;

/**
 * One token of a SQL statement: a word, a [bracketed] name, a 'quoted' literal, a number, a
 * symbol, or the end.
 */
public class Token {

    public static final int WORD = 0, NAME = 1, LITERAL = 2, NUMBER = 3, SYMBOL = 4, END = 5;

    public Token(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    /**
     * True for a word or symbol spelled s, ignoring case. Names and literals are never keywords.
     */
    public boolean is(String s) {
        return (kind == WORD || kind == SYMBOL) && text.equalsIgnoreCase(s);
    }

    public boolean isEnd() {
        return kind == END;
    }

    /**
     * A word or a bracketed name.
     */
    public boolean isName() {
        return kind == WORD || kind == NAME;
    }

    /**
     * A quoted literal or a number.
     */
    public boolean isValue() {
        return kind == LITERAL || kind == NUMBER;
    }

    public final int kind;
    public final String text;
}
