// Stand-in for a segment on RenderContext's segment stack: takes offsets and the items placed in it.
package layout;

import pdf.view.ItemElement;

public interface LayoutSegment {

	void setOffsets(int position, int length);

	void append(RenderContext context, ItemElement item);
}
