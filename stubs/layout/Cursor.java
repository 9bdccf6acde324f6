// Stand-in for a layout cursor: made by create(); equals/hashCode are identity, so each new cursor is a new position.
package layout;

public final class Cursor {

	private Cursor() {
	}

	public static Cursor create() {
		return new Cursor();
	}
}
