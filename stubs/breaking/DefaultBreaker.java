// Stand-in for the default line breaker: a plain Breaker.
package breaking;

public class DefaultBreaker implements Breaker {

	public DefaultBreaker() {
	}
}
