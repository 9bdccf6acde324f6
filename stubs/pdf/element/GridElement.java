// Stand-in for a grid box: whether it has a header or footer, and its grid.
package pdf.element;

public interface GridElement {

	boolean hasHeader();

	boolean hasFooter();

	GridLayout getGrid();
}
