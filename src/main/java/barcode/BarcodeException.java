/*
 * Abstract checked exception base for barcode errors. It never records a stack trace, and at class
 * load it notes whether the Surefire test class path property is set.
 */
package barcode;

public abstract class BarcodeException extends Exception {

  protected static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];

  protected static final boolean testClassPathDetected =
      System.getProperty("surefire.test.class.path") != null;

  BarcodeException() {
    // do nothing
  }

  @Override
  public final synchronized Throwable fillInStackTrace() {
    return null;
  }
}
