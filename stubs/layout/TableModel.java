// Stand-in for a node of RenderContext's node tree: one box, its child nodes and the items laid out under it.
package layout;

import pdf.view.Box;
import pdf.view.ElementGroup;
import pdf.view.ItemElement;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public class TableModel {

	private final TableModel parent;
	private final Box box;
	private final List<TableModel> children = new ArrayList<>();
	private final List<ItemElement> linkedItems = new ArrayList<>();
	private boolean complete;

	public TableModel(Box box, RenderContext context) {
		this(null, box, context);
	}

	/** An ItemElement box is bound to this node, so its getTableModel() answers this node. */
	public TableModel(TableModel parent, Box box, RenderContext context) {
		this.parent = parent;
		this.box = box;
		if (box instanceof ItemElement) {
			((ItemElement) box).setTableModel(this);
		}
	}

	public void attach(TableModel child) {
		children.add(child);
	}

	/** Called while this node is still on top of the stack; a finished node counts as complete. */
	public void finish(RenderContext context) {
		complete = true;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public Box getElement() {
		return box;
	}

	public Box getRoot() {
		return box;
	}

	public boolean isGroup() {
		return box instanceof ElementGroup;
	}

	/** Links the item to this node; RowLayout reads the links through getLinkedItems. */
	public void layout(RenderContext context, ItemElement item) {
		linkedItems.add(item);
	}

	public List<ItemElement> getLinkedItems() {
		return linkedItems;
	}

	/** null: the stand-in node never transforms its boxes. */
	public AffineTransform getTransform() {
		return null;
	}
}
