/*
 * Builds one NewsData from a news item by copying each key with optString or optBoolean, so a
 * missing key gives an empty string or false rather than an exception. Thumbnail and media are
 * left to ItemParser, and the hero-shot and notification readers both route through this reader.
 */
package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.dto.NewsData;

/**
 * Reads one news item, with the keys NewsFragment reads news lists with, and its category from
 * "NewsCategory" as in the news search reply.
 */
public class NewsJsonParser {

    private static NewsJsonParser instance;

    private NewsJsonParser() {
    }

    public static NewsJsonParser getInstance() {
        if (instance == null) {
            instance = new NewsJsonParser();
        }
        return instance;
    }

    public NewsData getNewsData(Context context, JSONObject item) {
        NewsData dto = new NewsData();
        dto.setNewsId(item.optString("newsid"));
        dto.setNewsType(item.optString("NewsCategory"));
        dto.setNewsTitle(item.optString("title"));
        dto.setNewsDescription(item.optString("desc"));
        dto.setPubName(item.optString("publicationname"));
        dto.setDate(item.optString("date"));
        dto.setSourceLink(item.optString("originalarticlelink"));
        dto.setAuthor(item.optString("author"));
        dto.setThumbnail(ItemParser.thumbnail(item));
        // Media is keyed by the id read back from the DTO, so setNewsId has to run before this
        // line.
        dto.setMediaList(ItemParser.media(item, dto.getNewsId()));
        // hasdraw becomes a 1 or 0 flag, and 0 when the key is absent.
        dto.setNewsisdraw(item.optBoolean("hasdraw") ? 1 : 0);
        return dto;
    }
}
