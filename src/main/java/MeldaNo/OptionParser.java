/*
 * Reads options until the end of the statement or a ; and stores each on the statement: the word
 * NULL stores null, and any other value stores the token's text.
 */
package MeldaNo;

/**
 * Reads the options of a statement: Name = value [, ...], each name with an optional @ before it.
 */
public class OptionParser {

    public static void parse(Statement statement, Parser parser) throws QueryException {
        while (!parser.currentToken().isEnd() && !parser.currentToken().is(";")) {
            if (parser.currentToken().is("@"))
                parser.nextToken();
            String name = parser.readName(Messages.get("an option name"));
            parser.expectToken("=");
            // The value may be a name as well as a literal or number, so Mode = Fast is allowed.
            Token value = parser.nextToken();
            if (!value.isValue() && !value.isName())
                throw parser.error(Messages.get("Expected a value for " + name + " but found '" + value.text + "'."));
            statement.setOption(name, value.is("NULL") ? null : value.text);
            // With no comma after it the loop stops, and the caller is left at the token after the
            // value.
            if (!parser.currentToken().is(","))
                break;
            parser.nextToken();
        }
    }
}
