/*
 * Runs CreateAndSendEnvelope against the stub server from StubServer, each test on its own
 * connection with the shared token. Results are read back through the driver's Documents and
 * Recipients tables. Custom fields are instead checked with a direct HTTP GET of the envelope's
 * custom_fields.
 */
package cdata.jdbc.docusign;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcedureTest extends StubServer {

    @Test
    void createsAnEnvelopeFromAFileOnDiskAndReadsItBack(@TempDir Path dir) throws Exception {
        // The file starts with %PDF but holds no page objects, so the stub counts max(1, 0) = 1
        // page.
        Path pdf = Files.write(dir.resolve("contract.pdf"), "%PDF-1.4 contract".getBytes());
        try (Connection connection = DriverManager.getConnection(url(TOKEN)); Statement statement = connection.createStatement()) {
            ResultSet result = statement.executeQuery("EXEC CreateAndSendEnvelope EmailSubject = 'Please sign', Status = 'created', "
                    + "SignersEmail = 'ann@a.example;bob@b.example', SignersName = 'Ann;Bob', DocumentId = '1', FileLocation = '" + pdf + "'");
            assertInstanceOf(DocuSignSPResultSet.class, result);
            // The procedure returns exactly one row, with Success, Status and the new EnvelopeId.
            assertTrue(result.next());
            assertTrue(result.getBoolean("Success"));
            assertEquals("created", result.getString("Status"));
            String id = result.getString("EnvelopeId");
            assertFalse(result.next());
            // Documents and Recipients are given both Type and Id here; SelectTest shows Documents
            // without a filter is an error.
            String where = " WHERE Type = 'envelopes' AND Id = '" + id + "'";
            assertEquals(List.of("contract.pdf"), values(statement, "SELECT * FROM Documents" + where, "DocumentName"));
            assertEquals(List.of(id), values(statement, "SELECT Id FROM Documents" + where, "Id"));
            assertEquals(List.of("Ann", "Bob"), values(statement, "SELECT Name FROM Recipients" + where, "Name"));
            assertEquals(List.of("signers", "signers"), values(statement, "SELECT RecipientType FROM Recipients" + where, "RecipientType"));
        }
    }

    @Test
    void customFieldsFromATempTableReachTheEnvelopeAsTextAndListFields() throws Exception {
        try (Connection connection = DriverManager.getConnection(url(TOKEN)); Statement statement = connection.createStatement()) {
            // CustomFieldType picks the list the field joins, textCustomFields or
            // listCustomFields. CustomFieldListItems 'EU,US' is split at commas, so listItems[1]
            // is US.
            statement.executeUpdate("INSERT INTO CustomFields#TEMP (CustomFieldName, CustomFieldValue, CustomFieldType) VALUES ('Matter', 'M-42', 'TextCustomFields')");
            statement.executeUpdate("INSERT INTO CustomFields#TEMP (CustomFieldName, CustomFieldValue, CustomFieldType, CustomFieldListItems) "
                    + "VALUES ('Region', 'EU', 'ListCustomFields', 'EU,US')");
            String id = values(statement, "EXEC CreateAndSendEnvelope EmailSubject = 'Fields', SignersEmail = 'ann@a.example', SignersName = 'Ann', "
                    + "CustomFieldAggregate = 'CustomFields#TEMP'", "EnvelopeId").get(0);
            // The stored envelope is read outside the driver, at /envelopes/{id}/custom_fields
            // with the same bearer token.
            HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(baseUrl() + ACCOUNT + "/envelopes/" + id + "/custom_fields"))
                    .header("Authorization", "Bearer " + TOKEN).build(), HttpResponse.BodyHandlers.ofString());
            JSONObject fields = new JSONObject(response.body());
            assertEquals("M-42", fields.getJSONArray("textCustomFields").getJSONObject(0).getString("value"));
            JSONObject list = fields.getJSONArray("listCustomFields").getJSONObject(0);
            assertEquals("Region", list.getString("name"));
            assertEquals("US", list.getJSONArray("listItems").getString(1));
            // Naming a #TEMP table that was never filled gives 393220.
            assertTrue(DriverTest.error(statement, "EXEC CreateAndSendEnvelope EmailSubject = 'Fields', SignersEmail = 'ann@a.example', "
                    + "SignersName = 'Ann', CustomFieldAggregate = 'Missing#TEMP'").containsErrorCode(393220));
        }
    }

    @Test
    void rejectedRequestsComeBackAsRowsWithSuccessFalse() throws Exception {
        try (Connection connection = DriverManager.getConnection(url(TOKEN)); Statement statement = connection.createStatement()) {
            // Rejections by the server come back as rows with Success false rather than as
            // exceptions. No EmailSubject gives one false row. The stub accepts the envelope but
            // refuses a textCustomFields that is not an array, and the test expects true then
            // false.
            assertEquals(List.of("false"), values(statement, "EXEC CreateAndSendEnvelope SignersEmail = 'ann@a.example', SignersName = 'Ann'", "Success"));
            assertEquals(List.of("true", "false"), values(statement, "EXEC CreateAndSendEnvelope EmailSubject = 'Fields', SignersEmail = 'ann@a.example', "
                    + "SignersName = 'Ann', CustomFieldAggregate = '{\"textCustomFields\": \"not a list\"}'", "Success"));
        }
    }
}
