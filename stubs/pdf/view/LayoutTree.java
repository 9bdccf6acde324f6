// Stand-in for the layout tree RenderContext and its snapshots hold: an opaque value.
package pdf.view;

public interface LayoutTree {
}
