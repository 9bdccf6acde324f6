// Stand-in for the style property keys: only OVERFLOW is asked for.
package property;

public enum PropertyKey {
	OVERFLOW
}
