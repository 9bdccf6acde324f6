// Stand-in for the marker that closes a highlighted cell'\''s draw lists: holds a shape, which may be null.
package pdf.view;

import java.awt.Shape;

public class EmptyMarker implements Drawable2 {

	private final Shape shape;

	public EmptyMarker(Shape shape) {
		this.shape = shape;
	}
}
