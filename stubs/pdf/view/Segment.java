// Stand-in for a row segment: a vertical span [top, bottom) of a given width; other queries default to one plain left-aligned line without cells.
package pdf.view;

import pdf.layout.LayoutContext;
import pdf.style.Alignment;

import java.awt.Rectangle;

public interface Segment {

	int getTop();

	/** Exclusive. */
	int getBottom();

	int getWidth(LayoutContext context);

	default int getHeight(LayoutContext context) {
		return getBottom() - getTop();
	}

	default Rectangle getBounds(LayoutContext context) {
		return new Rectangle(0, getTop(), getWidth(context), getHeight(context));
	}

	default boolean hasCells() {
		return false;
	}

	default int getCellCount() {
		return 0;
	}

	default Rectangle getCellBounds(LayoutContext context, int cell) {
		return getBounds(context);
	}

	default int cellIndexAt(LayoutContext context, int x) {
		return 0;
	}

	default Alignment getAlignment() {
		return Alignment.LEFT;
	}

	/** Inset on one side (1 left, 3 top). */
	default int getInset(LayoutContext context, int side) {
		return 0;
	}

	default int getBaseline() {
		return 0;
	}

	default int getContentHeight(LayoutContext context) {
		return getHeight(context);
	}

	default int getLineCount() {
		return 1;
	}

	default boolean isComplete(LayoutContext context) {
		return true;
	}
}
