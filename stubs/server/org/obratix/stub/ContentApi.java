/*
 * Stand-in of the app's server, content modules: the lists and the items by id of events,
 * conventions, blogs, custom modules (by category) and the tumblelog grid, from the seed.
 */
package org.obratix.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One content module: GET /module/org/authid?groups=g answers the items for those groups,
 * GET /module/org/authid/itemid?groups=g the one item, wrapped as {"wrapper":{status, message, list}, "ads"}.
 */
final class ContentApi implements StubServer.Module {

    private final Data data;
    private final String segment;
    private final String wrapper;
    private final String list;
    private final String idKey;
    private final String name;

    private ContentApi(Data data, String segment, String wrapper, String list, String idKey, String name) {
        this.data = data;
        this.segment = segment;
        this.wrapper = wrapper;
        this.list = list;
        this.idKey = idKey;
        this.name = name;
    }

    static void register(StubServer server) {
        route(server, "events", "event", "events", "eventid", "Event");
        route(server, "conventions", "convention", "conventions", "conventionid", "Convention");
        route(server, "blogs", "blog", "blogs", "blogid", "Blog");
        route(server, "custom", "custommodule", "custommodule", "id", "Item");
        route(server, "tumblelog", "tumblelog", "tumblelogs", "id", "Item");
    }

    private static void route(StubServer server, String segment, String wrapper, String list, String idKey, String name) {
        server.route(segment, new ContentApi(server.data, segment, wrapper, list, idKey, name));
    }

    @Override
    public Object handle(StubServer.Request request) throws JSONException {
        String groups = request.query.getOrDefault("groups", "");
        JSONArray items = data.forGroups(items(request), groups);
        JSONObject body = new JSONObject().put("status", false);
        if (!request.segment(1).equals(data.orgId())) {
            body.put("message", "Unknown organisation");
        } else if (request.path.size() < 4) {
            body.put("status", true).put("message", "").put(list, items);
        } else {
            JSONObject item = Data.find(items, idKey, request.segment(3));
            body.put("status", item != null).put("message", item == null ? name + " not found" : "")
                    .put(list, item == null ? new JSONArray() : new JSONArray().put(item));
        }
        if (segment.equals("conventions")) {
            countBallots(body.optJSONArray(list), groups);
        }
        return new JSONObject().put(wrapper, body).putOpt("ads", data.ads());
    }

    /** The seed items of the module: custom modules by the query's categoryid, or all categories for an item by id. */
    private JSONArray items(StubServer.Request request) throws JSONException {
        if (!segment.equals("custom")) {
            return data.seed.optJSONArray(segment);
        }
        JSONObject categories = data.seed.optJSONObject("custom");
        if (request.path.size() < 4) {
            return categories.optJSONArray(request.query.getOrDefault("categoryid", ""));
        }
        JSONArray all = new JSONArray();
        for (Iterator<String> keys = categories.keys(); keys.hasNext();) {
            JSONArray category = categories.getJSONArray(keys.next());
            for (int i = 0; i < category.length(); i++) {
                all.put(category.get(i));
            }
        }
        return all;
    }

    /** Sets each convention's "ballots" to the number of seed ballots of that convention for these groups. */
    private void countBallots(JSONArray conventions, String groups) throws JSONException {
        JSONArray ballots = data.seed.optJSONArray("ballots");
        for (int i = 0; conventions != null && i < conventions.length(); i++) {
            JSONObject convention = conventions.getJSONObject(i);
            int count = 0;
            for (int j = 0; ballots != null && j < ballots.length(); j++) {
                JSONObject ballot = ballots.getJSONObject(j);
                if (ballot.optString("conventionid").equals(convention.optString("conventionid"))
                        && Data.inGroups(ballot, groups)) {
                    count++;
                }
            }
            convention.put("ballots", String.valueOf(count));
        }
    }
}
