/*
 * Callback with a single method that receives a PageView.
 */
package layout;

import pdf.view.PageView;

public interface LayoutVisitor {
	void visit(PageView pageView);
}
