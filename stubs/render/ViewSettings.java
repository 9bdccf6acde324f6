// Stand-in for a page view'\''s settings: only whether the view is paginated.
package render;

public interface ViewSettings {
	boolean isPaginated();
}
