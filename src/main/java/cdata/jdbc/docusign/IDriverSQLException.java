package cdata.jdbc.docusign;

import IxlaRia.DriverException;

/**
 * <p>
 * Interface used to provide more data with an SQLException to enable a better
 * error handling approach.
 * </p>
 */
public interface IDriverSQLException {

  /**
   * Returns true if the error records
   * for this exception contain a record
   * having the source provided to this method.
   */
  boolean containsErrorSource(String source);

  /**
   * Gets the errorCode of the first error record
   * having the source provided for input.
   */
  int getErrorCodeFromSource(String source);

  /**
   * Returns true if the error records
   * for this exception contain a record
   * having the errorCode provided to this method.
   */
  boolean containsErrorCode(int code);

  /**
   * Finds the property with name includes the substring parameter and
   * returns it's value.
   */
  String findErrorProperty(String substring);

  /**
   * Formats all the error records which were generated.
   */
  String formatErrorRecords();

  /**
   * Accepts the given visitor.
   */
  void visit(Object visitor) throws Exception;

  /**
   * Unwraps this exception as the internal exception
   * class from the provider that is used to create this exception.
   */
  DriverException unwrap();
}
