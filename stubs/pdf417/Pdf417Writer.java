// Stand-in for the PDF417 writer: hands encoding on to ZXing's com.google.zxing.pdf417.PDF417Writer.
package pdf417;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;
import barcode.WriterException;
import barcode.ZxingAdapter;

import matrix.BitMatrix;

import java.util.Map;

public final class Pdf417Writer implements Writer {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
			throws WriterException {
		return ZxingAdapter.encode(new com.google.zxing.pdf417.PDF417Writer(), contents, format, width, height, hints);
	}
}
