// Stand-in for a render attribute value: the type RenderContext.getAttribute returns.
package attribute;

public interface AttributeValue {
}
