package app.shared.base.common.models;

/**
 * One page of the tips (FAQ) pager: title, text, picture (0 for none) and its 1-based page number.
 */
public class FaqModal {
    private final String tittle;
    private final String content;
    /**
     * 0 means the page has no picture.
     */
    private final int imageID;
    /**
     * Unlike the other fields, index is public and mutable. The first page is 1.
     */
    public int index;

    public FaqModal(String tittle, String content, int imageID, int index) {
        this.tittle = tittle;
        this.content = content;
        this.imageID = imageID;
        this.index = index;
    }

    public String getTittle() {
        return tittle;
    }

    public String getContent() {
        return content;
    }

    public int getImageID() {
        return imageID;
    }
}
