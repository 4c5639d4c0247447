/*
 * Holds one tile as a mutable bean: a title, a thumbnail and two URL fields, videoUrl and
 * imageUrl, stored independently; nothing here decides which one a tile uses or checks that either
 * is set.
 */
package org.obratix.dto;

/**
 * One tile of a tumblelog: thumbnail plus the video or image it opens.
 */
public class TumbleDTO {

    private String title;
    private String thumbnail;
    private String videoUrl;
    private String imageUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
