package app.layout;

import layout.PageBounds;
import layout.TableModel;

import pdf.element.GridElement;
import pdf.element.GridLayout;
import pdf.element.HighlightElement;
import pdf.layout.LayoutContext;
import pdf.style.Alignment;
import pdf.view.Box;
import pdf.view.Drawable2;
import pdf.view.Element;
import pdf.view.ElementGroup;
import pdf.view.EmptyMarker;
import pdf.view.ItemElement;
import pdf.view.PageView;
import pdf.view.Segment;
import pdf.view.ShapeItem;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Buckets drawable elements into per-row and per-cell content lists.
 * Spatial queries use a row index over the vertical spans of the segments.
 */
public class RowLayout {
	private final List<Segment> items;
	private final List<CellContent> cells;
	private final RangeFinder finder;
	private final int offset;

	/**
	 * Binary-search index for row/segment lookup at a given y coordinate.
	 * Uses a cursor to skip most binary searches during sequential cursor movement.
	 */
	public static class RangeFinder {
		/** Items to search. */
		private final List<Segment> items;
		/** Last found index for O(1) sequential lookups. */
		private int cursor = 0;

		/**
		 * @param items items to search across; caller holds ownership
		 */
		public RangeFinder(final List<Segment> items) {
			// The list is kept by reference, so later changes to it are seen by lookups.
			this.items = items;
		}

		/**
		 * Locate the item whose span contains the given value.
		 *
		 * @param c current layout context
		 * @param testValue value in page coordinates
		 * @return {@code -1} if the value is negative or not found; {@code -2} if the value is at
		 *         or past the end of the last item; otherwise the index of the matching item
		 */
		private int search(final LayoutContext c, final int testValue) {
			if (testValue < 0) {
				return -1;
			}

			// O(1): cursor against the last-found index
			final Segment cursorItem = items.get(cursor);
			// This requires a non-empty list, since the cursor starts at 0. Spans are half-open:
			// top is inclusive and bottom exclusive. A hit on the cursor leaves the cursor
			// unchanged.
			if (testValue >= cursorItem.getTop() && testValue < cursorItem.getBottom()) {
				return cursor;
			}

			// O(1): last item
			final Segment last = items.get(items.size() - 1);
			if (testValue >= last.getTop() && testValue < last.getBottom()) {
				cursor = items.size() - 1;
				return cursor;
			}

			// O(1): value is after the last item end
			if (testValue >= last.getBottom()) {
				// A value at or past the last bottom returns -2, which indexOf maps to the last
				// index, not to a miss.
				return -2;
			}

			// O(5): scan backwards from the end
			final int size = items.size();
			// This checks at most the last five items, newest first, and stops at index 0 for
			// shorter lists.
			for (int i = size - 1; i >= 0 && i >= size - 5; i--) {
				final Segment candidate = items.get(i);
				if (testValue >= candidate.getTop() && testValue < candidate.getBottom()) {
					cursor = i;
					return i;
				}
			}

			// O(log n): binary search fallback
			final int limit = size - 6;
			// The binary search covers only indices 0 to size - 6, the part the five-item tail
			// scan skipped. For example, size 12 scans 11 down to 7 here and searches 0 to 6. For
			// size 5 or less the limit is negative and the loop is skipped. It assumes the spans
			// are sorted by top and do not overlap.
			int i = 0;
			int k = limit;
			while (i <= k) {
				final int j = (i + k) >> 1;
				final Segment candidate = items.get(j);
				if (testValue >= candidate.getTop() && testValue < candidate.getBottom()) {
					cursor = j;
					return j;
				}
				if (candidate.getTop() < testValue) {
					i = j + 1;
				} else {
					k = j - 1;
				}
			}

			// Reached for a value below the first span or inside a gap between spans; indexOf
			// turns this into row 0.
			return -1;
		}

		/**
		 * Resolve a value to a safe index.
		 *
		 * @param c current layout context
		 * @param testValue value in page coordinates
		 * @return the matching index, clamped to {@code 0} or {@code items.size() - 1}
		 */
		public int indexOf(final LayoutContext c, final int testValue) {
			final int result = search(c, testValue);

			// A negative value, a gap, or a value before the first span all resolve to index 0.
			if (result == -1) {
				return 0;
			}

			if (result == -2) {
				return items.size() - 1;
			}

			return result;
		}
	}

	/** Corner points of a transformed rectangle. */
	private static class CornerPoints {
		/** Transformed top-left corner. */
		private final Point2D topLeft;
		/** Transformed top-right corner. */
		private final Point2D topRight;
		/** Transformed bottom-left corner. */
		private final Point2D bottomLeft;
		/** Transformed bottom-right corner. */
		private final Point2D bottomRight;

		/**
		 * Creates a corner set.
		 *
		 * @param topLeft top-left point
		 * @param topRight top-right point
		 * @param bottomLeft bottom-left point
		 * @param bottomRight bottom-right point
		 */
		private CornerPoints(final Point2D topLeft, final Point2D topRight,
				final Point2D bottomLeft, final Point2D bottomRight) {
			this.topLeft = topLeft;
			this.topRight = topRight;
			this.bottomLeft = bottomLeft;
			this.bottomRight = bottomRight;
		}
	}

