// Stand-in for a box of the layout tree: the geometry and tree queries RowLayout and ElementLayouter make.
package pdf.view;

import layout.PageBounds;
import layout.TableModel;
import pdf.layout.LayoutContext;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

public interface Box extends Drawable2 {

	/** Bounds on the page; null when the box has none. */
	PageBounds getPageBounds(LayoutContext context, boolean visible);

	/** The box's own bounds, without children; null when it has none. */
	PageBounds getOwnBounds();

	TableModel getTableModel();

	Rectangle getBounds(LayoutContext context);

	/** Clip area, or null for no clip. */
	Area getClip(LayoutContext context);

	Rectangle getLocalBounds(int offsetX, int offsetY, LayoutContext context);

	int getOffsetX();

	int getOffsetY();

	/** The box owning this one, or null. */
	Box getOwner();

	int getChildCount();

	Box getChild(int index);

	boolean intersects(LayoutContext context, Shape shape);

	/** The box whose content block-level items take (see ElementLayouter.layoutBlock). */
	Box getBody();
}
