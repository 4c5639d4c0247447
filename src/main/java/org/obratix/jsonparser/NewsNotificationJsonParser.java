package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.dto.NewsData;

/**
 * Reads the news item fetched by id (push notification, quiz search) as NewsJsonParser reads it.
 */
public class NewsNotificationJsonParser {

    private static NewsNotificationJsonParser instance;

    private NewsNotificationJsonParser() {
    }

    public static NewsNotificationJsonParser getInstance() {
        if (instance == null) {
            instance = new NewsNotificationJsonParser();
        }
        return instance;
    }

    public NewsData getNewsObject(Context context, JSONObject item) {
        return NewsJsonParser.getInstance().getNewsData(context, item);
    }
}
