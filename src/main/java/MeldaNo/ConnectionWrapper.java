package MeldaNo;

/**
 * Hands an operation the connection it runs on.
 */
public class ConnectionWrapper {

    public ConnectionWrapper(DataConnection connection) {
        this.connection = connection;
    }

    public DataConnection getConnection() {
        return connection;
    }

    /**
     * Readies a channel for an operation. Files on disk are read directly (FileHelper), so the
     * disk channel needs nothing more.
     */
    public void openChannel(String channel, String operationName) {
    }

    private final DataConnection connection;
}
