package cdata.jdbc.docusign;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class DriverTest {

    static final String URL = "jdbc:docusign:BaseURL=http://127.0.0.1:9/restapi/v2.1/accounts/;AccountId=1;OAuthAccessToken=t";

    @Test
    void connectsThroughDriverManagerAndRunsCreateSchema() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement()) {
            assertInstanceOf(DocuSignConnection.class, connection);
            assertInstanceOf(DocuSignStatement.class, statement);
            assertFalse(statement.execute("CREATE SCHEMA IF NOT EXISTS reports"));
            assertEquals(0, statement.getUpdateCount());
        }
    }

    @Test
    void syntaxErrorsAndUnknownTablesAreDriverExceptionsWithRecords() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement()) {
            // CREATE SCHEMA cut short, a wrong keyword after IF and SELECT with no columns all
            // give 327681; source names match ignoring case, as sql against SQL shows.
            IDriverSQLException e = error(statement, "CREATE SCHEMA");
            assertTrue(e.containsErrorCode(327681));
            assertEquals(327681, e.getErrorCodeFromSource("SQL"));
            assertTrue(e.formatErrorRecords().contains("Expected schema name but statement ended prematurely."));
            assertTrue(error(statement, "CREATE SCHEMA IF EXISTS reports").formatErrorRecords().contains("Expected 'NOT' but found 'EXISTS'."));
            assertEquals(327681, error(statement, "SELECT FROM").unwrap().getRecords().get(0).code);
            e = error(statement, "SELECT * FROM NoSuchTable");
            assertTrue(e.containsErrorSource("sql"));
            assertFalse(e.containsErrorSource("HTTP"));
            assertEquals("A table could not be found that matches NoSuchTable", e.unwrap().getRecords().get(0).message);
            // 393220 also comes back for a missing #TEMP table in ProcedureTest and for a table
            // without an endpoint in SelectTest.
            assertEquals(393220, ((SQLException) e).getErrorCode());
        }
    }

    @Test
    void readOnlyTablesUnknownProceduresAndClosedStatementsAreErrors() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement()) {
            // A #TEMP insert succeeds with no server and counts one row, while an insert into
            // Users is refused with 327682.
            assertEquals(1, statement.executeUpdate("INSERT INTO Fields#TEMP (a) VALUES ('x')"));
            assertTrue(error(statement, "INSERT INTO Users (UserName) VALUES ('x')").containsErrorCode(327682));
            assertTrue(error(statement, "EXEC NoSuchProcedure A = 'x'").formatErrorRecords().contains("NoSuchProcedure"));
            assertTrue(error(statement, "EXEC SYS_CLEARMETADATACACHE").containsErrorCode(393221));
            // At this base URL the EXEC's request fails, so its error source is IO. Once closed,
            // the statement refuses even a CREATE SCHEMA that needs no request.
            assertTrue(error(statement, "EXEC CreateAndSendEnvelope EmailSubject = 'x'").containsErrorSource("IO"));
            statement.close();
            assertNotNull(error(statement, "CREATE SCHEMA x"));
        }
    }

    /**
     * Runs sql, expects a SQLException, and returns it as IDriverSQLException, failing the test if
     * it is of another type.
     */
    static IDriverSQLException error(Statement statement, String sql) {
        return assertInstanceOf(IDriverSQLException.class, assertThrows(SQLException.class, () -> statement.execute(sql)));
    }
}
