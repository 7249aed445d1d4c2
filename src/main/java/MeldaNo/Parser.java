/*
 * Splits SQL into tokens in the constructor: quoted literals, bracketed names, numbers, words and
 * symbols, followed by a final END token. A cursor then walks the tokens. Statement constructors
 * consume them in order through expectToken, readName, readValue, currentToken and nextToken, and
 * parse then allows only an optional ; before the end. Each syntax error is a QueryException of
 * type SQL with the code SYNTAX_ERROR.
 */
package MeldaNo;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a SQL statement into tokens and parses it into a Statement.
 */
public class Parser {

    /** The code of every syntax error. */
    public static final int SYNTAX_ERROR = 327681;

    public Parser(String sql) throws QueryException {
        int i = 0, n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder text = new StringBuilder();
                for (i++;; i++) {
                    if (i >= n)
                        throw error(Messages.get("Unterminated quoted literal."));
                    if (sql.charAt(i) == '\'') {
                        // Two quotes in a row are one escaped quote. For 'it''s', i steps onto the
                        // second quote and the append below adds it, which gives it's.
                        if (i + 1 < n && sql.charAt(i + 1) == '\'')
                            i++;
                        else
                            break;
                    }
                    text.append(sql.charAt(i));
                }
                tokens.add(new Token(Token.LITERAL, text.toString()));
                // Steps past the closing quote.
                i++;
            } else if (c == '[') {
                int end = sql.indexOf(']', i);
                if (end < 0)
                    throw error(Messages.get("Unterminated bracketed name."));
                // Brackets have no escape, so the name ends at the first ]: [a]b] gives the name
                // a, then the word b, then the symbol ].
                tokens.add(new Token(Token.NAME, sql.substring(i + 1, end)));
                i = end + 1;
            } else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                // A minus starts a number only when a digit follows it; otherwise it becomes a
                // symbol. Dots are accepted anywhere, so 1.2.3 is one NUMBER token.
                int start = i++;
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.'))
                    i++;
                tokens.add(new Token(Token.NUMBER, sql.substring(start, i)));
            } else if (Character.isLetter(c) || c == '_' || c == '#') {
                int start = i;
                // Words may contain _, # and $, so Orders#TEMP is one token.
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_#$".indexOf(sql.charAt(i)) >= 0))
                    i++;
                tokens.add(new Token(Token.WORD, sql.substring(start, i)));
            } else {
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                // Only <=, >=, <> and != are two-character symbols. For a<=b this gives <=, while
                // a=<b gives = and then <.
                String symbol = two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") ? two : String.valueOf(c);
                tokens.add(new Token(Token.SYMBOL, symbol));
                i += symbol.length();
            }
        }
        // The END token means currentToken always has a token to return, even on empty SQL.
        tokens.add(new Token(Token.END, ""));
    }

    /**
     * Picks the statement by its first word; only an optional ; may follow it.
     */
    public Statement parse(DataConnection connection) throws Exception {
        Token first = currentToken();
        Statement statement;
        if (first.is("SELECT"))
            statement = new SelectStatement(this, connection);
        else if (first.is("EXEC") || first.is("EXECUTE"))
            statement = new NamedStatement(this, connection);
        else if (first.is("INSERT"))
            statement = new InsertStatement(this, connection);
        else if (first.is("CREATE"))
            statement = new CreateSchemaStatement(this, connection);
        else
            throw error(Messages.get("Expected SELECT, EXEC, INSERT or CREATE but found '" + first.text + "'."));
        // The ; is consumed so that only END can follow a complete statement.
        if (currentToken().is(";"))
            nextToken();
        if (!currentToken().isEnd())
            throw error(Messages.get("Unexpected '" + currentToken().text + "' after the end of the statement."));
        return statement;
    }

    /**
     * Consumes and returns the current token; the end stays current.
     */
    public Token nextToken() {
        Token token = tokens.get(position);
        // The cursor never moves past END, so repeated calls keep returning END instead of running
        // off the list.
        if (!token.isEnd())
            position++;
        return token;
    }

    public Token currentToken() {
        return tokens.get(position);
    }

    public void expectToken(String s) throws QueryException {
        if (!currentToken().is(s))
            throw error(Messages.get("Expected '" + s + "' but found '" + currentToken().text + "'."));
        nextToken();
    }

    /**
     * Consumes a word or bracketed name.
     */
    public String readName(String what) throws QueryException {
        if (!currentToken().isName())
            throw error(Messages.get("Expected " + what + " but found '" + currentToken().text + "'."));
        return nextToken().text;
    }

    /**
     * Consumes a quoted literal or a number.
     */
    public String readValue() throws QueryException {
        if (!currentToken().isValue())
            throw error(Messages.get("Expected a literal value but found '" + currentToken().text + "'."));
        return nextToken().text;
    }

    public QueryException error(String message) {
        // The error is returned, not thrown, so each caller writes throw error(...).
        return Errors.create(SYNTAX_ERROR, ErrorType.SQL, "{0}", message);
    }

    private final List<Token> tokens = new ArrayList<Token>();
    /**
     * The index in tokens of the current token.
     */
    private int position = 0;
}
