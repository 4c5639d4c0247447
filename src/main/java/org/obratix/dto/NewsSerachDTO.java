/*
 * Holds one search hit as three String properties. It is not Serializable, and newsCategory can be
 * set but not read back through this class.
 */
package org.obratix.dto;

/**
 * One hit of the quiz screen's news search.
 */
public class NewsSerachDTO {

    private String title;
    private String newsId;
    private String newsCategory;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getNewsId() { return newsId; }
    public void setNewsid(String newsId) { this.newsId = newsId; }

    public void setNewsCategory(String newsCategory) { this.newsCategory = newsCategory; }
}
