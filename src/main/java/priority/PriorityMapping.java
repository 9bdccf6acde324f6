/*
 * Two-way mapping between Priority values and ints: DEFAULT is 0, VERY_LOW is 1 and HIGHEST is 2.
 * The static block fills valueByPriority first and builds priorityByValue from it, so each map is
 * the inverse of the other. toValue throws IllegalStateException for a Priority not in the map,
 * and for null. fromValue throws IllegalArgumentException for any int other than 0 to 2.
 */
package priority;

import android.util.SparseArray;

import java.util.HashMap;

import transport.Priority;

public final class PriorityMapping {
    private static SparseArray<Priority> priorityByValue;
    private static HashMap<Priority, Integer> valueByPriority;

    static {
        PriorityMapping.priorityByValue = new SparseArray<Priority>();
        PriorityMapping.valueByPriority = new HashMap<Priority, Integer>();
        PriorityMapping.valueByPriority.put(Priority.DEFAULT, 0);
        PriorityMapping.valueByPriority.put(Priority.VERY_LOW, 1);
        PriorityMapping.valueByPriority.put(Priority.HIGHEST, 2);
        for (final Priority key : PriorityMapping.valueByPriority.keySet()) {
            // HashMap iteration order is unspecified. SparseArray.append still gives the right
            // result when keys arrive out of order.
            PriorityMapping.priorityByValue.append((int)PriorityMapping.valueByPriority.get(key), key);
        }
    }
    
    public static int toValue(final Priority priority) {
        final Integer priorityValue = PriorityMapping.valueByPriority.get(priority);
        if (priorityValue == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return priorityValue;
    }
    
    public static Priority fromValue(final int priorityValue) {
        final Priority priority = PriorityMapping.priorityByValue.get(priorityValue);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + priorityValue);
        }
        return priority;
    }

}
