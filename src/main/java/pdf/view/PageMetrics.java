/*
 * Holds a page width and height that are set only at construction, together with a count that
 * setCount can replace later.
 */
package pdf.view;

public class PageMetrics {

  private float width;
  private int count;
  private float height;

  public PageMetrics(float width, int count, float height) {
    this.width = width;
    this.count = count;
    this.height = height;
  }

  public float getWidth() {
    return width;
  }

  public int getCount() {
    return count;
  }

  public float getHeight() {
    return height;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
