// Stand-in for a run of formatted text made by render.Formatter: an opaque value.
package pdf.view;

public interface TextRun {
}
