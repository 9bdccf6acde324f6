// Stand-in for the key of a render attribute: an opaque map key.
package context;

public interface ElementKey {
}
