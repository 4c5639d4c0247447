/*
 * Stand-in of the app's server, core module: the organisation's columns (terms, quiz terms, donation
 * flag, about us, chairman's message), registration, home (menu, hero shots, ticker strips), ad view
 * and click counts, profile, notification settings, the dashboard of pending polls and surveys, and
 * the share app screen's ads.
 */
package org.obratix.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** The core endpoints: one instance answers every first path segment it is routed for. */
final class CoreApi implements StubServer.Module {

    /** Hero slots: the reply's slot key and the key naming its type. */
    private static final String[][] HERO = {{"leftheroshot", "leftmainshottype"},
            {"righttopheroshot", "rightuppershottype"}, {"rightbottomheroshot", "rightlowershottype"}};
    /** Home keys copied from the seed as they are. */
    private static final String[] LOOK = {"color", "headerborder", "trackingid", "configuration", "menutickermsg"};
    /** Registration fields that must be given. */
    private static final String[] REQUIRED = {"AppId", "Gender", "YearofBirth", "ZIPCode", "DeviceId"};
    /** Profile fields the update posts and the profile shows. */
    private static final String[] PROFILE = {"FirstName", "LastName", "Gender", "Address", "Email",
            "MobileNumber", "YearofBirth", "ZIPCode", "Landline", "Image", "questionsanswers"};
    /** Dashboard blocks: reply key, seed key, the per-user flag that makes an item answered. */
    private static final String[][] PENDING = {{"poll", "polls", "ispolled"}, {"survey", "surveys", "issurveyed"}};

    /**
     * Holds the seed, the users map and the stores that every handler below reads from and writes
     * to.
     */
    private final Data data;

    private CoreApi(Data data) {
        this.data = data;
    }

    /**
     * One instance serves all nine segments, so handle dispatches on the first path segment.
     * "shareapp" has no case of its own and falls through to the default.
     */
    static void register(StubServer server) {
        CoreApi api = new CoreApi(server.data);
        for (String segment : new String[] {"org", "registration", "home", "adstatus", "profile", "settings",
                "dashboard", "shareapp", "donations"}) {
            server.route(segment, api);
        }
    }

    @Override
    public Object handle(StubServer.Request request) throws JSONException {
        // Paths read as /<segment>/<org>/<authid>; POST handlers take their ids from the body
        // instead.
        String org = request.segment(1);
        String authid = request.segment(2);
        JSONObject user = data.users.get(authid);
        // A groups query is used as given. A missing or empty one falls back to the known user's
        // stored groups, and stays empty for an unknown authid.
        String groups = request.query.getOrDefault("groups", "");
        if (groups.isEmpty() && user != null) {
            groups = user.optString("groups");
        }
        boolean post = request.method.equals("POST");
        switch (request.segment(0)) {
            case "org":
                // The column name is lower-cased, so ?column=Terms looks up the seed column
                // "terms".
                return column(org, request.query.getOrDefault("column", "").toLowerCase());
            case "registration":
                return register(request.json());
            case "home":
                return home(org, authid, groups);
            case "adstatus":
                return adStatus(request.json());
            case "profile":
                return post ? saveProfile(request.json()) : profile(org, authid, groups);
            case "settings":
                return post ? saveSettings(request.json()) : settings(org, authid, groups);
            case "dashboard":
                return dashboard(org, authid, groups);
            case "donations":
                // Donations merge the seed's donation fields into a success reply and, unlike the
                // other routes, add no ads.
                return org.equals(data.orgId()) ? merge(reply(null), data.seed.getJSONObject("donations"))
                        : reply("Unknown organisation");
            default:
                // Reached only for "shareapp": a status for the org and user, plus the ads.
                return reply(error(org, authid)).put("ads", data.ads());
        }
    }

    /** GET /org/<org>?column=<name>: the column's value under its lower-cased name, or its keys when it is an object. */
    private JSONObject column(String org, String column) throws JSONException {
        // Looked up before the org check. A known org with a missing column reports the unknown
        // column; an unknown org reports the organisation whatever the column.
        Object value = data.seed.getJSONObject("columns").opt(column);
        if (!org.equals(data.orgId()) || value == null) {
            return reply(org.equals(data.orgId()) ? "Unknown column " + column : "Unknown organisation");
        }
        JSONObject reply = reply(null).put("ads", data.ads());
        // An object column spreads its keys into the reply's top level, so {"a":1} gives reply.a.
        // Any other value sits under the column's name.
        return value instanceof JSONObject ? merge(reply, (JSONObject) value) : reply.put(column, value);
    }

