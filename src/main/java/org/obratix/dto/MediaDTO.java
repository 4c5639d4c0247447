package org.obratix.dto;

import java.io.Serializable;

/**
 * One image or YouTube video of an item; the other of the two is "". The id is the owning item's.
 */
public class MediaDTO implements Serializable {

    private String id;
    private String image;
    private String video;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getVideo() { return video; }
    public void setVideo(String video) { this.video = video; }
}
