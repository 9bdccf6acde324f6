// Stand-in for the transport priority enum: the three priorities PriorityMapping maps.
package transport;

public enum Priority {
	DEFAULT,
	VERY_LOW,
	HIGHEST
}
