package cdata.jdbc.docusign;

import java.nio.file.Path;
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

    static String baseUrl() {
        return "http://127.0.0.1:" + stub.getPort() + "/restapi/v2.1/accounts/";
    }

    static String url(String token) {
        return "jdbc:docusign:BaseURL=" + baseUrl() + ";AccountId=" + ACCOUNT + ";OAuthAccessToken=" + token;
    }
}
