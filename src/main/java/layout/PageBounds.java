/*
 * Pairs a page size with a content area. copy builds a new Dimension and Rectangle from the
 * current ones, so the copy can be changed without affecting this object. copy throws
 * NullPointerException if either value is unset.
 */
package layout;

import java.awt.Dimension;
import java.awt.Rectangle;

public class PageBounds {

	private Dimension size;
	private Rectangle area;

	public PageBounds() {
	}

	public PageBounds copy() {
		PageBounds bounds = new PageBounds();
		bounds.setSize(new Dimension(this.size));
		bounds.setArea(new Rectangle(this.area));
		return bounds;
	}

	public Rectangle getArea() {
		return this.area;
	}

	public Dimension getSize() {
		return this.size;
	}

	public void setArea(Rectangle area) {
		this.area = area;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

}
