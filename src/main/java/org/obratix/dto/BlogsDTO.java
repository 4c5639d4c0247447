/*
 * Carries one blog post as plain properties with no logic. Every field except mediaList is a
 * String, and each is null until its setter runs. Being Serializable, it depends on MediaDTO,
 * which is Serializable too, for its media list.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One blog post, from the server or the offline cache.
 */
public class BlogsDTO implements Serializable {

    private String blogId;
    private String blogTitle;
    private String blogDescription;
    private String blogAuthor;
    /**
     * The posted date is kept as text; nothing here parses, validates or orders it.
     */
    private String blogPostedDate;
    /**
     * Stored as given; no URL check is made here.
     */
    private String blogLink;
    private String thumbnail;
    private String headerTitle;
    /**
     * The getter and setter share this one reference, so edits made through the list from either
     * one reach the other.
     */
    private ArrayList<MediaDTO> mediaList;

    public String getBlogId() { return blogId; }
    public void setBlogId(String blogId) { this.blogId = blogId; }

    public String getBlogTitle() { return blogTitle; }
    public void setBlogTitle(String blogTitle) { this.blogTitle = blogTitle; }

    public String getBlogDescription() { return blogDescription; }
    public void setBlogDescription(String blogDescription) { this.blogDescription = blogDescription; }

    public String getBlogAuthor() { return blogAuthor; }
    public void setBlogAuthor(String blogAuthor) { this.blogAuthor = blogAuthor; }

    public String getBlogPostedDate() { return blogPostedDate; }
    public void setBlogPostedDate(String blogPostedDate) { this.blogPostedDate = blogPostedDate; }

    public String getBlogLink() { return blogLink; }
    public void setBlogLink(String blogLink) { this.blogLink = blogLink; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public String getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(String headerTitle) { this.headerTitle = headerTitle; }

    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }
}
