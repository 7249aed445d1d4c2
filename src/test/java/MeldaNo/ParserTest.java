/*
 * Checks the SQL Parser's tokenizer and its statements. These are EXEC/EXECUTE with named options,
 * SELECT with AND-joined conditions and IN lists, and INSERT pairing columns with values, along
 * with the forms it must reject.
 */
package MeldaNo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ParserTest {

    @Test
    void tokensKeepBracketedNamesAndQuotedLiteralsWhole() throws Exception {
        // [User Name] comes back as one NAME token without brackets. Doubled quotes inside a
        // literal give one quote, and a comma inside quotes stays in the literal. -1.5 is a single
        // NUMBER, not a minus sign followed by a number.
        Parser parser = new Parser("SELECT [User Name] FROM x WHERE a <= 'it''s a, b' AND n >= -1.5;");
        String[] texts = { "SELECT", "User Name", "FROM", "x", "WHERE", "a", "<=", "it's a, b", "AND", "n", ">=", "-1.5", ";" };
        int[] kinds = { Token.WORD, Token.NAME, Token.WORD, Token.WORD, Token.WORD, Token.WORD, Token.SYMBOL, Token.LITERAL,
                Token.WORD, Token.WORD, Token.SYMBOL, Token.NUMBER, Token.SYMBOL };
        for (int i = 0; i < texts.length; i++) {
            Token token = parser.nextToken();
            assertEquals(texts[i], token.text);
            assertEquals(kinds[i], token.kind);
        }
        assertTrue(parser.nextToken().isEnd());
        // A bracketed keyword is a NAME, so is("SELECT") does not match it. An unclosed quote
        // already fails in the constructor.
        assertTrue(new Parser("[select]").currentToken().isName());
        assertFalse(new Parser("[select]").currentToken().is("SELECT"));
        assertThrows(QueryException.class, () -> new Parser("SELECT 'open"));
    }

    @Test
    void execReadsTheNameThenOptionsWithOptionalAt() throws Exception {
        // Option names match ignoring case and the leading @ is optional; unquoted values such as
        // created and 2 are kept as text, and the clone keeps the name and options.
        NamedStatement exec = (NamedStatement) new Parser("EXECUTE CreateAndSendEnvelope @EmailSubject = 'Hi', Status = created, N = 2")
                .parse(null);
        assertEquals("CreateAndSendEnvelope", exec.getName());
        assertEquals("Hi", exec.getOptions().getParam("emailsubject"));
        assertEquals("created", exec.getOptions().getParam("STATUS"));
        assertEquals("2", exec.getOptions().getParam("N"));
        NamedStatement copy = (NamedStatement) exec.clone();
        assertEquals("CreateAndSendEnvelope", copy.getName());
        assertEquals("Hi", copy.getOptions().getParam("EmailSubject"));
        // Each option must be a name = value pair; a bare value after the name is a syntax error.
        QueryException e = assertThrows(QueryException.class, () -> new Parser("EXEC P A 'x'").parse(null));
        assertEquals(Parser.SYNTAX_ERROR, e.getCode());
    }

    @Test
    void selectReadsColumnsAndWhereWithAndAndIn() throws Exception {
        SelectStatement select = (SelectStatement) new Parser(
                "SELECT UserName, [Email] FROM Users WHERE UserStatus = 'Active' AND UserId IN ('a', 'b') AND Age > 3").parse(null);
        assertEquals("Users", select.getTable());
        assertEquals(java.util.List.of("UserName", "Email"), select.getColumns());
        assertEquals(3, select.getConditions().size());
        SelectStatement.Condition in = select.getConditions().get(1);
        assertEquals(Operator.IN, in.operator);
        assertArrayEquals(new String[] { "a", "b" }, in.values);
        assertEquals(Operator.BIGGER, select.getConditions().get(2).operator);
        assertTrue(((SelectStatement) new Parser("SELECT * FROM Users").parse(null)).getColumns().isEmpty());
        // Rejected forms: <>, OR, a column compared with a column, FROM with no table, and UPDATE.
        for (String bad : new String[] { "SELECT * FROM Users WHERE a <> 'x'", "SELECT * FROM Users WHERE a = 'x' OR b = 'y'",
                "SELECT * FROM Users WHERE a = b", "SELECT * FROM", "UPDATE Users SET a = 'b'" })
            assertThrows(QueryException.class, () -> new Parser(bad).parse(null), bad);
    }

    @Test
    void insertPairsColumnsWithValues() throws Exception {
        // A table name may carry #TEMP, and row parameters are found ignoring case; fewer values
        // than columns throws.
        InsertStatement insert = (InsertStatement) new Parser("INSERT INTO CustomFields#TEMP (CustomFieldName, CustomFieldValue) VALUES ('a', 'b')")
                .parse(null);
        assertEquals("CustomFields#TEMP", insert.getTable());
        assertEquals("b", insert.getRow().getParam("customfieldvalue"));
        assertThrows(QueryException.class, () -> new Parser("INSERT INTO t#TEMP (a, b) VALUES ('x')").parse(null));
    }
}
