// Stand-in for the UPC-E writer: hands encoding on to ZXing's com.google.zxing.oned.UPCEWriter.
package linear;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;
import barcode.WriterException;
import barcode.ZxingAdapter;

import matrix.BitMatrix;

import java.util.Map;

public final class UpcEWriter implements Writer {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
			throws WriterException {
		return ZxingAdapter.encode(new com.google.zxing.oned.UPCEWriter(), contents, format, width, height, hints);
	}
}
