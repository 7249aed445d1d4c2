package cdata.jdbc.docusign;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import stubs.DocuSignStub;

/**
 * Starts the DocuSign stand-in of stubs/ on a free port for the tests of a class.
 */
abstract class StubServer {

    static final String ACCOUNT = "7c1e3a52-0d4b-4f7e-9b61-2a8f5c0e9d13";
    static final String TOKEN = "test-token";
    static DocuSignStub stub;

    @BeforeAll
    static void startStub() throws Exception {
        stub = new DocuSignStub(0, Path.of("stubs/docusign-seed.json"), TOKEN);
        stub.start();
    }

    @AfterAll
    static void stopStub() {
        stub.stop();
    }

    /**
     * The values of a column in the rows of a query.
     */
    static List<String> values(Statement statement, String sql, String column) throws SQLException {
        List<String> values = new ArrayList<String>();
        try (ResultSet rows = statement.executeQuery(sql)) {
            while (rows.next())
                values.add(rows.getString(column));
        }
        return values;
    }

    static String baseUrl() {
        return "http://127.0.0.1:" + stub.getPort() + "/restapi/v2.1/accounts/";
    }

    static String url(String token) {
        return "jdbc:docusign:BaseURL=" + baseUrl() + ";AccountId=" + ACCOUNT + ";OAuthAccessToken=" + token;
    }
}
