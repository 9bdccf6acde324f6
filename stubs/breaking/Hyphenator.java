// Stand-in for the hyphenator a RenderContext holds: an opaque strategy; hyphenation.Hyphenator extends it.
package breaking;

public interface Hyphenator {
}
