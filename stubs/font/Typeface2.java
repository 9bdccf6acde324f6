// Stand-in for a typeface held by layout.StyledFont: an opaque value.
package font;

public interface Typeface2 {
}
