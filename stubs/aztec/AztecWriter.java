// Stand-in for the Aztec writer: hands encoding on to ZXing's com.google.zxing.aztec.AztecWriter.
package aztec;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;
import barcode.WriterException;
import barcode.ZxingAdapter;

import matrix.BitMatrix;

import java.util.Map;

/**
 * Hands encoding to ZXing's Aztec writer, rewrapping its matrix and exception.
 */
public final class AztecWriter implements Writer {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
			throws WriterException {
		return ZxingAdapter.encode(new com.google.zxing.aztec.AztecWriter(), contents, format, width, height, hints);
	}
}