	/** A cell coordinate [row, column] where column={@code -1} marks the row itself. */
	public static class CellIndex {
		/** Row index. */
		public final int row;
		/** Column index, or -1 for the row itself. */
		public final int column;

		private CellIndex(final int row, final int column) {
			this.row = row;
			this.column = column;
		}
	}

	/** Strategy applied to a child cell whose bounds intersect a box during child-cell collection. */
	private interface CellAction {
		/**
		 * Apply this action to a cell.
		 *
		 * @param we layout instance used to access collection logic
		 * @param cell target cell
		 * @param box source box
		 * @param shape highlight shape, or null
		 * @param con current table model
		 * @return true when the cell should be added to the shape list
		 */
		boolean apply(final RowLayout we, final CellContent cell,
				final Box box, final Shape shape, final TableModel con);

		/** 2 = test with intersectsBounds, otherwise test with intersectsElement. */
		int mode();
	}

	/** Registers a linked item on a cell. */
	private static class ClearAction implements CellAction {
		/** Singleton instance. */
		private static final CellAction INSTANCE = new ClearAction();

		@Override
		public int mode() {
			// Mode 1 tests against layout bounds. apply registers the box as a link and never
			// reports a highlighted cell.
			return 1;
		}

		@Override
		public boolean apply(final RowLayout we, final CellContent cell,
				final Box box, final Shape shape, final TableModel con) {
			cell.addLink((ItemElement) box);
			return false;
		}
	}

	/** Registers a text element (leaf) on a cell. */
	private static class LinkAction implements CellAction {
		/** Singleton instance. */
		private static final CellAction INSTANCE = new LinkAction();

		@Override
		public int mode() {
			// Mode 2 tests against own bounds. apply registers the box as text and binds it to the
			// cell's live text list.
			return 2;
		}

		@Override
		public boolean apply(final RowLayout we, final CellContent cell,
				final Box box, final Shape shape, final TableModel con) {
			cell.addText(box);
			((Element) box).bindTexts(cell.texts(), con);
			return false;
		}
	}

	/** Collects all drawable items (lines, fills, strokes, markers) and the highlight shape for a box. */
	private static class ShapeAction implements CellAction {
		/** Singleton instance. */
		private static final CellAction INSTANCE = new ShapeAction();

		@Override
		public int mode() {
			return 1;
		}

		@Override
		public boolean apply(final RowLayout we, final CellContent cell,
				final Box box, final Shape shape, final TableModel con) {
			// Returning true tells the caller to record the cell so its lists are closed with an
			// EmptyMarker later.
			we.addToCell(box, cell);
			if (shape != null) {
				cell.addShape(new ShapeItem(shape));
				return true;
			}
			return false;
		}
	}

	/** Holds cached cell metadata, sometimes with nested child cells. */
	public static class CellContent {
		private List<Drawable2> lines = null;
		private List<Drawable2> texts = null;
		private List<HighlightElement> markers = null;
		/** Fill items collected during layoutRange. */
		private List<Drawable2> fills = null;
		/** Stroke items collected during layoutRange. */
		private List<Drawable2> strokes = null;
		private List<ItemElement> links = null;
		/** Nested cell contents. */
		private List<CellContent> children = null;
		/** Tracks whether any non-marker item reached the stroke list. */
		private boolean hasStrokes = false;
		/** Tracks whether any non-marker item reached the fill list. */
		private boolean hasFills = false;
		/** Cached layout bounds for this cell, computed lazily. */
		private Rectangle layoutBounds = null;
		/** Cached bounds for cell index 0 only. */
		private Rectangle cellBounds = null;

		/**
		 * Markers and links are left out; only the four draw lists receive the closing marker.
		 */
		private void addAllLists(final EmptyMarker marker) {
			addLine(marker);
			addText(marker);
			addFill(marker);
			addStroke(marker);
		}

		private void addLine(final Drawable2 drawable) {
			if (lines == null) {
				lines = new ArrayList<>();
			}

			lines.add(drawable);
		}

		private void addLink(final ItemElement item) {
			if (links == null) {
				links = new ArrayList<>();
			}

			links.add(item);
		}

		private void addText(final Drawable2 drawable) {
			if (texts == null) {
				texts = new ArrayList<>();
			}

			texts.add(drawable);
		}

		private void addStroke(final Drawable2 drawable) {
			if (strokes == null) {
				strokes = new ArrayList<>();
			}
			strokes.add(drawable);
			// ShapeItem and EmptyMarker are marker types; they don't count as real strokes
			if (!(drawable instanceof ShapeItem) && !(drawable instanceof EmptyMarker)) {
				hasStrokes = true;
			}
		}

		private void addFill(final Drawable2 drawable) {
			if (fills == null) {
				fills = new ArrayList<>();
			}
			fills.add(drawable);
			if (!(drawable instanceof ShapeItem) && !(drawable instanceof EmptyMarker)) {
				hasFills = true;
			}
		}

		private void addChild(final CellContent child) {
			if (children == null) {
				children = new ArrayList<>();
			}

			children.add(child);
		}

		private void addMarker(final HighlightElement marker) {
			if (markers == null) {
				markers = new ArrayList<>();
			}
			markers.add(marker);
		}

