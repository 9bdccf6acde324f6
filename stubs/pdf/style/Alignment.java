// Stand-in for a row'\''s alignment: LEFT and one other; implements style.Alignment, so the two are one role.
package pdf.style;

public enum Alignment implements style.Alignment {
	LEFT,
	RIGHT
}
