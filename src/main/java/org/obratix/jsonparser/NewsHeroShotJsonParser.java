package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.dto.NewsData;

/**
 * Reads a home hero shot of a news item: a news item as NewsJsonParser reads it.
 */
public class NewsHeroShotJsonParser {

    private static NewsHeroShotJsonParser instance;

    private NewsHeroShotJsonParser() {
    }

    public static NewsHeroShotJsonParser getInstance() {
        if (instance == null) {
            instance = new NewsHeroShotJsonParser();
        }
        return instance;
    }

    public NewsData getNewsData(Context context, JSONObject heroShot) {
        return NewsJsonParser.getInstance().getNewsData(context, heroShot);
    }
}
