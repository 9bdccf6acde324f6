// Stand-in for the result of ElementLayouter.layoutElement: the item and whether it overflowed (was deferred).
package layout;

import pdf.view.ItemElement;

public class LayoutResult {

	private boolean overflow;
	private ItemElement item;

	public LayoutResult() {
	}

	public boolean isOverflow() {
		return overflow;
	}

	public void setOverflow(boolean overflow) {
		this.overflow = overflow;
	}

	public ItemElement getItem() {
		return item;
	}

	public void setItem(ItemElement item) {
		this.item = item;
	}
}
