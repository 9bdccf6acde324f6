// Stand-in for the renderer a RenderContext holds: an opaque value.
package layout;

public interface Renderer {
}
