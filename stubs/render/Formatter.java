// Stand-in for the text formatter: makes a text run from a font, a glyph and a text.
package render;

import pdf.view.Glyph;
import pdf.view.TextRun;

public interface Formatter {
	TextRun createRun(FontProvider provider, Glyph glyph, String text);
}
