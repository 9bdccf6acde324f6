// Stand-in for a box that can be highlighted: RowLayout files highlighted ones as cell markers.
package pdf.element;

public interface HighlightElement {
	boolean isHighlighted();
}
