// Stand-in for a highlight shape in a cell'\''s draw lists: holds the shape.
package pdf.view;

import java.awt.Shape;

public class ShapeItem implements Drawable2 {

	private final Shape shape;

	public ShapeItem(Shape shape) {
		this.shape = shape;
	}
}
