// Stand-in for a group box whose members RowLayout lays out one by one.
package pdf.view;

import java.util.List;

public interface ElementGroup extends Box {
	List<Box> getMembers();
}
