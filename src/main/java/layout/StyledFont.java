/*
 * Pairs a Typeface2 with a TextStyle. Both are set once in the constructor and have no setters.
 */
package layout;

import font.Typeface2;
import style.TextStyle;

public class StyledFont {

	private Typeface2 typeface;
	private TextStyle style;

	public StyledFont(Typeface2 typeface, TextStyle style) {
		this.typeface = typeface;
		this.style = style;
	}

	public Typeface2 getTypeface() {
		return typeface;
	}

	public TextStyle getStyle() {
		return style;
	}

}
