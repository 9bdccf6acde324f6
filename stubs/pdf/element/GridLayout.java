// Stand-in for a grid'\''s layout: a box that may be paged and is applied to a page view per row.
package pdf.element;

import pdf.view.Box;
import pdf.view.PageView;

public interface GridLayout extends Box {

	boolean isPaged();

	void applyTo(PageView view);
}