    /** The reply with the given fields added. */
    private static JSONObject merge(JSONObject reply, JSONObject fields) throws JSONException {
        // Fields overwrite reply keys of the same name, so a seed field called status or message
        // replaces the reply's own.
        for (Iterator<String> keys = fields.keys(); keys.hasNext();) {
            String key = keys.next();
            reply.put(key, fields.get(key));
        }
        return reply;
    }

    /** POST /registration: stores the user and answers its Authid and groups with the home payload. */
    private JSONObject register(JSONObject body) throws JSONException {
        // Fields are checked in REQUIRED order and only the first missing one is reported. A value
        // of only spaces counts as missing.
        for (String key : REQUIRED) {
            if (body.optString(key).trim().isEmpty()) {
                return reply(key + " is required");
            }
        }
        if (!body.optString("OrgId").equals(data.orgId())) {
            return reply("Unknown organisation");
        }
        String authid = data.newUserId();
        String groups = data.seed.getJSONObject("home").optString("newusergroups");
        // The user is stored as a new object parsed from the body's text, with the new Authid and
        // the seed's new-user groups added.
        data.users.put(authid, new JSONObject(body.toString()).put("Authid", authid).put("groups", groups));
        // Home is built for the new groups first. Its empty message is then replaced, and Authid
        // and groups are set on top.
        return home(data.orgId(), authid, groups).put("message", "Registration successful")
                .put("Authid", authid).put("groups", groups);
    }

    /** GET /home/<org>/<authid>?groups=: menu, look, hero shots and ticker strips for those groups. */
    private JSONObject home(String org, String authid, String groups) throws JSONException {
        if (!org.equals(data.orgId())) {
            return reply("Unknown organisation");
        }
        JSONObject seed = data.seed.getJSONObject("home");
        JSONObject user = data.users.get(authid);
        // The reply's groups come from the stored user, not the query, and putOpt leaves them out
        // for an unknown authid. Categories are nested twice under the same key.
        JSONObject reply = reply(null).put("ads", data.ads()).putOpt("groups", user == null ? null : user.optString("groups"))
                .put("Categories", new JSONObject().put("Categories", data.forGroups(seed.optJSONArray("Categories"), groups)));
        for (String key : LOOK) {
            reply.putOpt(key, seed.opt(key));
        }
        JSONObject heroes = new JSONObject();
        // For each slot, the first choice in seed order whose source yields any item wins. Once
        // the slot's type key is set, later choices are not read. A slot whose choices all yield
        // nothing is left out.
        for (String[] slot : HERO) {
            JSONArray choices = data.forGroups(seed.getJSONObject("heroshots").optJSONArray(slot[0]), groups);
            for (int i = 0; i < choices.length() && !heroes.has(slot[1]); i++) {
                JSONObject choice = choices.getJSONObject(i);
                JSONArray items = items(choice.getString("source"), groups, authid);
                if (items.length() > 0) {
                    // Only the first item is used, tagged with the choice's module name. For type
                    // "event" the reply gets leftmainshottype "event" and leftheroshot
                    // {"event":{...}}.
                    heroes.put(slot[1], choice.getString("type")).put(slot[0], new JSONObject().put(choice.getString("type"),
                            items.getJSONObject(0).put("modulename", choice.optString("modulename"))));
                }
            }
        }
        reply.put("heroshots", heroes);
        JSONArray ticker = data.forGroups(seed.optJSONArray("ticker"), groups);
        for (int i = 0; i < ticker.length(); i++) {
            JSONObject strip = ticker.getJSONObject(i);
            // Removing source keeps it out of the ticker strips returned at the end.
            JSONArray items = items((String) strip.remove("source"), groups, authid);
            String key = strip.getString("keyname");
            // Strips sharing a keyname fill one block. Each strip puts its items under the
            // moduleid for custommodule, otherwise under the keyname, so a later strip with the
            // same inner key replaces the earlier list. Status stays true once any strip has
            // items.
            JSONObject block = reply.has(key) ? reply.getJSONObject(key) : new JSONObject().put("status", false);
            reply.put(key, block.put(key.equals("custommodule") ? strip.optString("moduleid") : key, items)
                    .put("status", block.getBoolean("status") || items.length() > 0));
        }
        // An empty ticker goes out as {"status":false} rather than an empty array.
        return reply.put("ticker", ticker.length() > 0 ? ticker : new JSONObject().put("status", false));
    }

