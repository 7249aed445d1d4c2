package MeldaNo;

/**
 * The operations an endpoint serves path templates for.
 */
public enum ColumnName {
    SELECT
}
