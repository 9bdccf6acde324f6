// Stand-in for the document a PageView shows: every query has a neutral default (nothing to scroll, an empty page).
package layout;

import paint.Paint2;
import pdf.view.Box;
import pdf.view.Glyph;
import render.FontProvider;
import render.Formatter;
import render.RenderSettings;
import text.CharacterSet;

import java.awt.Rectangle;

public interface Document {

	default RenderSettings getRenderSettings() {
		return null;
	}

	default boolean isSpread() {
		return false;
	}

	default boolean isFacing() {
		return false;
	}

	default boolean isTwoPage() {
		return false;
	}

	default float getCharacterWidth(FontProvider provider, CharacterSet characterSet) {
		return 0f;
	}

	default Formatter getFormatter() {
		return null;
	}

	default Glyph getGlyph(CharacterSet characterSet) {
		return null;
	}

	default int getPageCount() {
		return 0;
	}

	default float getLineHeight() {
		return 0f;
	}

	default Paint2 getPaint() {
		return null;
	}

	default boolean canScrollUp() {
		return false;
	}

	default boolean canScrollDown() {
		return false;
	}

	default boolean canScrollLeft() {
		return false;
	}

	default boolean canScrollRight() {
		return false;
	}

	default Box lookupDestination(String id) {
		return null;
	}

	/** A new rectangle on each call, since PageView moves the one it gets. */
	default Rectangle getBounds() {
		return new Rectangle();
	}
}
