/*
 * Carries one news item as plain properties with no logic of its own. newsTitle and
 * newsDescription start as empty strings rather than null, so they can be read before they are set
 * without a null check, while every other String field starts as null. The class is Serializable,
 * and its media list holds MediaDTO objects, which are Serializable too.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news item, from the server or the offline cache.
 */
public class NewsData implements Serializable {

    private String newsId;
    private String newsType;
    /**
     * The "" default lasts only until a setter runs; setNewsTitle(null) stores null.
     */
    private String newsTitle = "";
    private String newsDescription = "";
    private String pubName;
    private String date;
    private String sourceLink;
    private String author;
    private String thumbnail;
    /**
     * Stored and returned by reference, not copied.
     */
    private ArrayList<MediaDTO> mediaList;
    /**
     * isNewsisdraw returns this int, not a boolean, so the value defaults to 0 and readers must
     * compare it as a number.
     */
    private int newsisdraw;
    /**
     * Has a setter but no getter, so the value can be written but not read back through this
     * class.
     */
    private String newsdrawid;

    public String getNewsId() { return newsId; }
    public void setNewsId(String newsId) { this.newsId = newsId; }

    public String getNewsType() { return newsType; }
    public void setNewsType(String newsType) { this.newsType = newsType; }

    public String getNewsTitle() { return newsTitle; }
    public void setNewsTitle(String newsTitle) { this.newsTitle = newsTitle; }

    public String getNewsDescription() { return newsDescription; }
    public void setNewsDescription(String newsDescription) { this.newsDescription = newsDescription; }

    public String getPubName() { return pubName; }
    public void setPubName(String pubName) { this.pubName = pubName; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public String getSourceLink() { return sourceLink; }
    public void setSourceLink(String sourceLink) { this.sourceLink = sourceLink; }

    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }

    public int isNewsisdraw() { return newsisdraw; }
    public void setNewsisdraw(int newsisdraw) { this.newsisdraw = newsisdraw; }

    public void setNewsdrawid(String newsdrawid) { this.newsdrawid = newsdrawid; }
}
