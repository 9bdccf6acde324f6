// Stand-in for the layout session: an opaque value.
package render;

public interface Session {
}
