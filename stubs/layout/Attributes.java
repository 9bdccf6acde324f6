// Stand-in for the attribute set RenderContext makes lazily: an empty holder.
package layout;

public class Attributes {

	public Attributes() {
	}
}
