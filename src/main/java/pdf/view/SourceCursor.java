/*
 * Pairs an Alignment source, fixed at construction, with a changeable index and count. Both start
 * at 0, and count stays 0 only until setCount is first called.
 */
package pdf.view;

import style.Alignment;

public class SourceCursor {

  private int index;
  private int count;
  private Alignment source;

  public SourceCursor(Alignment source) {
    this.source = source;
  }

  public Alignment getSource() {
    return source;
  }

  public int getIndex() {
    return index;
  }

  public int getCount() {
    return count;
  }

  public void setIndex(int index) {
    this.index = index;
  }
  
  // A count of zero is stored as one
  public void setCount(int count) {
    // Any other value, including a negative one, is stored unchanged.
    if (count == 0)
      this.count = 1;
    else
      this.count = count;
  }
}
