// Stand-in for the page a RenderContext lays out on: isEnabled is required, every other query has a neutral default.
package layout;

import graphics.Paint2;
import pdf.view.Box;
import pdf.view.Glyph;
import render.Document;
import render.FontProvider;
import render.Formatter;
import render.RenderSettings;
import render.Session;
import text.CharacterSet;

public interface PageContext {

	boolean isEnabled();

	default Document getDocument() {
		return null;
	}

	default Session getSession() {
		return null;
	}

	default RenderSettings getRenderSettings() {
		return null;
	}

	default void setLanguage(String language) {
	}

	default void addText(String text, Box box) {
	}

	default float measureWidth(FontProvider provider, CharacterSet characterSet) {
		return 0f;
	}

	default Formatter getFormatter() {
		return null;
	}

	default Glyph getGlyph(CharacterSet characterSet) {
		return null;
	}

	default int getLineLimit() {
		return 0;
	}

	default float getScale() {
		return 1f;
	}

	default Paint2 getPaint() {
		return null;
	}
}
