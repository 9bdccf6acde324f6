/*
 * Mutable layout state passed through the layout code. It holds a stack of LayoutSegments whose
 * last entry is the current one, and a stack of open TableModel nodes under a root node. It also
 * keeps start and end cursors, the layout tree, font and line metrics, and a swappable breaker and
 * hyphenator. Document, settings, glyph and measuring queries are forwarded to the PageContext.
 * isEnabled uses an explicit override when one is set, and otherwise asks the PageContext. It also
 * decides whether snapshots carry font and line metrics. Snapshots save and restore cursors, tree
 * and segments, and reset clears them, optionally keeping the node stack.
 */
package layout;

import render.Document;
import render.FontProvider;
import render.Formatter;
import render.RenderSettings;
import render.Session;

import attribute.AttributeValue;
import attribute.ElementAttribute;

import text.CharacterSet;

import pdf.view.Box;
import pdf.view.Glyph;
import pdf.view.LayoutTree;
import pdf.view.Segment;
import pdf.view.TextRun;

import graphics.Paint2;
import graphics.Stack;

import context.ElementKey;
import context.LayoutContext;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import breaking.Breaker;
import breaking.DefaultBreaker;
import breaking.DefaultHyphenator;
import breaking.Hyphenator;
import breaking.Registry;

public class RenderContext implements LayoutContext {

	private PageContext pageContext;
	private LinkedList<LayoutSegment> segments;
	/**
	 * Root of the node chain, set by the first appendNode. Only a non-silent reset clears it, so
	 * it stays the root after every node has been finished.
	 */
	private TableModel firstNode;
	/**
	 * Open nodes, innermost last. appendNode and pushNode add to it, and finishNode removes the
	 * last one.
	 */
	private LinkedList<TableModel> nodes;
	private boolean ready;
	private Segment selection;
	private Cursor startCursor;
	private Cursor endCursor;
	private String fontName;
	private LayoutTree tree;
	private int depth;
	private TableModel lastNode;
	private Attributes attributes;
	private String fontFamily;
	private int indent;
	private boolean wrapping;
	private FontProvider provider;
	private int lineWidth;
	private int lineHeight;
	private Renderer renderer;
	private Decision decision;
	private boolean forced;
	/**
	 * Null means follow the PageContext; TRUE or FALSE overrides it.
	 */
	private Boolean enabledOverride;
	private boolean autoReflow;
	private final Stack stack;
	/**
	 * One attribute per key: putAttribute replaces any earlier entry for an equal key.
	 */
	public final Map<ElementKey, ElementAttribute> attributeMap;
	private final Registry registry;
	private Breaker breaker;
	private byte flags;
	private Hyphenator hyphenator;
	/**
	 * Last result of getCachedSnapshot, reused while its keys still match.
	 */
	private LayoutSnapshot snapshot;

	public static enum Decision {
		NOT_SET, ALLOW, DENY;
	}

	/**
	 * Package-private. wrapping and autoReflow start true and decision starts NOT_SET. The
	 * provider, renderer, font family and font name stay null until set.
	 */
	RenderContext(PageContext pageContext) {
		this.decision = Decision.NOT_SET;
		this.stack = new Stack();
		this.attributeMap = new HashMap<ElementKey, ElementAttribute>();
		this.indent = 0;
		this.wrapping = true;
		this.forced = false;
		this.enabledOverride = null;
		this.autoReflow = true;
		this.registry = new Registry();
		this.breaker = new DefaultBreaker();
		this.pageContext = pageContext;
		this.flags = 0;
		this.hyphenator = new DefaultHyphenator();
		this.segments = new LinkedList<LayoutSegment>();
		this.nodes = new LinkedList<TableModel>();
		this.startCursor = Cursor.create();
		this.endCursor = Cursor.create();
	}

	public int getDepth() {
		return this.depth;
	}

	public void setLastNode(TableModel lastNode) {
		this.lastNode = lastNode;
	}

	public Attributes getAttributes() {
		// Created on first request. hasAttributes reports whether that has happened, without
		// creating it.
		if (this.attributes == null) {
			this.attributes = new Attributes();
		}
		return this.attributes;
	}

	public void setPosition(int position, int length) {
		// Applies to the current segment, so it throws NoSuchElementException if no segment has
		// been pushed.
		currentSegment().setOffsets(position, length);
	}

