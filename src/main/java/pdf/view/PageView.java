/*
 * Implements LayoutContext for a single page view. Most queries, such as glyphs, the formatter,
 * paint, page count and scroll ability, are passed to the Document given at construction. View
 * state such as settings, the font provider, page info, rotation and fit flags lives in fields
 * filled through setters. getPaintBounds works out the painting rectangle from the settings, the
 * document's facing and two-page flags and the current layout segment, and getBounds flips the
 * sign of its y. setSettings must be called before getPaintBounds or getBounds, and most of their
 * branches also read the segment stored by setPageInfo.
 */
package pdf.view;

import layout.Document;
import layout.TableModel;

import render.FontProvider;
import render.Formatter;
import render.RenderSettings;
import render.ViewSettings;
import text.CharacterSet;
import hyphenation.Hyphenator;
import hyphenation.DefaultHyphenator;
import paint.Paint2;
import context.LayoutContext;

import java.awt.Rectangle;

public class PageView implements LayoutContext, Cloneable {

  /**
   * -1 means no page has been selected until setSelectedPage is called.
   */
  private int selectedPage = -1;
  private boolean fitWidth = false;
  private boolean fitPage = false;

  /**
   * Starts as a DefaultHyphenator, and setPaintStyle can replace it.
   */
  private Hyphenator paintStyle = new DefaultHyphenator();
  
  protected final Document document;

  private ViewSettings settings;
  /**
   * Returned by getFontProvider. It is also passed to the document for character widths and to the
   * formatter for text runs.
   */
  private FontProvider position;
  private int columnCount;
  private int pageNumber;
  private Segment layoutInfo;
  private TableModel renderer;
  private int rotation;
  private boolean ready;

  public PageView(Document document) {
    this.document = document;
  }
  
  public RenderSettings getDocumentInfo() {
    return document.getRenderSettings();
  }
  
  public Rectangle getBounds() {
    // The paint bounds are copied before y is negated, so a paint y of -13 becomes 13 in the
    // returned rectangle.
    Rectangle bounds = new Rectangle(getPaintBounds(false));
    bounds.y *= -1;
    return bounds;
  }
  
  public boolean isFitWidth() {
    return fitWidth;
  }

  public boolean isFitPage() {
    return fitPage;
  }

  public boolean isSpread() {
    return document.isSpread();
  }
  
  public boolean isFacing() {
    return document.isFacing();
  }
  
  public boolean isTwoPage() {
    return document.isTwoPage();
  }
  
  public void setPaintStyle(Hyphenator paintStyle) {
    this.paintStyle = paintStyle;
  }

  public void setFitWidth(boolean fitWidth) {
    this.fitWidth = fitWidth;
  }

  public void setPosition(FontProvider position) {
    this.position = position;
  }

  public void setFitPage(boolean fitPage) {
    this.fitPage = fitPage;
  }
  
  public void setRotation(int rotation) {
    this.rotation = rotation;
  }
  
  public void setSettings(ViewSettings settings) {
    this.settings = settings;
  }

  public void setPageInfo(int pageNumber, Segment layoutInfo) {
    this.pageNumber = pageNumber;
    this.layoutInfo = layoutInfo;
  }

  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
  }

  public void setRenderer(TableModel renderer) {
    this.renderer = renderer;
  }

  public void setSelectedPage(int page) {
    this.selectedPage = page;
  }
  
  @Override
  public boolean isReady() {
    return ready;
  }

  @Override
  public float getCharacterWidth(CharacterSet characterSet) {
    // The width depends on the current font provider, so setPosition should be called before this.
    return document.getCharacterWidth(getFontProvider(), characterSet);
  }
  
  @Override
  public Object clone() {
    try {
      // Object.clone is shallow, so the copy shares the document, settings, segment and renderer
      // with this view.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      // This path is only reached if cloning is refused, and callers then receive null.
      return null;
    }
  }

  @Override
  public Formatter getFormatter() {
    return document.getFormatter();
  }

  @Override
  public float getGlyphWidth(CharacterSet characterSet) {
    return document.getGlyph(characterSet).getWidth();
  }

  @Override
  public TextRun createTextRun(Glyph glyph) {
    // The run uses the document's formatter together with the current font provider.
    return getFormatter().createRun(getFontProvider(), glyph, "");
  }

  @Override
  public int getPageCount() {
    return document.getPageCount();
  }

  @Override
  public Glyph getGlyph(CharacterSet characterSet) {
    return document.getGlyph(characterSet);
  }
  
  @Override
  public FontProvider getFontProvider() {
    return position;
  }

  public float getLineHeight() {
    return document.getLineHeight();
  }

  @Override
  public Paint2 getPaint() {
    return document.getPaint();
  }
  
  public boolean canScrollUp() {
    return document.canScrollUp();
  }

  public boolean canScrollDown() {
    return document.canScrollDown();
  }

  public boolean canScrollLeft() {
    return document.canScrollLeft();
  }

  public boolean canScrollRight() {
    return document.canScrollRight();
  }
  
  public Hyphenator getPaintStyle() {
    return paintStyle;
  }

  public Box lookupDestination(String id) {
    return document.lookupDestination(id);
  }
  
  public Rectangle getPaintBounds(boolean aligned) {
    // For an unpaginated view that is not facing, the origin moves left by inset 1 and up by the
    // baseline plus inset 3. For example, a baseline of 12 and an inset 3 of 4 give y = -16.
    if (!settings.isPaginated() && !isFacing()) {
      return new Rectangle(-layoutInfo.getInset(this, 1),
                           -layoutInfo.getBaseline() - layoutInfo.getInset(this, 3),
                           layoutInfo.getWidth(this),
                           layoutInfo.getHeight(this));
    }
    else if (!settings.isPaginated() && isFacing()) {
      // For an unpaginated facing view, no insets are used: x is 0 and y is the negated baseline.
      return new Rectangle(0, -layoutInfo.getBaseline(),
                           layoutInfo.getWidth(this),
                           layoutInfo.getHeight(this));
    }
    // The remaining cases are all shifted by one pixel up and left
    Rectangle bounds;
    // For a paginated single page, the rectangle comes from the document rather than from the
    // segment.
    if (!isTwoPage()) {
      bounds = document.getBounds();
    }
    else if (aligned && layoutInfo.getLineCount() > 0 && !layoutInfo.isComplete(this)) {
      // This case applies to an aligned, partly laid out segment. Its height is the content height
      // minus the baseline, so a content height of 100 and a baseline of 12 give 88.
      bounds = new Rectangle(0, -layoutInfo.getBaseline(),
                             layoutInfo.getWidth(this),
                             layoutInfo.getContentHeight(this) - layoutInfo.getBaseline());
    }
    else {
      // Otherwise the full segment height is used, less one.
      bounds = new Rectangle(0, -layoutInfo.getBaseline(),
                             layoutInfo.getWidth(this),
                             layoutInfo.getHeight(this) - 1);
    }
    // For example, a rectangle at (0, -12) ends up at (-1, -13).
    bounds.translate(-1, -1);
    return bounds;
  }

  public int getRotation() {
    return rotation;
  }

  public ViewSettings getSettings() {
    return settings;
  }

  public Segment getLayoutInfo() {
    return layoutInfo;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public int getPageNumber() {
    return pageNumber;
  }

  public TableModel getRenderer() {
    return renderer;
  }

  public int getSelectedPage() {
    return selectedPage;
  }
}