		private void addShape(final ShapeItem item) {
			addLine(item);
			addText(item);
			addFill(item);
			addStroke(item);
		}

		/** Returns cached bounds for this cell, computing lazily from the segment. */
		private Rectangle cachedBounds(final Segment segment, final LayoutContext c) {
			// Computed once from the first segment passed; later calls ignore the argument. Each
			// row's content is always paired with the same segment.
			if (layoutBounds == null) {
				layoutBounds = segment.getBounds(c);
			}

			return layoutBounds;
		}

		/** Bounds for a specific cell index. Caches cell-0 bounds; other indices use the passed Segment. */
		public Rectangle boundsAt(final Segment segment, final LayoutContext c, final int cell) {
			// Only cell 0 is cached. Other indices ask the segment again on every call.
			if (cell != 0 || cellBounds != null) {
				return cell == 0 ? cellBounds : segment.getCellBounds(c, cell);
			}
			cellBounds = segment.getCellBounds(c, cell);
			return cellBounds;
		}

		/**
		 * Returns true iff a child exists at the given index.
		 *
		 * @param index child index
		 * @return true if the child exists
		 */
		public boolean hasChildAt(final int index) {
			return children != null && index < children.size();
		}

		public List<Drawable2> getLines() {
			return lines == null ? Collections.emptyList() : lines;
		}

		public List<Drawable2> texts() {
			return texts == null ? Collections.emptyList() : texts;
		}

		public List<HighlightElement> getMarkers() {
			return markers == null ? Collections.emptyList() : markers;
		}

		public List<Drawable2> getFills() {
			// This stays empty while only ShapeItem or EmptyMarker entries were added. Once a real
			// fill arrives, the whole live list is returned, markers included.
			return hasFills ? fills : Collections.emptyList();
		}

		public List<Drawable2> getStrokes() {
			// This uses the same rule as getFills: markers alone yield an empty list, and a real
			// stroke exposes the whole live list.
			return hasStrokes ? strokes : Collections.emptyList();
		}

		public List<ItemElement> getLinks() {
			return links == null ? Collections.emptyList() : links;
		}

		public List<CellContent> getChildren() {
			return children == null ? Collections.emptyList() : children;
		}
	}

	/**
	 * @param items row segments; caller holds ownership
	 * @param firstRow first row; following rows map to {@code firstRow + index}
	 * @param lastRow last row
	 */
	public RowLayout(final List<Segment> items, final int firstRow, final int lastRow) {
		this.items = items;
		// lastRow must not be below firstRow - 1, since a negative capacity throws. firstRow - 1
		// gives an empty layout.
		cells = new ArrayList<>(lastRow - firstRow + 1);
		finder = new RangeFinder(items);
		offset = firstRow;

		for (int i = firstRow; i <= lastRow; i++) {
			cells.add(new CellContent());
		}
	}

	/**
	 * Index of the row containing the (transformed) max Y of p.
	 *
	 * @param c current layout context
	 * @param p box to test
	 * @param items row segments; caller holds ownership
	 * @return the matching index
	 */
	public static int rowIndexAtMaxY(final LayoutContext c, final Box p,
			final List<Segment> items) {
		final RangeFinder finder = new RangeFinder(items);
		final Rectangle area = p.getPageBounds(c, true).getArea();
		final AffineTransform transform = p.getTableModel().getTransform();
		// With a transform, the largest Y among the four transformed corners is used; the int cast
		// truncates, for example 99.7 becomes 99.
		final double testY = transform == null ? area.getMaxY()
				: transformedMaxY(area, transform);
		return finder.indexOf(c, (int) testY);
	}

	/**
	 * Index of the row containing the (transformed) min Y of p.
	 *
	 * @param c current layout context
	 * @param p box to test
	 * @param items row segments; caller holds ownership
	 * @return the matching index
	 */
	public static int rowIndexAtMinY(final LayoutContext c, final Box p,
			final List<Segment> items) {
		final RangeFinder finder = new RangeFinder(items);
		final Rectangle area = p.getPageBounds(c, true).getArea();
		final AffineTransform transform = p.getTableModel().getTransform();
		final double testY = transform == null ? area.getMinY()
				: transformedMinY(area, transform);
		return finder.indexOf(c, (int) testY);
	}

	/**
	 * Item bounds with the current transform applied and clipped to the item's clip area.
	 *
	 * @param c current layout context
	 * @param item box to size
	 * @param items row segments; caller holds ownership
	 * @return the transformed item bounds clipped to the clip area, if any
	 */
	public static Rectangle clippedBounds(final LayoutContext c,
			final Box item, final List<Segment> items) {
		final Rectangle bounds = item.getBounds(c);
		final AffineTransform tran = item.getTableModel().getTransform();
		final java.awt.geom.Area clip = item.getClip(c);
		transformBounds(bounds, tran);
		return clipToArea(bounds, clip);
	}

	/**
	 * Index of the row containing the given Y.
	 *
	 * @param c current layout context
	 * @param y value in page coordinates
	 * @param items row segments; caller holds ownership
	 * @return the matching index
	 */
	public static int rowIndexAt(final LayoutContext c, final double y,
			final List<Segment> items) {
		final RangeFinder finder = new RangeFinder(items);
		return finder.indexOf(c, (int) y);
	}

