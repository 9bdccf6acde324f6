// Stand-in for the paint a Document gives: extends graphics.Paint2, so both are one type of paint.
package paint;

public interface Paint2 extends graphics.Paint2 {
}
