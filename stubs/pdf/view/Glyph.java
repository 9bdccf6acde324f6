// Stand-in for a glyph: only its width is asked for.
package pdf.view;

public interface Glyph {
	float getWidth();
}