	/**
	 * Local item bounds with the current transform applied and clipped to the item's clip area.
	 *
	 * @param c current layout context
	 * @param item box to size
	 * @return the transformed local bounds with any clip area applied
	 */
	public static Rectangle clippedLocalBounds(final LayoutContext c, final Box item) {
		final Rectangle ll = item.getLocalBounds(item.getOffsetX(), item.getOffsetY(), c);
		final AffineTransform tran = item.getTableModel().getTransform();
		final java.awt.geom.Area clip = item.getClip(c);

		transformBounds(ll, tran);
		return clipToArea(ll, clip);
	}

	/**
	 * Lists the rows touched by the union bounds of the table model, each followed by the
	 * cells it touches when the row has cells.
	 *
	 * @param c current layout context
	 * @param con current table model
	 * @param items row segments; caller holds ownership
	 * @return the row and cell indices; the caller owns the list
	 */
	public static List<CellIndex> buildIndexList(final LayoutContext c, final TableModel con, final List<Segment> items) {
		final RangeFinder rf = new RangeFinder(items);
		final Rectangle rb = unionBounds(c, con);
		final Box we = con.getRoot();

		// Transform and clip the union bounds like the root's own bounds.
		final AffineTransform tran = we.getTableModel().getTransform();
		final java.awt.geom.Area clip = we.getClip(c);

		// transformBounds writes into rb.
		transformBounds(rb, tran);
		final Rectangle rbClipped = clipToArea(rb, clip);

		final int startIndex = rf.indexOf(c, (int) rbClipped.getMinY());
		final int stopIndex = rf.indexOf(c, (int) rbClipped.getMaxY());
		final List<CellIndex> list = new ArrayList<>();

		for (int i = startIndex; i <= stopIndex; i++) {
			// Each row gets a row-level entry with column -1 before its cell entries.
			list.add(new CellIndex(i, -1)); // row-level entry
			if (items.get(i).hasCells()) {
				// cells up to the furthest one touched by either horizontal edge
				final int rowEnd = items.get(i).cellIndexAt(c, (int) rbClipped.getMaxX());
				final int rowStart = items.get(i).cellIndexAt(c, (int) rbClipped.getMinX());
				final int maxCell = Math.max(rowEnd, rowStart);
				// Entries run from cell 0 up to, but not including, the farther edge's index,
				// capped at the cell count. For example, indices 2 and 5 with 4 cells give cells 0
				// to 3.
				final int safeEnd = Math.min(maxCell, items.get(i).getCellCount());

				for (int j = 0; j < safeEnd; j++) {
					list.add(new CellIndex(i, j));
				}
			}
		}

		return list;
	}

	/**
	 * Cell index bound for a rectangle in a segment, depending on the segment's alignment.
	 *
	 * @param c current layout context
	 * @param rect rectangle to test
	 * @param segment row segment
	 * @return the cell index, or {@code -1} if the segment has no cells
	 */
	public static int lastVisibleIndex(final LayoutContext c, final Rectangle rect,
			final Segment segment) {
		if (!segment.hasCells()) {
			return -1;
		}

		if (segment.getAlignment() == Alignment.LEFT) {
			// Left alignment uses the cell at the left edge minus one; other alignments use the
			// cell at the right edge.
			return Math.min(segment.cellIndexAt(c, (int) rect.getMinX()) - 1, segment.getCellCount());
		} else {
			return Math.min(segment.cellIndexAt(c, (int) rect.getMaxX()), segment.getCellCount());
		}
	}

	/**
	 * Union bounds for the root and all linked items.
	 *
	 * @param c current layout context
	 * @param con current table model
	 * @return the owned union bounds
	 */
	public static Rectangle unionBounds(final LayoutContext c, final TableModel con) {
		final Rectangle rb = boundsOf(c, con.getRoot());

		for (final ItemElement el : con.getLinkedItems()) {
			// Rectangle.add grows rb to cover each linked item; with no links, only the root's
			// bounds remain.
			rb.add(boundsOf(c, el));
		}

		return rb;
	}

	private static Rectangle boundsOf(final LayoutContext c, final Box item) {
		return item.getPageBounds(c, true).getArea();
	}

	/** Replaces the rectangle's bounds with the bounding box of its transformed corners. */
	private static Rectangle transformBounds(final Rectangle rect, final AffineTransform tran) {
		if (tran == null) {
			return rect;
		}

		final CornerPoints cp = transformCorners(rect, tran);
		final double minX = minX(cp);
		final double minY = minY(cp);
		// Min and extent are truncated separately. For example, minX 0.6 and maxX 10.2 give x 0
		// and width 9. The given rectangle is overwritten in place.
		rect.setBounds((int) minX, (int) minY,
			(int) (maxX(cp) - minX),
			(int) (maxY(cp) - minY));
		return rect;
	}

	private static Rectangle clipToArea(final Rectangle rect, final java.awt.geom.Area area) {
		if (area == null) {
			return rect;
		}

		// The result is the integer bounding box of the intersection. An empty intersection gives
		// a zero-size rectangle at the origin.
		final java.awt.geom.Area aa = new java.awt.geom.Area(rect);
		aa.intersect(area);
		return aa.getBounds();
	}

