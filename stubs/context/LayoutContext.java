// Stand-in for the layout context RenderContext and PageView implement: the union of their @Override methods.
package context;

import graphics.Paint2;
import pdf.view.Glyph;
import pdf.view.TextRun;
import render.FontProvider;
import render.Formatter;
import text.CharacterSet;

/**
 * Extends pdf.layout.LayoutContext, so a PageView or RenderContext is also the context RowLayout
 * takes. getLineHeight is left out: RenderContext's is int and PageView's float, and one method
 * cannot be both. Methods only one of the two implements have defaults.
 */
public interface LayoutContext extends pdf.layout.LayoutContext {

	boolean isReady();

	Formatter getFormatter();

	float getGlyphWidth(CharacterSet characterSet);

	TextRun createTextRun(Glyph glyph);

	Glyph getGlyph(CharacterSet characterSet);

	FontProvider getFontProvider();

	/** Covariant in PageView, which gives a paint.Paint2. */
	Paint2 getPaint();

	/** Same role as getCharacterWidth: an implementation overrides at least one of the two. */
	default float measure(CharacterSet characterSet) {
		return getCharacterWidth(characterSet);
	}

	/** Same role as measure: an implementation overrides at least one of the two. */
	default float getCharacterWidth(CharacterSet characterSet) {
		return measure(characterSet);
	}

	/** 0 when the context sets no limit. */
	default int getLineLimit() {
		return 0;
	}

	/** 0 when the context does not know its pages. */
	default int getPageCount() {
		return 0;
	}

	default float getScale() {
		return 1f;
	}
}
