// Stand-in for a placed item box: plain fields (x, width, content, node) and neutral answers; subclasses such as FixedRectView give the size.
package pdf.view;

import context.LayoutContext;
import graphics.Paint2;
import layout.PageBounds;
import layout.RenderContext;
import layout.TableModel;
import property.PropertyKey;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

/**
 * Geometry: the box sits at (getOffsetX(), getOffsetY()) = (x, 0) with size getWidth() x
 * getHeight(); a subclass overrides these to move or size it. Layout steps (place, bind, addTo,
 * clear) do nothing, and the item never overflows, splits, strokes or highlights.
 */
public class ItemElement implements Box {

	/** The style queries ElementLayouter makes; all false and no values by default. */
	public interface Style {
		default boolean isBlockLevel() {
			return false;
		}

		default boolean isFloating() {
			return false;
		}

		default boolean isSplittable() {
			return false;
		}

		default Object getValue(PropertyKey key) {
			return null;
		}
	}

	/** The metric ElementLayouter offsets x by when it has a results list. */
	public interface Metrics {
		int getLeftOffset();
	}

	private static final Style PLAIN_STYLE = new Style() {
	};
	private static final Metrics NO_METRICS = () -> 0;

	private int x;
	private int width;
	private Box content;
	private Element element;
	private TableModel tableModel;

	public ItemElement() {
	}

	/** Not called by the given files: TableModel binds its box here, so getTableModel() answers. */
	public void setTableModel(TableModel tableModel) {
		this.tableModel = tableModel;
	}

	// ---- size: overridden by FixedRectView

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return 0;
	}

	public int getPreferredWidth() {
		return getWidth();
	}

	protected int computeWidth(LayoutContext context) {
		return getPreferredWidth();
	}

	protected int computeHeight(LayoutContext context) {
		return getHeight();
	}

	protected boolean isFixedSize() {
		return false;
	}

	public boolean isResizable() {
		return true;
	}

	public Rectangle getVisibleBounds(int width, int height, LayoutContext context) {
		return new Rectangle(0, 0, width, height);
	}

	public Rectangle getLayoutBounds(int width, int height, LayoutContext context) {
		return new Rectangle(0, 0, width, height);
	}

	public ItemElement copy() {
		throw new UnsupportedOperationException("the stand-in item cannot be copied");
	}

	// ---- calls from ElementLayouter

	public Style getStyle() {
		return PLAIN_STYLE;
	}

	public Metrics getMetrics() {
		return NO_METRICS;
	}

	public void setContent(Box content) {
		this.content = content;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void bind(RenderContext context) {
	}

	public void place(RenderContext context) {
	}

	public void addTo(RenderContext context) {
	}

	public void clear() {
	}

	public int getLineIndex() {
		return 0;
	}

	public boolean isOverflowingIn(RenderContext context) {
		return false;
	}

	public int measureOverflow(RenderContext context, Object value, boolean apply) {
		return 0;
	}

	public boolean canSplit(RenderContext context) {
		return false;
	}

	// ---- calls from RowLayout

	public Paint2 getBackground() {
		return null;
	}

	public boolean hasStroke() {
		return false;
	}

	public boolean hasHighlight(pdf.layout.LayoutContext context) {
		return false;
	}

	public Rectangle getHighlightShape(pdf.layout.LayoutContext context) {
		return null;
	}

	public boolean isComposite() {
		return false;
	}

	// ---- Box

	@Override
	public PageBounds getPageBounds(pdf.layout.LayoutContext context, boolean visible) {
		Rectangle area = getBounds(context);
		PageBounds bounds = new PageBounds();
		bounds.setArea(area);
		bounds.setSize(area.getSize());
		return bounds;
	}

	@Override
	public PageBounds getOwnBounds() {
		return getPageBounds(null, false);
	}

	@Override
	public TableModel getTableModel() {
		return tableModel;
	}

	@Override
	public Rectangle getBounds(pdf.layout.LayoutContext context) {
		return getLocalBounds(getOffsetX(), getOffsetY(), context);
	}

	@Override
	public Area getClip(pdf.layout.LayoutContext context) {
		return null;
	}

	@Override
	public Rectangle getLocalBounds(int offsetX, int offsetY, pdf.layout.LayoutContext context) {
		return new Rectangle(offsetX, offsetY, getWidth(), getHeight());
	}

	@Override
	public int getOffsetX() {
		return x;
	}

	@Override
	public int getOffsetY() {
		return 0;
	}

	@Override
	public Box getOwner() {
		return null;
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public Box getChild(int index) {
		throw new IndexOutOfBoundsException("the stand-in item has no children: " + index);
	}

	@Override
	public boolean intersects(pdf.layout.LayoutContext context, Shape shape) {
		return shape.intersects(getBounds(context));
	}

	@Override
	public Box getBody() {
		return this;
	}
}