	private static CornerPoints transformCorners(final Rectangle rect, final AffineTransform tran) {
		// All four corners are needed because rotation or shear can move any corner to an extreme.
		final Point2D.Double tl = new Point2D.Double(rect.getMinX(), rect.getMinY());
		final Point2D.Double tr = new Point2D.Double(rect.getMaxX(), rect.getMinY());
		final Point2D.Double bl = new Point2D.Double(rect.getMinX(), rect.getMaxY());
		final Point2D.Double br = new Point2D.Double(rect.getMaxX(), rect.getMaxY());

		return new CornerPoints(
			tran.transform(tl, null),
			tran.transform(tr, null),
			tran.transform(bl, null),
			tran.transform(br, null));
	}

	private static double maxX(final CornerPoints cp) {
		return Math.max(Math.max(cp.topLeft.getX(), cp.topRight.getX()),
			Math.max(cp.bottomLeft.getX(), cp.bottomRight.getX()));
	}

	private static double maxY(final CornerPoints cp) {
		return Math.max(Math.max(cp.topLeft.getY(), cp.topRight.getY()),
			Math.max(cp.bottomLeft.getY(), cp.bottomRight.getY()));
	}

	private static double minX(final CornerPoints cp) {
		return Math.min(Math.min(cp.topLeft.getX(), cp.topRight.getX()),
			Math.min(cp.bottomLeft.getX(), cp.bottomRight.getX()));
	}

	private static double minY(final CornerPoints cp) {
		return Math.min(Math.min(cp.topLeft.getY(), cp.topRight.getY()),
			Math.min(cp.bottomLeft.getY(), cp.bottomRight.getY()));
	}

	private static double transformedMaxY(final Rectangle area, final AffineTransform tran) {
		final CornerPoints cp = transformCorners(area, tran);
		return maxY(cp);
	}

	private static double transformedMinY(final Rectangle area, final AffineTransform tran) {
		final CornerPoints cp = transformCorners(area, tran);
		return minY(cp);
	}

	protected int endRow() {
		// This is the inclusive last row.
		return offset + cells.size() - 1;
	}

	protected int startRow() {
		return offset;
	}

	/**
	 * Segments are indexed by absolute row number, while cells are indexed by row minus offset.
	 * The same row number must therefore be valid in both lists.
	 */
	protected Segment itemAt(final int index) {
		return items.get(index);
	}

	protected CellContent cellAt(final int index) {
		return cells.get(index - offset);
	}

	/**
	 * Ensure child exists at index, growing the child list if needed.
	 *
	 * @param parent parent content
	 * @param index child index
	 * @return the existing or newly allocated child
	 */
	private CellContent ensureChild(final CellContent parent, final int index) {
		// This pads with empty contents so child positions match cell indices. For example, index
		// 3 with no children adds four.
		while (index >= parent.getChildren().size()) {
			parent.addChild(new CellContent());
		}
		return parent.getChildren().get(index);
	}

	private void addToCell(final Box box, final CellContent cell) {
		// Every box lands in lines. Fills take only items with a background, strokes only items
		// with a stroke, and markers only highlighted elements.
		cell.addLine(box);

		if (box instanceof ItemElement) {
			final ItemElement il = (ItemElement) box;

			if (il.getBackground() != null) {
				cell.addFill(il);
			}

			if (il.hasStroke()) {
				cell.addStroke(il);
			}
		}

		if (box instanceof HighlightElement) {
			final HighlightElement el = (HighlightElement) box;

			if (el.isHighlighted()) {
				cell.addMarker(el);
			}
		}
	}

	/**
	 * indexOf can return rows outside this layout's span; clamping keeps cellAt within the cell
	 * list.
	 */
	protected int clampEnd(final int index) {
		return Math.min(index, endRow());
	}

	protected int clampStart(final int index) {
		return Math.max(index, startRow());
	}

	protected int maxRowFor(final LayoutContext c, final Box p,
			final AffineTransform tran) {
		final PageBounds pageBounds = p.getPageBounds(c, true);
		if (pageBounds == null) {
			// A missing bound yields -1. As an end row this makes range loops run zero times; as a
			// start row, clampStart raises it to startRow().
			return -1;
		}

		final Rectangle area = pageBounds.getArea();
		if (area == null) {
			return -1;
		}

		final double testY = tran == null ? area.getMaxY() : transformedMaxY(area, tran);
		return finder.indexOf(c, (int) testY);
	}

	protected int maxRowForRect(final LayoutContext c, final Rectangle area,
			final AffineTransform tran) {
		final double testY = tran == null ? area.getMaxY() : transformedMaxY(area, tran);
		return finder.indexOf(c, (int) testY);
	}

	protected int minRowFor(final LayoutContext c, final Box p,
			final AffineTransform tran) {
		final PageBounds pageBounds = p.getPageBounds(c, true);
		if (pageBounds == null) {
			return -1;
		}

		final Rectangle area = pageBounds.getArea();
		if (area == null) {
			return -1;
		}

		final double testY = tran == null ? area.getMinY() : transformedMinY(area, tran);
		return finder.indexOf(c, (int) testY);
	}

