// Stand-in for the line breaker whose Action LineCursor.applyAction takes; no action is named by the files.
package layout;

public interface LineBreaker {

	enum Action {
	}
}
