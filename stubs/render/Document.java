// Stand-in for the document a PageContext serves: the same role as layout.Document, so it is one.
package render;

/**
 * Extends layout.Document without adding members, so a PageContext's document can be shown in a
 * pdf.view.PageView.
 */
public interface Document extends layout.Document {
}