	protected int minRowForRect(final LayoutContext c, final Rectangle area,
			final AffineTransform tran) {
		final double testY = tran == null ? area.getMinY() : transformedMinY(area, tran);
		return finder.indexOf(c, (int) testY);
	}

	/**
	 * Collect the content of the table model's root into the rows.
	 *
	 * @param c current layout context
	 * @param con current table model
	 */
	public void layout(final LayoutContext c, final TableModel con) {
		if (con.isGroup()) {
			layoutRowChildren(c, con);
		} else {
			// -2 fills both rows and their cells.
			layoutElement(c, con, con.getRoot(), -2);
		}
	}

	public void layoutElement(final LayoutContext c, final TableModel con,
			final Box box, final int index) {
		final int startRow;
		final int endRow;

		// ItemElements are placed by layout bounds; other boxes are placed by page bounds.
		if (box instanceof ItemElement) {
			final Rectangle area = box.getBounds(c);
			startRow = minRowForRect(c, area, con.getTransform());
			endRow = maxRowForRect(c, area, con.getTransform());
		} else {
			startRow = minRowFor(c, box, con.getTransform());
			endRow = maxRowFor(c, box, con.getTransform());
		}
		layoutRange(c, con, box, startRow, endRow, index);
	}

	/**
	 * Collect display items for the given row range.
	 *
	 * @param c current layout context
	 * @param con current table model
	 * @param box box to inspect
	 * @param ri inclusive first row
	 * @param rj inclusive last row
	 * @param index indexed cell, {@code -2} (rows and cells), or {@code -1} (rows only)
	 */
	public void layoutRange(final LayoutContext c, final TableModel con,
			final Box box, final int ri, final int rj, final int index) {
		// A box from another table model is skipped along with its whole subtree.
		if (con != box.getTableModel()) {
			return;
		}

		if (box instanceof Element) {
			for (int i = clampStart(ri); i <= clampEnd(rj); i++) {
				if (index == -2) {
					placeLeaf(c, con, (Element) box, i, true);
				} else if (index == -1) {
					placeLeaf(c, con, (Element) box, i, false);
				} else {
					placeLeafIndexed(c, con, (Element) box, i, index);
				}
			}
		} else {
			// cache lines, fills, strokes, markers, and any highlight shape by row
			List<CellContent> shapeCells = null;

			// An owned ItemElement other than the root adds nothing of its own here, and the child
			// loops below skip it as well.
			if (!(box.getOwner() != null && con.getRoot() != box && box instanceof ItemElement)) {
				final Rectangle shape;
				final ItemElement el;

				// A highlight is taken only when drawing into a PageView. shapeCells is allocated
				// together with the shape because every collector adds to it whenever the shape is
				// non-null.
				if (c instanceof PageView
						&& box instanceof ItemElement
						&& (el = (ItemElement) box).hasHighlight(c)) {
					shape = el.getHighlightShape(c);
					shapeCells = new ArrayList<>();
				} else {
					shape = null;
				}

				if (index == -2) {
					collectRange(c, con, box, ri, rj, shape, shapeCells, true);
				} else if (index == -1) {
					collectRange(c, con, box, ri, rj, shape, shapeCells, false);
				} else {
					collectIndexed(c, con, box, ri, rj, shape, shapeCells, index);
				}
			}

			// Because && binds tighter than ||, this reads as (grid with a header) or (grid with a
			// footer), so a grid with neither takes the plain branch below.
			if (box instanceof GridElement && ((GridElement) box).hasHeader()
					|| box instanceof GridElement
						&& ((GridElement) box).hasFooter()) {
				final GridLayout grid = ((GridElement) box).getGrid();

				// Paged layout applies only to an unowned or root grid in a PageView. Otherwise
				// the grid's children are laid out once, directly.
				if (grid.isPaged() && (box.getOwner() == null || box == con.getRoot())
						&& c instanceof PageView) {
					layoutGrid(c, con, box, index);
				} else if (box.getOwner() == null || box == con.getRoot()) {
					for (int i = 0; i < box.getChildCount(); i++) {
						layoutElement(c, con, box.getChild(i), index);
					}
				}
			} else if (box.getOwner() == null || box == con.getRoot()) {
				for (int i = 0; i < box.getChildCount(); i++) {
					layoutElement(c, con, box.getChild(i), index);
				}
			}

			// Close each highlighted cell's lists with an empty marker.
			if (shapeCells != null) {
				for (final CellContent cc : shapeCells) {
					cc.addAllLists(new EmptyMarker(null));
				}
			}
		}
	}

	/** Collect the members of a group root into the rows they intersect. */
	private void layoutRowChildren(final LayoutContext c, final TableModel con) {
		for (final Box box : ((ElementGroup) con.getRoot()).getMembers()) {
			// Rows are clamped to startRow() to endRow(), so cellAt stays within the cell list.
			final int minRow = clampStart(minRowFor(c, box, con.getTransform()));
			final int maxRow = clampEnd(maxRowFor(c, box, con.getTransform()));

			for (int i = minRow; i <= maxRow; i++) {
				final Rectangle baseBounds = cellAt(i).cachedBounds(itemAt(i), c);
				if (box.intersects(c, baseBounds)) {
					// A nested group is registered as text without descending into it. A composite
					// item counts only if some part of its subtree meets the row. Every other
					// member must be an ItemElement and is laid out fully with -2.
					if (box instanceof ElementGroup) {
						cellAt(i).addText(box);
					} else if (((ItemElement) box).isComposite()) {
						if (intersectsSubtree(c, baseBounds, box, box)) {
							cellAt(i).addText((ItemElement) box);
						}
					} else {
						layoutElement(c, con, box, -2);
						break;
					}
				}
			}
		}
	}

