/*
 * Holds a saved layout state: the segment list, tree, start and end cursors, a font name, line
 * width, line height and indent. RenderContext builds these to save, restore and cache its state.
 * The fields are final, but the segment list is kept as given and not copied, so later changes to
 * that list show through.
 */
package layout;

import pdf.view.LayoutTree;

import java.util.LinkedList;
import java.util.Objects;

public class LayoutSnapshot {

	private final LinkedList<LayoutSegment> segments;
	private final LayoutTree tree;
	private final Cursor endCursor;
	private final Cursor startCursor;
	private final String fontName;
	private final int lineWidth;
	private final int lineHeight;
	private final int indent;

	public LayoutSnapshot(LinkedList<LayoutSegment> segments, LayoutTree tree, Cursor endCursor, Cursor startCursor,
			String fontName, int lineWidth, int lineHeight, int indent) {
		this.segments = segments;
		this.tree = tree;
		this.endCursor = endCursor;
		this.startCursor = startCursor;
		this.fontName = fontName;
		this.lineWidth = lineWidth;
		this.lineHeight = lineHeight;
		this.indent = indent;
	}

	/**
	 * The tree is compared by identity, and the cursors and font name with Objects.equals, so two
	 * nulls match. Segments and the line metrics are not compared.
	 */
	public boolean matches(LayoutTree tree, Cursor endCursor, Cursor startCursor, String fontName) {
		return (tree == this.tree) && (Objects.equals(endCursor, this.endCursor))
				&& (Objects.equals(startCursor, this.startCursor)) && (Objects.equals(fontName, this.fontName));
	}

	public LinkedList<LayoutSegment> getSegments() {
		return this.segments;
	}

	public LayoutTree getTree() {
		return this.tree;
	}

	public int getLineHeight() {
		return this.lineHeight;
	}

	public int getLineWidth() {
		return this.lineWidth;
	}

	public Cursor getEndCursor() {
		return this.endCursor;
	}

	public Cursor getStartCursor() {
		return this.startCursor;
	}

	public int getIndent() {
		return this.indent;
	}

	public String getFontName() {
		return this.fontName;
	}

	/**
	 * Used when the context is disabled: the font name is null and width, height and indent are
	 * zero.
	 */
	public LayoutSnapshot(LinkedList<LayoutSegment> segments, LayoutTree tree, Cursor endCursor, Cursor startCursor) {
		this(segments, tree, endCursor, startCursor, null, 0, 0, 0);
	}

	/**
	 * The argument order differs from the other constructors: cursors come first and the tree
	 * third. Segments are null, so getSegments returns null for these snapshots.
	 */
	public LayoutSnapshot(Cursor endCursor, Cursor startCursor, LayoutTree tree, String fontFamily) {
		this(null, tree, endCursor, startCursor, fontFamily, 0, 0, 0);
	}

}
