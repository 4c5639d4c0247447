/*
 * Carries one generic item as plain properties with no logic. Every field except mediaList is a
 * String and is null until set. Its categoryId is text, unlike the int categoryId of
 * CategoriesData, so matching the two needs a conversion on one side, for example the String "3"
 * against the int 3.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a custom module; categoryId is the module the offline cache files it under.
 */
public class GeneralDTO implements Serializable {

    /**
     * Held as text, so ids must be compared with equals, and "03" and "3" count as different ids.
     */
    private String id;
    private String categoryId;
    private String title;
    private String description;
    private String thumbnail;
    private String headerTitle;
    /**
     * Shared by reference between the getter, the setter and this object.
     */
    private ArrayList<MediaDTO> mediaList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public String getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(String headerTitle) { this.headerTitle = headerTitle; }

    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }
}