	/** Register a leaf on a row it intersects, and optionally on the row's cells. */
	private void placeLeaf(final LayoutContext c, final TableModel con, final Element el,
			final int row, final boolean withCells) {
		final Segment segment = itemAt(row);
		final CellContent cell = cellAt(row);

		if (intersectsBounds(c, cell.cachedBounds(segment, c), el)) {
			cell.addText(el);
			el.bindTexts(cell.texts(), con);
		}

		// With index -1 only the row itself is filled.
		if (withCells && segment.hasCells()) {
			collectChildren(c, el, row, cell, null, null, con,
				LinkAction.INSTANCE);
		}
	}

	/** Register a leaf on a single cell of a row when it intersects that cell. */
	private void placeLeafIndexed(final LayoutContext c, final TableModel con, final Element el,
			final int row, final int ci) {
		final Segment segment = itemAt(row);
		final Rectangle cb = cellAt(row).boundsAt(segment, c, ci);
		if (intersectsBounds(c, cb, el)) {
			final CellContent child = ensureChild(cellAt(row), ci);
			child.addText(el);
			el.bindTexts(child.texts(), con);
		}
	}

	/**
	 * Lays out the children of a paged grid once per row the grid spans, after applying the
	 * row's page info to the grid.
	 *
	 * @param c current layout context, a page view
	 * @param con current table model
	 * @param box grid element
	 * @param index indexed cell, {@code -2}, or {@code -1}
	 */
	private void layoutGrid(final LayoutContext c, final TableModel con, final Box box,
			final int index) {
		final GridLayout grid = ((GridElement) box).getGrid();
		final PageView view = (PageView) c;
		final int startRow = minRowFor(c, grid, con.getTransform());
		final int endRow = maxRowFor(c, grid, con.getTransform());

		for (int i = clampStart(startRow); i <= clampEnd(endRow); i++) {
			// The order matters: the row's page info is set and applied to the grid before its
			// children are laid out for that row.
			view.setPageInfo(i, itemAt(i));
			grid.applyTo(view);

			for (int j = 0; j < box.getChildCount(); j++) {
				layoutElement(c, con, box.getChild(j), index);
			}
		}
	}

	/** Returns true if the target is null or intersects the box's own bounds. */
	private boolean intersectsBounds(final LayoutContext c, final Shape target, final Box box) {
		// A null target counts as a hit. A box without its own bounds never matches.
		if (target == null) {
			return true;
		}

		final PageBounds shapeBounds = box.getOwnBounds();
		if (shapeBounds == null) {
			return false;
		}

		return intersectsShape(c, target, box, shapeBounds.getArea());
	}

	/** Check whether the box's layout bounds intersect the target. */
	private boolean intersectsElement(final LayoutContext c, final Shape target, final Box box) {
		return intersectsShape(c, target, box, box.getBounds(c));
	}

