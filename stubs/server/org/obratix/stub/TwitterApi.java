/*
 * Stand-in for the parts of Twitter's REST API that twitter4j calls when the app shares to Twitter
 * (sign-in services are not rebuilt), served under /twitter; twitter4j is pointed here by
 * src/main/resources/twitter4j.properties. OAuth 1.0a sign-in by the seed's first user (the sign-in
 * page approves at once and redirects to the callback), users/show, statuses/update (kept in the
 * "tweets" store). OAuth signatures are not checked. A test's own call (refusePosts) makes it
 * refuse posts.
 */
package org.obratix.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Twitter's stand-in: request token, sign-in page, access token, users/show and statuses/update. */
public class TwitterApi {

    /** Twitter's created_at format. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy",
            Locale.US);

    static void register(StubServer server) {
        server.route("twitter", request -> handle(server.data, request));
    }

    /** Makes statuses/update refuse (true) or take (false, the default) the posts that follow. */
    public static void refusePosts(StubServer server, boolean refuse) throws JSONException {
        server.data.store("twitter").put("refuse", refuse);
    }

    private static Object handle(Data data, StubServer.Request request) throws JSONException {
        JSONObject store = data.store("twitter");
        JSONArray users = data.seed.getJSONObject("twitter").getJSONArray("users");
        String call = String.join("/", request.path.subList(1, request.path.size()));
        synchronized (store) {
            JSONObject requests = child(store, "requests");
            JSONObject tokens = child(store, "tokens");
            String token = oauth(request, "oauth_token");
            JSONObject pending = requests.optJSONObject(token);
            switch (call) {
            case "oauth/request_token":
                token = "r" + UUID.randomUUID();
                requests.put(token, new JSONObject().put("callback", request.form().get("oauth_callback")));
                return "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                        + "&oauth_callback_confirmed=true";
            case "oauth/authorize":
            case "oauth/authenticate":
                token = request.query.get("oauth_token");
                pending = requests.optJSONObject(token);
                if (pending == null) {
                    return null;
                }
                String verifier = UUID.randomUUID().toString();
                pending.put("verifier", verifier).put("user", users.getJSONObject(0));
                StubServer.Reply redirect = new StubServer.Reply(302, "");
                redirect.headers.set("Location", pending.getString("callback") + "?oauth_token="
                        + URLEncoder.encode(token, StandardCharsets.UTF_8) + "&oauth_verifier=" + verifier);
                return redirect;
            case "oauth/access_token":
                if (pending == null || !pending.optString("verifier").equals(request.form().get("oauth_verifier"))) {
                    return new StubServer.Reply(401, "Invalid request token.");
                }
                requests.remove(token);
                JSONObject user = pending.getJSONObject("user");
                token = user.getLong("id") + "-" + UUID.randomUUID();
                tokens.put(token, user);
                return "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id="
                        + user.getLong("id") + "&screen_name=" + user.getString("screen_name");
            case "1.1/users/show.json":
                user = Data.find(users, "id", request.query.get("user_id"));
                user = user != null ? user : Data.find(users, "screen_name", request.query.get("screen_name"));
                return user != null ? user : error(404, 50, "User not found.");
            case "1.1/statuses/update.json":
            case "1.1/statuses/update_with_media.json":
                user = tokens.optJSONObject(token);
                if (user == null) {
                    return error(401, 89, "Invalid or expired token.");
                }
                if (store.optBoolean("refuse")) {
                    return error(403, 403, "The post is refused.");
                }
                JSONObject tweets = data.store("tweets");
                long id = 5000 + tweets.length();
                JSONObject status = new JSONObject().put("id", id).put("id_str", String.valueOf(id))
                        .put("text", call.endsWith("media.json") ? part(request.body, "status")
                                : request.form().get("status"))
                        .put("created_at", ZonedDateTime.now(ZoneOffset.UTC).format(DATE))
                        .put("media", request.body.contains("name=\"media[]\"")).put("user", user);
                tweets.put(String.valueOf(id), status);
                return status;
            default:
                return null;
            }
        }
    }

    private static JSONObject child(JSONObject store, String name) throws JSONException {
        if (!store.has(name)) {
            store.put(name, new JSONObject());
        }
        return store.getJSONObject(name);
    }

    /** A parameter of the request's OAuth Authorization header, "" if absent. */
    private static String oauth(StubServer.Request request, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"")
                .matcher(String.valueOf(request.headers.getFirst("Authorization")));
        return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : "";
    }

    /** The text of a part of a multipart/form-data body. */
    private static String part(String body, String name) {
        for (String part : body.split(Pattern.quote(body.substring(0, body.indexOf("\r\n"))))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                return part.substring(head + 4, part.length() - 2);
            }
        }
        return null;
    }

    /** An error reply in Twitter's form, which twitter4j turns into a TwitterException. */
    private static StubServer.Reply error(int status, int code, String message) throws JSONException {
        return new StubServer.Reply(status, new JSONObject().put("errors",
                new JSONArray().put(new JSONObject().put("code", code).put("message", message))));
    }
}