	public TableModel peekLastNode() {
		// Throws NoSuchElementException when no node is open.
		return this.nodes.getLast();
	}

	public Document getDocument() {
		return pageContext.getDocument();
	}

	public int getIndent() {
		return this.indent;
	}


	public Segment getSelection() {
		return this.selection;
	}

	public String getFontFamily() {
		return this.fontFamily;
	}

	public Registry getRegistry() {
		return this.registry;
	}

	public String getFontName() {
		return this.fontName;
	}

	public Session getLayoutSettings() {
		return pageContext.getSession();
	}

	public TableModel getLastNode() {
		return this.lastNode;
	}

	public TableModel getFirstNode() {
		return this.firstNode;
	}

	public PageContext getPageContext() {
		return pageContext;
	}

	public RenderSettings getRenderSettings() {
		return pageContext.getRenderSettings();

	}

	public boolean hasAttributes() {
		return this.attributes != null;
	}

	public boolean isAutoReflow() {
		return this.autoReflow;
	}

	public boolean isForced() {
		return this.forced;
	}

	public boolean isWrapping() {
		return this.wrapping;
	}

	public boolean hasNoIndent() {
		return this.indent == 0;
	}

	public boolean isEnabled() {
		return (enabledOverride != null) ? enabledOverride : pageContext.isEnabled();
	}

	public void popSegment() {
		this.segments.removeLast();
	}

	public void finishNode() {
		// finish runs while the node is still on the stack; the pop comes after it.
		peekLastNode().finish(this);
		this.nodes.removeLast();
	}

	public void pushSegment(LayoutSegment segment) {
		this.segments.add(segment);
	}

	public void pushNode(TableModel node) {
		this.nodes.add(node);
	}

	/**
	 * The first call creates the root node. Later calls create a child of the innermost open node
	 * and attach it there. Either way the new node is pushed and stays open until finishNode pops
	 * it.
	 */
	public void appendNode(Box box) {
		TableModel node;
		if (this.firstNode == null) {
			node = new TableModel(box, this);
			this.firstNode = node;
		} else {
			TableModel lastTableModel = peekLastNode();
			node = new TableModel(lastTableModel, box, this);
			lastTableModel.attach(node);
		}
		pushNode(node);
	}

	/**
	 * Cursors are recreated, the tree is set to null, and the segment list is emptied, so
	 * currentSegment fails until a segment is pushed. silent keeps the root and the open nodes.
	 * Font family, indent and the cached snapshot are not touched.
	 */
	public void reset(boolean silent) {
		this.startCursor = Cursor.create();
		this.endCursor = Cursor.create();
		this.tree = null;
		this.segments = new LinkedList<LayoutSegment>();

		if (!silent) {
			this.firstNode = null;
			this.nodes = new LinkedList<TableModel>();
		}

		this.lineWidth = 0;
		this.lineHeight = 0;
	}

	@Override
	public boolean isReady() {
		return this.ready;
	}

	public void setLanguage(String language) {
		pageContext.setLanguage(language);
	}


	public void addText(String text, Box box) {
		pageContext.addText(text, box);
	}


	public void addAttribute(ElementKey key) {
		// Stores an attribute with a null value under the key.
		this.putAttribute(key, null);
	}

	@Override
	public float measure(CharacterSet word) {
		// Measures with the provider from setProvider, which is null until that is called.
		return pageContext.measureWidth(getFontProvider(), word);
	}

	public void putAttribute(ElementKey key, Integer value) {
		ElementAttribute attr = new ElementAttribute(this, key, value);
		this.attributeMap.put(key, attr);
	}

	@Override
	public Formatter getFormatter() {
		return pageContext.getFormatter();
	}

	/**
	 * Takes on the snapshot's segment list itself, so later pushes and pops also change the
	 * snapshot. The font family, line metrics and indent are applied only when enabled. A snapshot
	 * made while disabled would set them to null and zero.
	 */
	public void restoreSnapshot(LayoutSnapshot snapshot) {
		this.startCursor = snapshot.getStartCursor();
		this.endCursor = snapshot.getEndCursor();
		this.tree = snapshot.getTree();
		this.segments = snapshot.getSegments();
		if (isEnabled()) {
			setFontFamily(snapshot.getFontName());
			setLineHeight(snapshot.getLineHeight());
			setLineWidth(snapshot.getLineWidth());
			setIndent(snapshot.getIndent());
		}
	}

