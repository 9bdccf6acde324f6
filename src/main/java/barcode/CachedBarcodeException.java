/*
 * Hands out one shared exception instance whose stack trace is set to empty. When the test class
 * path property was seen at load, each call builds a new instance instead.
 */
package barcode;

public final class CachedBarcodeException extends BarcodeException {

	  private static final CachedBarcodeException sharedInstance = new CachedBarcodeException();
	  static {
	    sharedInstance.setStackTrace(emptyStackTrace);
	  }
	  
	  private CachedBarcodeException() {}

	  public static CachedBarcodeException getInstance() {
	    return testClassPathDetected ? new CachedBarcodeException() : sharedInstance;
	  }

	}
