package MeldaNo;

/**
 * Receives the rows of a response, one ParamSource a row.
 */
public interface RowHandler {

    void handleRow(ParamSource paramsIn) throws QueryException;
}