	public LayoutSnapshot createSnapshot() {
		if (!isEnabled()) {
			return new LayoutSnapshot(this.segments, this.tree, this.endCursor, this.startCursor);
		}
		// The snapshot's font name slot is filled with the font family, not the fontName field.
		return new LayoutSnapshot(this.segments, this.tree, this.endCursor, this.startCursor, getFontFamily(),
				getLineWidth(), getLineHeight(), getIndent());
	}

	/**
	 * Like restoreSnapshot, but it keeps the current segments, line metrics and indent.
	 */
	public void restoreLayout(LayoutSnapshot snapshot) {
		this.startCursor = snapshot.getStartCursor();
		this.endCursor = snapshot.getEndCursor();
		this.tree = snapshot.getTree();
		if (isEnabled()) {
			setFontFamily(snapshot.getFontName());
		}
	}

	@Override
	public float getGlyphWidth(CharacterSet ch) {
		return pageContext.getGlyph(ch).getWidth();
	}

	public void setHyphenator(Hyphenator hyphenator) {
		this.hyphenator = hyphenator;
	}

	@Override
	public TextRun createTextRun(Glyph glyph) {
		return getFormatter().createRun(getFontProvider(), glyph, "");
	}

	public void setBreaker(Breaker breaker) {
		this.breaker = breaker;
	}

	@Override
	public int getLineLimit() {
		return pageContext.getLineLimit();
	}

	public void setDecision(Decision decision) {
		this.decision = decision;
	}

	@Override
	public Glyph getGlyph(CharacterSet ch) {
		return pageContext.getGlyph(ch);
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public FontProvider getFontProvider() {
		return this.provider;
	}

	public void setTree(LayoutTree tree) {
		this.tree = tree;
	}
	
	@Override
	public float getScale() {
		return this.pageContext.getScale();
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	@Override
	public Paint2 getPaint() {
		return this.pageContext.getPaint();
	}

	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	/**
	 * The cached snapshot is reused while the tree is the same object and the cursors and font
	 * family are equal. The family is compared as null when disabled. Otherwise it is replaced by
	 * one with null segments and zero metrics. Example: after setEndCursor with an unequal cursor,
	 * the next call builds a new snapshot.
	 */
	public LayoutSnapshot getCachedSnapshot() {
		if ((this.snapshot != null)
				&& (this.snapshot.matches(this.tree, this.endCursor, this.startCursor,
						isEnabled() ? getFontFamily() : null))) {
			return this.snapshot;
		}
		this.snapshot = new LayoutSnapshot(this.endCursor, this.startCursor, this.tree,
				isEnabled() ? getFontFamily() : null);
		return this.snapshot;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public Hyphenator getHyphenator() {
		return this.hyphenator;
	}

	public void setEndCursor(Cursor endCursor) {
		this.endCursor = endCursor;
	}

	public Breaker getBreaker() {
		return this.breaker;
	}

	public void setStartCursor(Cursor startCursor) {
		this.startCursor = startCursor;
	}

	public Decision getDecision() {
		return this.decision;
	}

	public void setProvider(FontProvider provider) {
		this.provider = provider;
	}

	public LayoutSegment currentSegment() {
		// The most recently pushed segment; throws NoSuchElementException when none is pushed.
		return this.segments.getLast();
	}

	public void setAutoReflow(boolean autoReflow) {
		this.autoReflow = autoReflow;
	}

	public Renderer getRenderer() {
		return this.renderer;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public Stack getStack() {
		return this.stack;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public AttributeValue getAttribute(ElementKey key) {
		return this.attributeMap.get(key);
	}

	public void setEnabledOverride(Boolean b) {
		this.enabledOverride = b;
	}

	public LayoutTree getTree() {
		return this.tree;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public byte getFlags() {
		return this.flags;
	}

	public void setWrapping(boolean wrapping) {
		this.wrapping = wrapping;
	}

	public int getLineHeight() {
		return this.lineHeight;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public int getLineWidth() {
		return this.lineWidth;
	}

	public void setSelection(Segment selection) {
		this.selection = selection;
	}

	public Cursor getEndCursor() {
		return this.endCursor;
	}

	public void setFontFamily(String familyName) {
		this.fontFamily = familyName;
	}

	public Cursor getStartCursor() {
		return this.startCursor;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	
}
