/*
 * Contract that turns text contents into a BitMatrix for a format, size and hints.
 */
package barcode;

import matrix.BitMatrix;

import java.util.Map;

public interface Writer {

	 BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints)
	      throws WriterException;
	 
}
