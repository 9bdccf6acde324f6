// Stand-in for the Code 39 writer: hands encoding on to ZXing's com.google.zxing.oned.Code39Writer.
package linear;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;
import barcode.WriterException;
import barcode.ZxingAdapter;

import matrix.BitMatrix;

import java.util.Map;

public final class Code39Writer implements Writer {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
			throws WriterException {
		return ZxingAdapter.encode(new com.google.zxing.oned.Code39Writer(), contents, format, width, height, hints);
	}
}
