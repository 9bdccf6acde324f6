// Stand-in for the context boxes are measured in; context.LayoutContext extends it, so RenderContext and PageView are both one.
package pdf.layout;

public interface LayoutContext {
}