	/** Check whether the box or any descendant it owns intersects the target. */
	private boolean intersectsSubtree(final LayoutContext c, final Shape target,
			final Box anchor, final Box box) {
		if (box instanceof Element) {
			if (box.intersects(c, target)) {
				return true;
			}
		} else {
			// An owned ItemElement is not tested itself. Descent continues only through unowned
			// boxes or the anchor.
			if ((box.getOwner() == null || !(box instanceof ItemElement))
					&& box.intersects(c, target)) {
				return true;
			}
			if (box.getOwner() == null || box == anchor) {
				for (int i = 0; i < box.getChildCount(); i++) {
					if (intersectsSubtree(c, target, anchor, box.getChild(i))) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * @param c current layout context
	 * @param target shape to test against
	 * @param box box supplying the transform and clip area
	 * @param area bounds of the box
	 * @return true if the transformed, clipped area intersects the target
	 */
	private boolean intersectsShape(final LayoutContext c, final Shape target,
			final Box box, final Rectangle area) {
		final AffineTransform tran = box.getTableModel().getTransform();
		final java.awt.geom.Area shape = box.getClip(c);

		// With neither a transform nor a clip, a plain rectangle test is enough; the Area paths
		// below handle rotated or clipped outlines.
		if (tran == null && shape == null) {
			return target.intersects(area);
		}

		if (tran != null && shape == null) {
			final Shape aa = tran.createTransformedShape(area);
			java.awt.geom.Area refined = new java.awt.geom.Area(aa);
			refined.intersect(new java.awt.geom.Area(target));
			return !refined.isEmpty();
		}

		// The clip is intersected with the area after the transform, so it is taken in transformed
		// coordinates, as in clippedBounds.
		final Shape transformShape = tran != null ? tran.createTransformedShape(area) : area;
		final java.awt.geom.Area transformed = new java.awt.geom.Area(transformShape);
		transformed.intersect(shape);
		transformed.intersect(new java.awt.geom.Area(target));
		return !transformed.isEmpty();
	}

	/** Processes the linked items from last to first, registering each on the rows and cells it intersects. */
	public void layoutReverse(final LayoutContext c, final TableModel con) {
		// Walking from last to first leaves each cell's links in reverse order of getLinkedItems.
		for (int i = con.getLinkedItems().size() - 1; i >= 0; i--) {
			final ItemElement el = con.getLinkedItems().get(i);
			final int startRow = minRowFor(c, el, con.getTransform());
			final int endRow = maxRowFor(c, el, con.getTransform());

			for (int j = clampStart(startRow); j <= clampEnd(endRow); j++) {
				final CellContent cell = cellAt(j);
				final Segment segment = itemAt(j);

				if (intersectsBounds(c, cell.cachedBounds(segment, c), el)) {
					cell.addLink(el);
				}

				// Row-level links use own bounds, while cells use ClearAction, which tests with
				// layout bounds (mode 1).
				if (segment.hasCells()) {
					collectChildren(c, el, j, cell, null, null, con,
						ClearAction.INSTANCE);
				}
			}
		}
	}

	/**
	 * Collect a box into a single cell of each row in the range.
	 *
	 * @param c current layout context
	 * @param con current table model
	 * @param box source box
	 * @param ri inclusive first row
	 * @param rj inclusive last row
	 * @param shape highlight shape, or null
	 * @param shapeCells cells that received the highlight shape
	 * @param ci cell index
	 */
	private void collectIndexed(final LayoutContext c, final TableModel con, final Box box,
			final int ri, final int rj, final Shape shape,
			final List<CellContent> shapeCells, final int ci) {
		for (int i = clampStart(ri); i <= clampEnd(rj); i++) {
			final CellContent cell = cellAt(i);
			final Segment segment = itemAt(i);
			final Rectangle cb = cell.boundsAt(segment, c, ci);

			if (intersectsElement(c, cb, box)) {
				final CellContent child = ensureChild(cell, ci);
				addToCell(box, child);
				if (shape != null) {
					child.addShape(new ShapeItem(shape));
					// shape and shapeCells come from layoutRange, which creates them together.
					shapeCells.add(child);
				}
			}
		}
	}

	/**
	 * Collect the lines, fills, strokes, and markers of a box into each row in the range,
	 * optionally also into the rows' cells.
	 */
	private void collectRange(final LayoutContext c, final TableModel con, final Box box,
			final int ri, final int rj, final Shape shape,
			final List<CellContent> shapeCells, final boolean fullSubtree) {
		for (int i = clampStart(ri); i <= clampEnd(rj); i++) {
			final CellContent cell = cellAt(i);
			final Segment segment = itemAt(i);
			final Rectangle baseBounds = cell.cachedBounds(segment, c);

			if (intersectsElement(c, baseBounds, box)) {
				addToCell(box, cell);
				if (shape != null) {
					cell.addShape(new ShapeItem(shape));
					shapeCells.add(cell);
				}
			}

			if (fullSubtree && segment.hasCells()) {
				collectChildren(c, box, i, cell, shape, shapeCells, con,
					ShapeAction.INSTANCE);
			}
		}
	}

	/**
	 * Shared child/cell collection loop: iterates over the row's cells up to the box's edge,
	 * resolves each to a CellContent, checks intersection via intersectsBounds (mode 2) or
	 * intersectsElement (otherwise), and delegates the per-cell operation to the strategy.
	 */
	private void collectChildren(final LayoutContext c, final Box box, final int row,
			final CellContent parent, final Shape shape, final List<CellContent> shapeCells,
			final TableModel con, final CellAction action) {
		final Segment segment = itemAt(row);
		final AffineTransform tran = box.getTableModel().getTransform();
		final Rectangle bounds = box.getBounds(c);
		// compute the transformed corners once for the min/max calls
		final CornerPoints cp = tran != null ? transformCorners(bounds, tran) : null;
		final int rowCells;

		// Left-aligned rows take cells up to the box's right edge; other alignments take them up
		// to its left edge. The count is capped at the segment's cell count, and the loop always
		// starts at cell 0.
		if (segment.getAlignment() == Alignment.LEFT) {
			final int endX = (int) (tran == null ? bounds.getMaxX() : maxX(cp));
			rowCells = Math.min(segment.getCellCount(), segment.cellIndexAt(c, endX));
		} else {
			final int startX = (int) (tran == null ? bounds.getMinX() : minX(cp));
			rowCells = Math.min(segment.getCellCount(), segment.cellIndexAt(c, startX));
		}

		for (int ci = 0; ci < rowCells; ci++) {
			final Rectangle cb = parent.boundsAt(segment, c, ci);
			final boolean intersects = action.mode() == 2
				? intersectsBounds(c, cb, box)
				: intersectsElement(c, cb, box);
			if (intersects) {
				final CellContent child = ensureChild(parent, ci);
				// Only ShapeAction returns true, and only with a non-null shape, in which case the
				// caller supplied a non-null shapeCells.
				if (action.apply(this, child, box, shape, con)) {
					shapeCells.add(child);
				}
			}
		}
	}
}
