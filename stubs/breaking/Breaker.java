// Stand-in for the line breaker a RenderContext holds: an opaque strategy.
package breaking;

public interface Breaker {
}
