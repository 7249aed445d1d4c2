package cdata.jdbc.docusign;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SystemTablesTest extends StubServer {

    Connection connection;
    Statement statement;

    @BeforeEach
    void connect() throws SQLException {
        connection = DriverManager.getConnection(url(TOKEN));
        statement = connection.createStatement();
    }

    @AfterEach
    void close() throws SQLException {
        connection.close();
    }

    @Test
    void sysTablesListsTheCatalogsViewsInOrder() throws SQLException {
        List<String> tables = values(statement, "SELECT * FROM sys_tables", "TableName");
        assertEquals(List.of("AccountBrands", "AccountCustomFields"), tables.subList(0, 2));
        assertTrue(tables.indexOf("Users") > tables.indexOf("UserInfo"));
        assertEquals(List.of("DocuSign"), values(statement, "SELECT CatalogName FROM sys_tables WHERE TableName = 'Users'", "CatalogName"));
    }

    @Test
    void sysTableColumnsReadsTheNamedTablesScript() throws SQLException {
        try (ResultSet rows = statement.executeQuery("SELECT * FROM sys_tablecolumns WHERE TableName = 'Users'")) {
            assertTrue(rows.next());
            assertEquals("UserId", rows.getString("ColumnName"));
            assertTrue(rows.getBoolean("IsKey"));
            assertEquals("string", rows.getString("SystemDataType"));
            while (rows.next() && !rows.getString("ColumnName").equals("IsAdmin"))
                assertFalse(rows.getBoolean("IsKey"));
            assertEquals("boolean", rows.getString("SystemDataType"));
        }
        assertTrue(DriverTest.error(statement, "SELECT * FROM sys_tablecolumns WHERE TableName = 'NoSuchTable'").containsErrorCode(393220));
    }

    @Test
    void sysIndexesGivesTheKeyColumns() throws SQLException {
        assertEquals(List.of("GroupId", "UserId"), values(statement, "SELECT ColumnName FROM sys_indexes WHERE TableName = 'GroupUsers'", "ColumnName"));
    }

    @Test
    void sysConnectMakesOneAuthenticatedRequest() throws SQLException {
        try (ResultSet rows = statement.executeQuery("SELECT * FROM sys_connect")) {
            assertTrue(rows.next());
            assertFalse(rows.next());
        }
        try (Connection wrong = DriverManager.getConnection(url("wrong-token"))) {
            assertEquals(401, DriverTest.error(wrong.createStatement(), "SELECT * FROM sys_connect").getErrorCodeFromSource("HTTP"));
        }
    }
}
