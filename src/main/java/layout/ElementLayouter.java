/*
 * Places ItemElements into a RenderContext during layout. Both public methods save the context's
 * layout tree, set it to null while they work, and put it back before returning. layoutBlock sets
 * the item's content and either places it directly or pushes it as a node, marks it complete and
 * finishes it. layoutElement binds the item, places it and appends it to the current segment. It
 * then either reports overflow or hands the item to layoutOverflow, which appends it again through
 * appendElement.
 */
package layout;

import pdf.view.Element;
import pdf.view.ItemElement;
import pdf.view.LayoutTree;

import property.PropertyKey;

import java.util.List;

public class ElementLayouter {

	public ElementLayouter() {
	}

	public static void layoutBlock(RenderContext context, Element element, ItemElement item) {
		LayoutTree t = context.getTree();
		context.setTree(null);
		if (item.getStyle().isBlockLevel()) {
			item.setContent(context.getFirstNode().getElement().getBody());
		} else {
			item.setContent(context.peekLastNode().getElement());
		}
		item.setElement(element);
		// appendNode pushes the item's node as the last node, so peekLastNode refers to that node
		// and finishNode pops it again. The node stack is left as it was.
		if (!context.isEnabled()) {
			item.place(context);
		} else {
			context.appendNode(item);
			context.peekLastNode().setComplete(true);
			context.finishNode();
		}
		context.setTree(t);
	}

	public static LayoutResult layoutElement(RenderContext context, Element element, ItemElement item, int i,
			List<LayoutResult> results) {
		LayoutResult layoutResult = new LayoutResult();
		LayoutTree t = context.getTree();
		context.setTree(null);
		item.setContent(element.getContent());
		item.setWidth(element.getWidth());
		item.setElement(element);
		// A non-null results list takes the x offset from the item's metrics. A null list takes
		// the element's width offset.
		if (results != null) {
			item.setX(element.getX() + item.getMetrics().getLeftOffset());
		} else {
			item.setX(element.getX() + element.getWidthOffset());
		}
		item.bind(context);
		// x holds the position before place, so layoutOverflow can tell whether placing moved the
		// item.
		int x = item.getX();
		item.place(context);
		context.currentSegment().append(context, item);
		// Overflow is reported only for a wrappable element with a results list, and only if the
		// list is non-empty or the item ended up past line i. Example: empty list, i 0, line index
		// 1 gives overflow.
		if ((results != null) && ((results.size() > 0) || (item.getLineIndex() > i)) && (element.isWrappable())) {
			item.addTo(context);
			layoutResult.setOverflow(true);
		} else if (context.isEnabled()) {
			layoutOverflow(context, element, item, x != item.getX());
			context.getFirstNode().layout(context, item);
		}
		layoutResult.setItem(item);
		context.setTree(t);
		return layoutResult;
	}

	private static void layoutOverflow(RenderContext context, Element element, ItemElement item, boolean moved) {
		// Floating or overflowing items are measured, cleared and appended once. Splittable items
		// are appended, then shifted left by the measured overflow and appended again if they can
		// still split. Example: x 120 and overflow 20 give x 100. Otherwise the item is
		// re-appended only when placing moved it.
		if ((item.getStyle().isFloating()) || (item.isOverflowingIn(context))) {
			item.measureOverflow(context, item.getStyle().getValue(PropertyKey.OVERFLOW), false);
			item.clear();
			appendElement(context, element, item);
		} else if ((item.getStyle().isSplittable()) && (item.canSplit(context))) {
			int overflow = item.measureOverflow(context, item.getStyle().getValue(PropertyKey.OVERFLOW), false);
			item.clear();
			appendElement(context, element, item);
			if (item.canSplit(context)) {
				item.setX(item.getX() - overflow);
				item.clear();
				appendElement(context, element, item);
			}
		} else if (moved) {
			appendElement(context, element, item);
		}
	}

	private static void appendElement(RenderContext context, Element element, ItemElement item) {
		item.addTo(context);
		item.setWidth(element.getWidth());
		item.place(context);
		context.currentSegment().append(context, item);
	}

}