    /**
     * The seed items at a path such as "events", "custom/10" or "news/items/NewsCategory=Org News" (a
     * "key=value" part keeps the items with that value) for these groups, with the user's flags set.
     */
    private JSONArray items(String source, String groups, String authid) throws JSONException {
        Object node = data.seed;
        // Walks the seed one part at a time. A name steps into an object, and a key=value part
        // filters an array. Any other step, such as a name on an array or a missing key, leaves
        // node null, and it stays null. "news/items/NewsCategory=Org News" keeps the seed's
        // news.items whose NewsCategory is "Org News".
        for (String part : source.split("/")) {
            if (node instanceof JSONArray && part.contains("=")) {
                JSONArray all = (JSONArray) node;
                JSONArray kept = new JSONArray();
                // Splitting at the first "=" only keeps a value that itself contains "=" whole.
                String[] pair = part.split("=", 2);
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).optString(pair[0]).equals(pair[1])) {
                        kept.put(all.get(i));
                    }
                }
                node = kept;
            } else {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
        }
        JSONArray items = data.forGroups(node instanceof JSONArray ? (JSONArray) node : null, groups);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Polls and surveys are flagged true once this authid has a record. Ballots and
            // quizzes invert this: voteenabled and hasquiz stay true until the user has voted or
            // has a result keyed "authid/quizid".
            if (item.has("pollid")) {
                item.put("ispolled", data.records("pollvotes", item.optString("pollid")).has(authid));
            }
            if (item.has("surveyid")) {
                item.put("issurveyed", data.records("surveyanswers", item.optString("surveyid")).has(authid));
            }
            if (item.has("ballotid")) {
                // Candidates and questions are stripped, so these listings carry no ballot or quiz
                // contents.
                item.remove("candidates");
                item.put("voteenabled", !data.records("ballotvotes", item.optString("ballotid")).has(authid));
            }
            if (item.has("quizid")) {
                item.remove("questions");
                item.put("hasquiz", !data.store("quizresults").has(authid + "/" + item.optString("quizid")));
            }
        }
        return items;
    }

    /** POST /adstatus {"id","CodeName"}: counts a view or a click of the ad. */
    private JSONObject adStatus(JSONObject body) throws JSONException {
        String id = body.optString("id");
        // Only AdViewed and AdClicked map to a counter; any other CodeName gives null.
        String kind = body.optString("CodeName").equals("AdViewed") ? "views"
                : body.optString("CodeName").equals("AdClicked") ? "clicks" : null;
        boolean known = false;
        // The ad is known when any ad object has this id. The loop does not stop at the first
        // match.
        for (Iterator<String> keys = data.ads().keys(); keys.hasNext();) {
            known |= data.ads().getJSONObject(keys.next()).optString("id").equals(id);
        }
        if (!known || kind == null) {
            // An unknown ad is reported ahead of an unknown CodeName.
            return reply(known ? "Unknown CodeName" : "Unknown ad");
        }
        JSONObject counts = data.store("adstatus").optJSONObject(id);
        if (counts == null) {
            counts = new JSONObject();
            data.store("adstatus").put(id, counts);
        }
        // optInt gives 0 for a counter not yet set, so an ad's first view stores views:1.
        counts.put(kind, counts.optInt(kind) + 1);
        return reply(null);
    }

    /** GET /profile/<org>/<authid>?groups=: the user's fields and the profile questions with the user's answers. */
    private JSONObject profile(String org, String authid, String groups) throws JSONException {
        // The status is true only for a known org and user; otherwise the profile holds just
        // status and message.
        JSONObject profile = reply(error(org, authid));
        if (profile.getBoolean("status")) {
            JSONObject user = data.users.get(authid);
            for (String key : PROFILE) {
                // Every PROFILE key is copied as a string. The questionsanswers entry is replaced
                // with the question list below.
                profile.put(key, user.optString(key));
            }
            String gender = user.optString("Gender");
            // A stored M or F is spelled out in full; any other value passes through unchanged.
            profile.put("Gender", gender.equals("M") ? "Male" : gender.equals("F") ? "Female" : gender);
            JSONArray questions = data.forGroups(data.seed.optJSONArray("profilequestions"), groups);
            JSONArray chosen = user.optJSONArray("questionsanswers");
            for (int q = 0; q < questions.length(); q++) {
                JSONObject question = questions.getJSONObject(q);
                JSONArray answers = question.getJSONArray("answers");
                // An answer is selected when a stored entry has the same questionid and an
                // answerindexid equal to the answer's id. A stored {questionid:"4",
                // answerindexid:"2"} selects only answer "2" of question "4". With nothing stored,
                // every answer is unselected.
                for (int a = 0; a < answers.length(); a++) {
                    boolean selected = false;
                    for (int c = 0; chosen != null && c < chosen.length(); c++) {
                        selected |= chosen.getJSONObject(c).optString("questionid").equals(question.optString("questionid"))
                                && chosen.getJSONObject(c).optString("answerindexid").equals(answers.getJSONObject(a).optString("id"));
                    }
                    answers.getJSONObject(a).put("isselected", selected);
                }
            }
            profile.put("questionsanswers", questions);
        }
        // The block goes out with the ads even when it carries an error.
        return new JSONObject().put("profielupdate", profile).put("ads", data.ads());
    }

    /** POST /profile: {ItemID, AppId} stores the user's new GCM id; the full profile body stores the profile. */
    private JSONObject saveProfile(JSONObject body) throws JSONException {
        // ItemID carries the user's Authid in this body.
        JSONObject user = data.users.get(body.optString("ItemID"));
        if (user == null) {
            return reply("Unknown user");
        }
        // A body with AppId is handled as the notification id update alone. It returns before the
        // OrgId check and leaves the profile fields untouched.
        if (body.has("AppId")) {
            user.put("AppId", body.getString("AppId"));
            return reply(null).put("message", "Notification id updated");
        }
        if (!body.optString("OrgId").equals(data.orgId())) {
            return reply("Unknown organisation");
        }
        // Only posted PROFILE keys replace stored values. Any other key in the body is ignored.
        for (String key : PROFILE) {
            if (body.has(key)) {
                user.put(key, body.get(key));
            }
        }
        return reply(null).put("message", "Profile updated");
    }

    /** GET /settings/<org>/<authid>?groups=: terms and the notification modules with the user's choices. */
    private JSONObject settings(String org, String authid, String groups) throws JSONException {
        JSONObject settings = reply(error(org, authid));
        if (settings.getBoolean("status")) {
            JSONObject seed = data.seed.getJSONObject("settings");
            JSONObject chosen = data.store("settings").optJSONObject(authid);
            JSONArray notifications = data.forGroups(seed.optJSONArray("notifications"), groups);
            // With no stored choices, the seed's enable values go out unchanged. With stored
            // choices, the choice for a module's name wins, and a module without a choice keeps
            // its seed value.
            for (int i = 0; chosen != null && i < notifications.length(); i++) {
                JSONObject module = notifications.getJSONObject(i);
                module.put("enable", chosen.optBoolean(module.optString("modulename"), module.optBoolean("enable")));
            }
            settings.put("termsandconditions", seed.optString("termsandconditions")).put("notifications", notifications);
        }
        return new JSONObject().put("usersettings", settings).put("ads", data.ads());
    }

    /** POST /settings {UserID, OrgId, <modulename>: "true"|"false"...}: stores the user's choices. */
    private JSONObject saveSettings(JSONObject body) throws JSONException {
        String authid = body.optString("UserID");
        // The body names the user UserID. The org is checked before the user.
        String error = error(body.optString("OrgId"), authid);
        if (error != null) {
            return reply(error);
        }
        JSONObject chosen = data.store("settings").optJSONObject(authid);
        if (chosen == null) {
            chosen = new JSONObject();
            data.store("settings").put(authid, chosen);
        }
        // Unlike the GET, this loops over every seed module whatever the groups, and stores only
        // the names posted. parseBoolean stores false for any value other than "true" in any case.
        JSONArray modules = data.seed.getJSONObject("settings").getJSONArray("notifications");
        for (int i = 0; i < modules.length(); i++) {
            String name = modules.getJSONObject(i).optString("modulename");
            if (body.has(name)) {
                chosen.put(name, Boolean.parseBoolean(body.optString(name)));
            }
        }
        return reply(null).put("message", "Notification settings saved");
    }

    /** GET /dashboard/<org>/<authid>?groups=: the polls and surveys for those groups the user has not answered. */
    private JSONObject dashboard(String org, String authid, String groups) throws JSONException {
        String error = error(org, authid);
        JSONObject reply = new JSONObject().put("ads", data.ads());
        for (String[] block : PENDING) {
            // On an error both blocks still go out, empty and carrying the error. Otherwise only
            // items whose flag is false are kept. getBoolean needs each poll to have a pollid and
            // each survey a surveyid, since only then does items() set the flag.
            JSONArray items = error == null ? items(block[1], groups, authid) : new JSONArray();
            JSONArray pending = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                if (!items.getJSONObject(i).getBoolean(block[2])) {
                    pending.put(items.get(i));
                }
            }
            // Each block looks like {"poll":{status, message, modulename, "polls":[...]}}.
            reply.put(block[0], reply(error).put("modulename", data.seed.getJSONObject("dashboard").optString(block[0]))
                    .put(block[1], pending));
        }
        return reply;
    }

    /** Null when the org and the user are known, else the message. */
    private String error(String org, String authid) {
        // The org is checked first, so an unknown org is reported even when the user is unknown
        // too.
        return !org.equals(data.orgId()) ? "Unknown organisation" : data.users.containsKey(authid) ? null : "Unknown user";
    }

    /** {"status": true, "message": ""}, or status false with the error message. */
    private static JSONObject reply(String error) throws JSONException {
        return new JSONObject().put("status", error == null).put("message", error == null ? "" : error);
    }
}
