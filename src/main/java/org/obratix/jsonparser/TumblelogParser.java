/*
 * Reads a tumblelog post from a view-pager tag's module object into a TumbleDTO. The title is
 * taken with optString, and thumbnail, video and image extraction is left to ItemParser.
 */
package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.TumbleDTO;

/**
 * Reads one tumblelog post: its title, thumbnail and the first video or image it opens.
 */
public class TumblelogParser {

    private static TumblelogParser instance;

    private TumblelogParser() {
    }

    public static TumblelogParser getInstance() {
        if (instance == null) {
            instance = new TumblelogParser();
        }
        return instance;
    }

    public TumbleDTO getTumblelogObject(Context context, ViewPagerTagCustomObject tag) {
        JSONObject item = tag.getModuleJsonObject();
        TumbleDTO dto = new TumbleDTO();
        dto.setTitle(item.optString("title"));
        dto.setThumbnail(ItemParser.thumbnail(item));
        // Video and image are looked up separately by array key, so the DTO gets a value for each.
        dto.setVideoUrl(ItemParser.first(item, "videos"));
        dto.setImageUrl(ItemParser.first(item, "images"));
        return dto;
    }
}
