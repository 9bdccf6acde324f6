// Stand-in for the characters a width or glyph is asked for: an opaque value.
package text;

public interface CharacterSet {
}
