// Stand-in for the Data Matrix writer: hands encoding on to ZXing's com.google.zxing.datamatrix.DataMatrixWriter.
package datamatrix;

import barcode.BarcodeFormat;
import barcode.EncodeHintType;
import barcode.Writer;
import barcode.WriterException;
import barcode.ZxingAdapter;

import matrix.BitMatrix;

import java.util.Map;

public final class DataMatrixWriter implements Writer {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
			throws WriterException {
		return ZxingAdapter.encode(new com.google.zxing.datamatrix.DataMatrixWriter(), contents, format, width, height, hints);
	}
}
