// Stand-in for the EAN-8 writer: hands encoding on to ZXing's com.google.zxing.oned.EAN8Writer.
package linear;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;
import barcode.WriterException;
import barcode.ZxingAdapter;

import matrix.BitMatrix;

import java.util.Map;

public final class Ean8Writer implements Writer {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
			throws WriterException {
		return ZxingAdapter.encode(new com.google.zxing.oned.EAN8Writer(), contents, format, width, height, hints);
	}
}
