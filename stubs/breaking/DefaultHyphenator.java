// Stand-in for the default hyphenator: a plain Hyphenator.
package breaking;

public class DefaultHyphenator implements Hyphenator {

	public DefaultHyphenator() {
	}
}
