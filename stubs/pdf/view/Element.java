// Stand-in for a leaf element: the text-like box ElementLayouter places items at and RowLayout binds cell texts to.
package pdf.view;

import layout.TableModel;

import java.util.List;

public interface Element extends Box {

	Box getContent();

	int getWidth();

	int getX();

	int getWidthOffset();

	boolean isWrappable();

	/** Gives the element the live text list of the cell it was filed in. */
	void bindTexts(List<Drawable2> texts, TableModel model);
}
