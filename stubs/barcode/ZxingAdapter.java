// Shared adapter for the stand-in writers: maps format and hints to ZXing by name, wraps its matrix, rethrows its exception.
package barcode;

import matrix.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class ZxingAdapter {

	private ZxingAdapter() {
	}

	/**
	 * Encodes with the given ZXing writer. Hint values are passed on unchanged, so they must be
	 * values ZXing accepts for that hint (numbers, strings or ZXing's own hint value types).
	 * ZXing's IllegalArgumentException (bad contents, wrong format for the writer) passes through.
	 */
	public static BitMatrix encode(com.google.zxing.Writer writer, String contents, BarcodeFormat format,
			int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
		Map<com.google.zxing.EncodeHintType, Object> zxingHints = null;
		if (hints != null) {
			zxingHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
			for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
				zxingHints.put(com.google.zxing.EncodeHintType.valueOf(hint.getKey().name()), hint.getValue());
			}
		}
		com.google.zxing.BarcodeFormat zxingFormat =
				format == null ? null : com.google.zxing.BarcodeFormat.valueOf(format.name());
		try {
			return new BitMatrix(writer.encode(contents, zxingFormat, width, height, zxingHints));
		} catch (com.google.zxing.WriterException e) {
			throw new WriterException(e);
		}
	}
}
