// Stand-in for an alignment held by pdf.view.SourceCursor; the pdf.style.Alignment constants are its values.
package style;

public interface Alignment {
}
