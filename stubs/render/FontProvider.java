// Stand-in for the font source a context measures with: an opaque value.
package render;

public interface FontProvider {
}
