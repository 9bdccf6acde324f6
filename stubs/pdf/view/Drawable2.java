// Stand-in for anything RowLayout files into a cell'\''s draw lists: a marker interface.
package pdf.view;

public interface Drawable2 {
}
