/*
 * Runs SELECT queries through the driver against the stub server seeded from
 * stubs/docusign-seed.json. They check column order and JDBC types, filters sent to the API
 * against filters applied to the rows, key lookups, linked and aggregate columns, and the sys_
 * tables. They also check how missing filters, unknown columns and a wrong token surface as
 * errors. Each test gets a fresh connection and statement.
 */
package cdata.jdbc.docusign;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SelectTest extends StubServer {

    Connection connection;
    Statement statement;

    @BeforeEach
    void connect() throws SQLException {
        connection = DriverManager.getConnection(url(TOKEN));
        statement = connection.createStatement();
    }

    @AfterEach
    void close() throws SQLException {
        // Under JDBC, closing the connection also closes its statements, so statement is not
        // closed on its own.
        connection.close();
    }

    @Test
    void usersListWithTheScriptsColumnsAndTypes() throws SQLException {
        try (ResultSet rows = statement.executeQuery("SELECT * FROM Users")) {
            ResultSetMetaData meta = rows.getMetaData();
            // Columns follow the script's order with the key UserId first; IsAdmin maps to BOOLEAN
            // and CreatedDateTime to TIMESTAMP.
            assertEquals("UserId", meta.getColumnName(1));
            assertEquals(Types.BOOLEAN, meta.getColumnType(rows.findColumn("IsAdmin")));
            assertEquals(Types.TIMESTAMP, meta.getColumnType(rows.findColumn("CreatedDateTime")));
            assertTrue(rows.next());
            assertEquals("Ana Ruiz", rows.getString("UserName"));
            assertTrue(rows.getBoolean("IsAdmin"));
            assertEquals(10234561, rows.getInt("PermissionProfileId"));
            // The seed's time is read as that UTC instant, and getObject on a boolean column gives
            // a Boolean.
            assertEquals(Timestamp.from(java.time.Instant.parse("2021-02-08T10:15:00Z")), rows.getTimestamp("CreatedDateTime"));
            assertEquals(Boolean.TRUE, rows.getObject("IsAdmin"));
            int count = 1;
            while (rows.next())
                count++;
            assertEquals(4, count);
        }
    }

    @Test
    void filtersTheApiTakesAndFiltersAppliedToTheRows() throws SQLException {
        // The stub filters users only by status. The UserName and CreatedDateTime results can
        // therefore only come from the driver applying those conditions to the rows it reads.
        assertEquals(List.of("Ana Ruiz", "Tomas Becker", "Priya Natarajan"), values(statement, "SELECT UserName FROM Users WHERE UserStatus = 'Active'", "UserName"));
        assertEquals(List.of("Closed"), values(statement, "SELECT UserStatus FROM Users WHERE UserName = 'Mark Olsen'", "UserStatus"));
        assertEquals(List.of("Ana Ruiz", "Mark Olsen"), values(statement, "SELECT UserName FROM Users WHERE CreatedDateTime < '2021-04-01'", "UserName"));
        // An IN that matches nothing gives an empty result, not an error.
        assertEquals(List.of(), values(statement, "SELECT BrandName FROM AccountBrands WHERE BrandId IN ('none')", "BrandName"));
    }

    @Test
    void keyLookupReadsTheSingleObject() throws SQLException {
        // An equality on the key goes to /users/{id}, which the stub answers with one object
        // rather than a list.
        assertEquals(List.of("Priya Natarajan"), values(statement, "SELECT * FROM Users WHERE UserId = 'b71c0e94-5f2a-4d36-8e1b-6a3f0c9d4e58'", "UserName"));
    }

    @Test
    void accountsIsOneRowFromTheRootObject() throws SQLException {
        // Accounts is a single row read from the account object at the root path; SuspensionDate
        // reads as SQL NULL.
        try (ResultSet rows = statement.executeQuery("SELECT AccountId, AccountName, AccountIdGuid, SuspensionDate FROM Accounts")) {
            assertTrue(rows.next());
            assertNull(rows.getDate("SuspensionDate"));
            assertTrue(rows.wasNull());
            assertEquals(18447203, rows.getInt("AccountId"));
            assertEquals(ACCOUNT, rows.getString("AccountIdGuid"));
            assertFalse(rows.next());
        }
    }

    @Test
    void userInfoReadsTheAccountServerThatTheSettingNames() throws SQLException {
        // OAuthServerURL points the UserInfo table at the stub's /oauth/userinfo, whose single
        // account entry is marked default.
        try (Connection other = DriverManager.getConnection(url(TOKEN) + ";OAuthServerURL=http://127.0.0.1:" + stub.getPort());
                ResultSet rows = other.createStatement().executeQuery("SELECT * FROM UserInfo")) {
            assertTrue(rows.next());
            assertEquals(ACCOUNT, rows.getString("AccountId"));
            assertEquals("Northwind Legal Services", rows.getString("AccountName"));
            assertTrue(rows.getBoolean("IsDefault"));
            assertFalse(rows.next());
        }
    }

    @Test
    void aggregateColumnIsTheJsonTextOfItsPath() throws SQLException {
        // An aggregate column holds JSON text. The second group's Users has three members,
        // resolved by the stub from the group's member ids.
        String colors = values(statement, "SELECT Colors FROM AccountBrands", "Colors").get(0);
        assertEquals("#1A4F8B", new org.json.JSONArray(colors).getJSONObject(0).getString("value"));
        assertEquals(List.of("10234561", "10234563"), values(statement, "SELECT PermissionProfileId FROM Groups", "PermissionProfileId"));
        assertEquals(3, new org.json.JSONArray(values(statement, "SELECT Users FROM Groups", "Users").get(1)).length());
    }

    @Test
    void linkedTableRunsOncePerParentRow() throws SQLException {
        // GroupUsers requests members once per group and puts the group id on each member row,
        // giving two rows for 8301 and three for 8302.
        List<String> groups = values(statement, "SELECT GroupId, UserName FROM GroupUsers", "GroupId");
        assertEquals(List.of("8301", "8301", "8302", "8302", "8302"), groups);
        assertEquals(List.of("Ana Ruiz", "Tomas Becker"), values(statement, "SELECT UserName FROM GroupUsers WHERE GroupId = 8301", "UserName"));
    }

    @Test
    void envelopeFoldersTakesADateRangeAndRequiredDefaults() throws SQLException {
        // > 2024-01-01 finds only the inbox envelope and <= 2023-12-31 only the sentitems one.
        // With no date, the default from_date lets both through in the stub's stored order.
        assertEquals(List.of("inbox"), values(statement, "SELECT * FROM EnvelopeFolders WHERE DateToSearch > '2024-01-01'", "Type"));
        assertEquals(List.of("sentitems"), values(statement, "SELECT * FROM EnvelopeFolders WHERE DateToSearch <= '2023-12-31'", "Type"));
        assertEquals(List.of("sentitems", "inbox"), values(statement, "SELECT Type FROM EnvelopeFolders", "Type"));
        assertEquals(List.of("Inbox"), values(statement, "SELECT Name FROM EnvelopeFolders WHERE EnvelopeId = '9a41d7e0-6b25-4c38-8f1e-2d7c95b0e4a6'", "Name"));
    }

    @Test
    void missingRequiredFilterAndMissingEndpointAreSqlErrors() {
        // 393218 comes back where no filter fills the path, as for Documents in FilterQueryTest.
        // 393220 is for PaymentGatewayAccounts, a schema-only script per CatalogTest, and 327685
        // for an unknown column in the select list or the WHERE clause.
        assertTrue(DriverTest.error(statement, "SELECT * FROM SharedAccessTemplates").containsErrorCode(393218));
        assertTrue(DriverTest.error(statement, "SELECT * FROM Documents").containsErrorCode(393218));
        assertTrue(DriverTest.error(statement, "SELECT * FROM PaymentGatewayAccounts").containsErrorCode(393220));
        assertTrue(DriverTest.error(statement, "SELECT NoSuchColumn FROM Users").containsErrorCode(327685));
        assertTrue(DriverTest.error(statement, "SELECT * FROM Users WHERE NoSuchColumn = 'x'").containsErrorCode(327685));
    }

    @Test
    void wrongTokenIsTheServersHttpError() throws SQLException {
        // The stub refuses any other token with 401 and USER_AUTHENTICATION_FAILED, which the
        // exception exposes as the HTTP-source code and an error property.
        try (Connection wrong = DriverManager.getConnection(url("wrong-token"))) {
            IDriverSQLException e = DriverTest.error(wrong.createStatement(), "SELECT * FROM Users");
            assertEquals(401, e.getErrorCodeFromSource("HTTP"));
            assertEquals("USER_AUTHENTICATION_FAILED", e.findErrorProperty("errorCode"));
        }
    }

    @Test
    void sysTablesListsTheCatalogsViewsInOrder() throws SQLException {
        // sys_tables follows the view catalog's order: AccountBrands, then AccountCustomFields,
        // with UserInfo before Users. CatalogName is DocuSign.
        List<String> tables = values(statement, "SELECT * FROM sys_tables", "TableName");
        assertEquals(List.of("AccountBrands", "AccountCustomFields"), tables.subList(0, 2));
        assertTrue(tables.indexOf("Users") > tables.indexOf("UserInfo"));
        assertEquals(List.of("DocuSign"), values(statement, "SELECT CatalogName FROM sys_tables WHERE TableName = 'Users'", "CatalogName"));
    }

    @Test
    void sysTableColumnsReadsTheNamedTablesScript() throws SQLException {
        // UserId comes first and is the only key column before IsAdmin. The loop stops on the
        // IsAdmin row, so that row's type is checked next.
        try (ResultSet rows = statement.executeQuery("SELECT * FROM sys_tablecolumns WHERE TableName = 'Users'")) {
            assertTrue(rows.next());
            assertEquals("UserId", rows.getString("ColumnName"));
            assertTrue(rows.getBoolean("IsKey"));
            assertEquals("string", rows.getString("SystemDataType"));
            while (rows.next() && !rows.getString("ColumnName").equals("IsAdmin"))
                assertFalse(rows.getBoolean("IsKey"));
            assertEquals("boolean", rows.getString("SystemDataType"));
        }
        // An unknown table name here gives 393220.
        assertTrue(DriverTest.error(statement, "SELECT * FROM sys_tablecolumns WHERE TableName = 'NoSuchTable'").containsErrorCode(393220));
    }

    @Test
    void sysIndexesGivesTheKeyColumns() throws SQLException {
        // GroupUsers has a two-column key, listed GroupId then UserId.
        assertEquals(List.of("GroupId", "UserId"), values(statement, "SELECT ColumnName FROM sys_indexes WHERE TableName = 'GroupUsers'", "ColumnName"));
    }

    @Test
    void sysConnectMakesOneAuthenticatedRequest() throws SQLException {
        // sys_connect gives exactly one row on success and fails with the server's 401 for a wrong
        // token.
        try (ResultSet rows = statement.executeQuery("SELECT * FROM sys_connect")) {
            assertTrue(rows.next());
            assertFalse(rows.next());
        }
        try (Connection wrong = DriverManager.getConnection(url("wrong-token"))) {
            assertEquals(401, DriverTest.error(wrong.createStatement(), "SELECT * FROM sys_connect").getErrorCodeFromSource("HTTP"));
        }
    }
}
