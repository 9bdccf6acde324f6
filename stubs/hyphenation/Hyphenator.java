// Stand-in for the hyphenator a PageView holds: the same role as breaking.Hyphenator, so it extends it.
package hyphenation;

public interface Hyphenator extends breaking.Hyphenator {
}
