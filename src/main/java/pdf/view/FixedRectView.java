/*
 * Wraps a fixed java.awt.Rectangle as an item element whose width and height come straight from
 * that rectangle. Its size does not change with the layout context, and it cannot be resized or
 * copied.
 */
package pdf.view;

import context.LayoutContext;

import java.awt.Rectangle;

public class FixedRectView extends ItemElement {

  private final Rectangle bounds;
  
  public FixedRectView(Rectangle bounds) {
    this.bounds = bounds;
  }
  
  @Override
  public int getPreferredWidth() {
    return bounds.width;
  }

  @Override
  protected int computeHeight(LayoutContext context) {
    return bounds.height;
  }

  @Override
  protected boolean isFixedSize() {
    return true;
  }

  @Override
  public Rectangle getVisibleBounds(int width, int height, LayoutContext context) {
    // The width and height arguments and the context are ignored. The origin is the rectangle's
    // position negated, so a rectangle at (10, 20) yields bounds starting at (-10, -20).
    return new Rectangle(-bounds.x, -bounds.y, bounds.width, bounds.height);
  }

  @Override
  public int getWidth() {
    return bounds.width;
  }
  
  @Override
  public int getHeight() {
    return bounds.height;
  }

  @Override
  public boolean isResizable() {
    return false;
  }

  @Override
  public Rectangle getLayoutBounds(int width, int height, LayoutContext context) {
    // This uses the same negated-origin rectangle as getVisibleBounds, so the visible bounds and
    // the layout bounds always match.
    return new Rectangle(-bounds.x, -bounds.y, bounds.width, bounds.height);
  }
  
  @Override
  protected int computeWidth(LayoutContext context) {
    return bounds.width;
  }

  @Override
  public ItemElement copy() {
    // Every call throws IllegalArgumentException, so callers must not copy this element.
    throw new IllegalArgumentException("cannot be copied");
  }

}
