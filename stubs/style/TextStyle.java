// Stand-in for a text style held by layout.StyledFont: an opaque value.
package style;

public interface TextStyle {
}
