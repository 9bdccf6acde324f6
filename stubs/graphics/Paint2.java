// Stand-in for a paint: an opaque value; paint.Paint2 extends it, so the two are one role.
package graphics;

public interface Paint2 {
}
