// Stand-in for the graphics state stack RenderContext keeps: an empty holder.
package graphics;

public class Stack {

	public Stack() {
	}
}
