// Stand-in for the writer's checked exception: carries ZXing's WriterException as its cause.
package barcode;

public final class WriterException extends Exception {

	private static final long serialVersionUID = 1L;

	public WriterException(Throwable cause) {
		super(cause);
	}
}
