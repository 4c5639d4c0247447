/*
 * Turns the blog JSON item held by a ViewPagerTagCustomObject into a BlogsDTO, using opt getters
 * so that missing keys become "", and takes the thumbnail and media from ItemParser.
 */
package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.BlogsDTO;

/**
 * Reads one item of a blogs list into a BlogsDTO headed by its module's name.
 */
public class BlogJsonParser {

    private static BlogJsonParser instance;

    private BlogJsonParser() {
    }

    /**
     * Lazily creates one shared instance and returns it on every later call.
     */
    public static BlogJsonParser getInstance() {
        if (instance == null) {
            instance = new BlogJsonParser();
        }
        return instance;
    }

    public BlogsDTO getBlogsObject(Context context, ViewPagerTagCustomObject tag) {
        JSONObject item = tag.getModuleJsonObject();
        BlogsDTO dto = new BlogsDTO();
        dto.setBlogId(item.optString("blogid"));
        dto.setBlogTitle(item.optString("title"));
        dto.setBlogDescription(item.optString("description"));
        dto.setBlogAuthor(item.optString("author"));
        dto.setBlogPostedDate(item.optString("posteddate"));
        dto.setBlogLink(item.optString("link"));
        dto.setThumbnail(ItemParser.thumbnail(item));
        // Needs setBlogId to have run first, since the id given to each media entry is read back
        // from the DTO.
        dto.setMediaList(ItemParser.media(item, dto.getBlogId()));
        dto.setHeaderTitle(tag.getModuleName());
        return dto;
    }
}
