/*
 * Base of every parsed statement: it holds the connection and a ParamSource of named options.
 * Subclasses supply execute and clone, and call copyFrom to carry both fields over.
 */
package MeldaNo;

/**
 * A parsed SQL statement, with the options that follow some statements.
 */
public abstract class Statement implements Cloneable {

    public Statement(DataConnection connection) {
        this.connection = connection;
    }

    public DataConnection getConnection() {
        return connection;
    }

    public abstract void execute(Executor executor) throws Exception;

    @Override
    public abstract Object clone();

    protected void copyFrom(Statement statement) {
        connection = statement.connection;
        // The copy gets a fresh ParamSource, so a later setOption on the clone is not made on the
        // source's options object.
        options = new ParamSource();
        options.putAll(statement.options);
    }

    public void setOption(String name, String value) {
        options.setParam(name, value);
    }

    public ParamSource getOptions() {
        return options;
    }

    private DataConnection connection;
    private ParamSource options = new ParamSource();
}
