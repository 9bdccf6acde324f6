// Stand-in for an attribute of one element: holds its context, key and value.
package attribute;

import context.ElementKey;
import layout.RenderContext;

public class ElementAttribute implements AttributeValue {

	private final RenderContext context;
	private final ElementKey key;
	private final Integer value;

	public ElementAttribute(RenderContext context, ElementKey key, Integer value) {
		this.context = context;
		this.key = key;
		this.value = value;
	}
}
