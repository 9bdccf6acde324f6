// Stand-in for the document'\''s render settings: an opaque value.
package render;

public interface RenderSettings {
}
