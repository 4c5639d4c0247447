/*
 * Stand-in of the app's server, news module: the news list by category and a news item by id, for
 * the org and the user's groups (seed "news"), and the placeholder images that the seed's image
 * URLs name (stubs/images/<name>.png).
 */
package org.obratix.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** GET /news/<org>/<auth>[/<newsid>]?groups= and GET /images/<name>.png. */
final class NewsApi {

    private NewsApi() {
    }

    static void register(StubServer server) {
        Data data = server.data;
        server.route("news", request -> news(data, request));
        server.route("images", request -> image(request.segment(1)));
    }

    /**
     * {"newsdata": {status, message, news}, "ads"}: news is {categories, <keyname>: [items]} for the
     * list, or [item] for an id. Items belong to the category whose CategoryName is their NewsCategory.
     */
    static JSONObject news(Data data, StubServer.Request request) throws JSONException {
        JSONObject seed = data.seed.getJSONObject("news");
        boolean org = data.orgId().equals(request.segment(1));
        String groups = request.query.containsKey("groups") ? request.query.get("groups") : "";
        JSONArray items = org ? data.forGroups(seed.optJSONArray("items"), groups) : new JSONArray();
        JSONObject newsdata = new JSONObject();
        if (request.path.size() > 3) {
            JSONObject item = Data.find(items, "newsid", request.segment(3));
            newsdata.put("status", item != null).put("message", item == null ? "News not found" : "");
            if (item != null) {
                newsdata.put("news", new JSONArray().put(item));
            }
        } else {
            newsdata.put("status", org).put("message", org ? "" : "No news found");
            JSONArray categories = seed.optJSONArray("categories");
            JSONObject news = new JSONObject().put("categories", categories);
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                JSONArray list = new JSONArray();
                for (int j = 0; j < items.length(); j++) {
                    if (items.getJSONObject(j).optString("NewsCategory").equals(category.optString("CategoryName"))) {
                        list.put(items.getJSONObject(j));
                    }
                }
                news.put(category.optString("keyname"), list);
            }
            newsdata.put("news", news);
        }
        return new JSONObject().put("newsdata", newsdata).put("ads", data.ads());
    }

    /** The bytes of stubs/images/<name>, or null (404) for another name. */
    static Object image(String name) throws IOException {
        Path file = Data.SEED.resolveSibling("images").resolve(name);
        return name.matches("[a-z]+\\.png") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }
}
