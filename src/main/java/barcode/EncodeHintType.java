package barcode;

/**
 * Hints supported for encoding by the barcode Writer.
 *
 */
public enum EncodeHintType {
	  ERROR_CORRECTION,
	  CHARACTER_SET,
	  DATA_MATRIX_SHAPE,
	  /**
	   * The deprecated constants stay in place, because removing them would shift the ordinals of
	   * every later hint.
	   */
	  @Deprecated
	  MIN_SIZE,
	  @Deprecated
	  MAX_SIZE,
	  MARGIN,
	  PDF417_COMPACT,
	  PDF417_COMPACTION,
	  PDF417_DIMENSIONS,
	  AZTEC_LAYERS,
	  QR_VERSION,
	  GS1_FORMAT
}
