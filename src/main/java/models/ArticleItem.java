package models;

/** One related article of the grid's article strip (GridFragment builds it from the article API). */
public class ArticleItem {
    private final String heading;
    private final String url;
    private final String img;
    private final String sentences;

    public ArticleItem(String heading, String url, String img, String sentences) {
        this.heading = heading;
        this.url = url;
        this.img = img;
        this.sentences = sentences;
    }

    public String getHeading() { return heading; }

    public String getUrl() { return url; }

    public String getImg() { return img; }

    public String getSentences() { return sentences; }
}
