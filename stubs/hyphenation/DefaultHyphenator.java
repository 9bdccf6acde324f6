// Stand-in for the default hyphenator of a PageView: breaking.DefaultHyphenator under this package'\''s interface.
package hyphenation;

public class DefaultHyphenator extends breaking.DefaultHyphenator implements Hyphenator {

	public DefaultHyphenator() {
	}
}
