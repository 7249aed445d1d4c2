package MeldaNo;

/**
 * Where an error comes from. A driver error record takes it as its source.
 */
public enum ErrorType {
    SQL, HTTP, IO
}
