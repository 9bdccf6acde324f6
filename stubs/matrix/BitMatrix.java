// Stand-in for the barcode bit matrix: a read-only wrapper around ZXing's BitMatrix.
package matrix;

public final class BitMatrix {

	private final com.google.zxing.common.BitMatrix bits;

	public BitMatrix(com.google.zxing.common.BitMatrix bits) {
		this.bits = bits;
	}

	public int getWidth() {
		return bits.getWidth();
	}

	public int getHeight() {
		return bits.getHeight();
	}

	/** True when the module at column x, row y is dark. */
	public boolean get(int x, int y) {
		return bits.get(x, y);
	}
}
