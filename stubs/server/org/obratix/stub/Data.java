/*
 * State of the app server's stand-in: the seed content of one organisation (stubs/seed.json) and
 * what the app posts, kept in memory for the life of the server.
 */
package org.obratix.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** Seed content and stored state, shared by the modules of the server. */
public class Data {

    /** The seed file, relative to the project folder (the working folder of Maven and its tests). */
    public static final Path SEED = Paths.get("stubs", "seed.json");

    /** The seed content. */
    public final JSONObject seed;
    /** Registered users by Authid. */
    public final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    /** Each module's stored records, by a key the module chooses (e.g. "pollvotes"). */
    public final Map<String, JSONObject> store = new HashMap<String, JSONObject>();
    private int nextUserId = 1000;

    Data(JSONObject seed) {
        this.seed = seed;
    }

    static Data load() throws IOException {
        try {
            return new Data(new JSONObject(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(SEED + ": " + e.getMessage(), e);
        }
    }

    /** The organisation's id; requests for another org find nothing. */
    public String orgId() {
        return seed.optString("orgid");
    }

    public synchronized String newUserId() {
        return String.valueOf(nextUserId++);
    }

    /** The store of the given name, made on first use. */
    public synchronized JSONObject store(String name) {
        JSONObject s = store.get(name);
        if (s == null) {
            s = new JSONObject();
            store.put(name, s);
        }
        return s;
    }

    /** The records (Authid -> record) that the named store keeps for one item, made on first use. */
    public synchronized JSONObject records(String name, String id) throws JSONException {
        JSONObject items = store(name);
        if (!items.has(id)) {
            items.put(id, new JSONObject());
        }
        return items.getJSONObject(id);
    }

    /**
     * Whether an item is for a user of the given groups ("1,2"): an item with no "groups" array
     * is for everybody, else it needs one group in common.
     */
    public static boolean inGroups(JSONObject item, String groups) {
        JSONArray itemGroups = item.optJSONArray("groups");
        if (itemGroups == null || itemGroups.length() == 0) {
            return true;
        }
        for (String g : groups.split(",")) {
            for (int i = 0; i < itemGroups.length(); i++) {
                if (itemGroups.optString(i).equals(g.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A copy of the seed array of the given name with only the items for these groups, "groups" left out. */
    public JSONArray forGroups(JSONArray items, String groups) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (inGroups(item, groups)) {
                JSONObject copy = new JSONObject(item.toString());
                copy.remove("groups");
                out.put(copy);
            }
        }
        return out;
    }

    /** The first item of the array whose key has the given value (compared as text), or null. */
    public static JSONObject find(JSONArray items, String key, String value) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The reply's "ads" object: the seed's ads, keyed by the screen that shows them. */
    public JSONObject ads() {
        return seed.optJSONObject("ads");
    }
}
