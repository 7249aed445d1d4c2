package MeldaNo;

/**
 * Runs the statements that read or write tables.
 */
public interface Executor {

    QueryResult select(SelectStatement statement) throws Exception;

    void insert(InsertStatement statement) throws Exception;
}
