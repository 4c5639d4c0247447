package org.obratix.jsonparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obratix.commonutils.CommonMethods;
import org.obratix.dto.MediaDTO;

/**
 * Media of a server item: "videos" and "images", arrays of URLs. images[0] is the thumbnail,
 * the other images and all videos make the media list, videos first.
 */
final class ItemParser {

    private ItemParser() {
    }

    /** The media list, each entry carrying the item id; empty when the item has none. */
    static ArrayList<MediaDTO> media(JSONObject item, String id) {
        ArrayList<MediaDTO> list = new ArrayList<>();
        JSONArray videos = array(item, "videos");
        for (int i = 0; i < videos.length(); i++) {
            list.add(media(id, "", videos.optString(i).trim()));
        }
        JSONArray images = array(item, "images");
        for (int i = 1; i < images.length(); i++) {
            list.add(media(id, images.optString(i).trim(), ""));
        }
        return list;
    }

    /** images[0], else the YouTube thumbnail of videos[0], else "". */
    static String thumbnail(JSONObject item) {
        String image = first(item, "images");
        String video = first(item, "videos");
        return !image.equals("") || video.equals("") ? image : CommonMethods.youtubeThumbnail(video);
    }

    /** The first URL of the named array, or "". */
    static String first(JSONObject item, String key) {
        return array(item, key).optString(0).trim();
    }

    private static JSONArray array(JSONObject item, String key) {
        JSONArray array = item.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    private static MediaDTO media(String id, String image, String video) {
        MediaDTO media = new MediaDTO();
        media.setId(id);
        media.setImage(image);
        media.setVideo(video);
        return media;
    }
}
