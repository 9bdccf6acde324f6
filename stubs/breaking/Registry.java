// Stand-in for the breaking registry a RenderContext holds: an empty holder.
package breaking;

public class Registry {

	public Registry() {
	}
}
