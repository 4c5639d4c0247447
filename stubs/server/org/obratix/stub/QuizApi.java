/*
 * Stand-in of the app's server, quiz module: the quiz list with the user's status, a quiz to take,
 * the graded submit (one per user and quiz), results, leaderboard, monthly prize, about text and
 * the news search (seed "quiz", news from seed "news").
 */
package org.obratix.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The quiz endpoints; submissions are kept in the store "quizresults" by "<userid>/<quizid>". */
final class QuizApi {

    private final Data data;
    private final JSONObject seed;
    /** "<userid>/<quizid>" -> {answers: {<questionid>: [answer ids]}, correct, total, period}. */
    private final JSONObject results;

    private QuizApi(Data data) {
        this.data = data;
        this.seed = data.seed.optJSONObject("quiz");
        this.results = data.store("quizresults");
    }

    static void register(StubServer server) {
        server.route("quiz", new QuizApi(server.data)::handle);
    }

    private Object handle(StubServer.Request r) throws JSONException {
        String what = r.segment(1);
        String groups = r.query.containsKey("groups") ? r.query.get("groups") : "";
        if ("POST".equals(r.method)) {
            return "search".equals(what) ? search(r.json()) : submit(r.json());
        }
        boolean org = data.orgId().equals(r.segment(2));
        switch (what) {
            case "results":
                JSONObject quiz = org ? quiz(r.segment(4), groups) : null;
                return quiz != null && results.has(r.segment(3) + "/" + r.segment(4)) ? graded(quiz, r.segment(3))
                        : refusal(quiz == null ? "Quiz not found" : "You have not taken this quiz yet");
            case "leaderboard":
                return leaderboard(org);
            case "prize":
                return reply("details", status(org, "Not found").putOpt("prizedetails", org ? seed.opt("prize") : null));
            case "about":
                return reply("quiz", status(org, "Not found").putOpt("aboutsaulsquiz",
                        org ? new JSONArray().put(new JSONObject().put("description", seed.optString("about"))) : null));
            default:
                org = data.orgId().equals(what);
                return r.path.size() > 3 ? take(org ? quiz(r.segment(3), groups) : null, r.segment(2)) : list(org, r.segment(2), groups);
        }
    }

    /**
     * GET /quiz/org/user: the quizzes for the groups (taken ones without "hasquiz"), the user's
     * previous results.
     */
    private JSONObject list(boolean org, String user, String groups) throws JSONException {
        JSONObject out = status(org, "No quizzes found");
        JSONArray quizzes = org ? data.forGroups(seed.optJSONArray("quizzes"), groups) : new JSONArray();
        JSONArray rows = new JSONArray();
        JSONArray previous = new JSONArray();
        for (int i = 0; i < quizzes.length(); i++) {
            JSONObject quiz = quizzes.getJSONObject(i);
            JSONObject taken = results.optJSONObject(user + "/" + quiz.optString("quizid"));
            rows.put(row(quiz, taken == null));
            if (taken != null) {
                previous.put(row(quiz, false).put("percentage", taken.getInt("correct") * 100 / taken.getInt("total") + "%"));
            }
        }
        userStatus(out, user).put("quizWelcomeMessage1", seed.optString("welcome1"))
                .put("quizWlecomeMessage2", seed.optString("welcome2"))
                .put("previousresultimage", seed.optString("previousresultimage"))
                .put("saulsquizzes", rows).put("previousresults", previous);
        return reply("saulsquiz", out);
    }

    private static JSONObject row(JSONObject quiz, boolean hasQuiz) throws JSONException {
        return new JSONObject().put("quizid", quiz.get("quizid")).put("title", quiz.optString("title"))
                .put("startdate", quiz.optString("startdate")).put("images", quiz.optJSONArray("images"))
                .put("hasquiz", hasQuiz);
    }

    /**
     * GET /quiz/org/user/quizid: the quiz with its questions, right answers left out; hasquiz
     * false once taken.
     */
    private JSONObject take(JSONObject quiz, String user) throws JSONException {
        JSONObject out = status(quiz != null, "Quiz not found");
        if (quiz != null) {
            JSONObject copy = new JSONObject(quiz.toString()).put("hasquiz", !results.has(user + "/" + quiz.optString("quizid")));
            JSONArray questions = copy.optJSONArray("questions");
            for (int i = 0; questions != null && i < questions.length(); i++) {
                JSONArray answers = questions.getJSONObject(i).optJSONArray("answers");
                for (int j = 0; answers != null && j < answers.length(); j++) {
                    answers.getJSONObject(j).remove("iscorrect");
                }
            }
            userStatus(out, user).put("saulsquizzes", new JSONArray().put(copy));
        }
        return reply("saulsquiz", out);
    }

    /**
     * POST /quiz: stores the answers of a first submit and answers the graded quiz; a second one
     * is refused.
     */
    private JSONObject submit(JSONObject body) throws JSONException {
        String user = body.optString("userid");
        String key = user + "/" + body.optString("quizid");
        JSONObject quiz = quiz(body.optString("quizid"), body.optString("groupid"));
        if (quiz == null || results.has(key)) {
            return refusal(quiz == null ? "Quiz not found" : "You have already taken this quiz");
        }
        JSONObject answers = new JSONObject();
        JSONArray posted = body.optJSONArray("results");
        for (int i = 0; posted != null && i < posted.length(); i++) {
            JSONObject answer = posted.getJSONObject(i);
            answers.put(answer.optString("questionid"), answer.optJSONArray("answerid"));
        }
        JSONObject taken = new JSONObject().put("answers", answers).put("period", YearMonth.now().toString());
        results.put(key, taken);
        JSONObject reply = graded(quiz, user);
        taken.put("correct", reply.getInt("correctquestions")).put("total", reply.getInt("totalquestions"));
        return reply;
    }

    /**
     * The reply of POST /quiz and GET /quiz/results/org/user/quizid: each question with its answers
     * marked selected / correct; a question is right when the chosen answers are exactly the right
     * ones, a comment (no answers, text not sent) when answered.
     */
    private JSONObject graded(JSONObject quiz, String user) throws JSONException {
        JSONObject answers = results.getJSONObject(user + "/" + quiz.optString("quizid")).getJSONObject("answers");
        JSONArray questions = quiz.getJSONArray("questions");
        JSONArray out = new JSONArray();
        int correct = 0;
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            JSONArray chosenIds = answers.optJSONArray(question.optString("questionid"));
            Set<String> chosen = new HashSet<String>();
            for (int j = 0; chosenIds != null && j < chosenIds.length(); j++) {
                chosen.add(chosenIds.optString(j));
            }
            JSONArray choices = question.getJSONArray("answers");
            JSONArray marked = new JSONArray();
            boolean comment = "COMMENT".equals(question.optString("questiontype"));
            boolean right = !comment || chosenIds != null;
            for (int j = 0; j < choices.length(); j++) {
                JSONObject choice = choices.getJSONObject(j);
                boolean selected = chosen.remove(choice.optString("id"));
                right &= selected == choice.optBoolean("iscorrect");
                marked.put(new JSONObject().put("id", choice.get("id")).put("answertitle", choice.optString("answertitle"))
                        .put("isselected", selected).put("iscorrect", choice.optBoolean("iscorrect")));
            }
            correct += right && (comment || chosen.isEmpty()) ? 1 : 0;
            out.put(new JSONObject().put("questiontype", question.optString("questiontype"))
                    .put("title", question.optString("title")).put("answers", marked));
        }
        JSONObject reply = userStatus(status(true, ""), user).put("title", quiz.optString("title"))
                .put("correctquestions", correct).put("totalquestions", questions.length()).put("questionsanswers", out);
        return reply.put("ads", data.ads());
    }

    /** A submit or results reply that the app shows nothing from (submit) or toasts (results). */
    private JSONObject refusal(String message) throws JSONException {
        return status(false, message).put("questionsanswers", new JSONArray()).put("ads", data.ads());
    }

    /**
     * GET /quiz/leaderboard/org/user: this month's leaders by right answers (stored scores), last
     * month's winners from the seed.
     */
    private JSONObject leaderboard(boolean org) throws JSONException {
        Map<String, Integer> scores = new HashMap<String, Integer>();
        for (Iterator<String> keys = results.keys(); org && keys.hasNext();) {
            String key = keys.next();
            JSONObject taken = results.getJSONObject(key);
            if (YearMonth.now().toString().equals(taken.optString("period")) && taken.optInt("correct") > 0) {
                scores.merge(key.substring(0, key.indexOf('/')), taken.optInt("correct"), Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(scores.entrySet());
        ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JSONArray leaders = new JSONArray();
        for (Map.Entry<String, Integer> entry : ranked.subList(0, Math.min(10, ranked.size()))) {
            JSONObject user = data.users.containsKey(entry.getKey()) ? data.users.get(entry.getKey()) : new JSONObject();
            String name = (user.optString("FirstName") + " " + user.optString("LastName")).trim();
            leaders.put(new JSONObject().put("name", name.isEmpty() ? "Member " + entry.getKey() : name)
                    .put("address", user.optString("ZIPCode", "-")));
        }
        return reply("leaderboard", status(true, "").put("displaymsg", seed.optString("displaymsg"))
                .put("leaderboards", leaders).put("lastmonthwinners", org ? seed.optJSONArray("lastmonthwinners") : new JSONArray()));
    }

    /**
     * POST /quiz/search: the org's news for the groups whose title or text holds the keyword
     * (case-insensitive).
     */
    private JSONObject search(JSONObject body) throws JSONException {
        String keyword = body.optString("searchkey").toLowerCase();
        JSONArray items = data.orgId().equals(body.optString("orgid"))
                ? data.forGroups(data.seed.getJSONObject("news").optJSONArray("items"), body.optString("groupids")) : new JSONArray();
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject news = items.getJSONObject(i);
            String text = (news.optString("title") + " " + news.optString("desc")).replaceAll("<[^>]*>", " ");
            if (text.toLowerCase().contains(keyword)) {
                found.put(new JSONObject().put("title", news.optString("title")).put("newsid", news.optString("newsid"))
                        .put("NewsCategory", news.optString("NewsCategory")));
            }
        }
        return new JSONObject().put("searchnews", status(found.length() > 0, "No news found").put("newsdata", found));
    }

    /** The seed quiz of that id visible to the groups, or null. */
    private JSONObject quiz(String quizId, String groups) throws JSONException {
        return Data.find(data.forGroups(seed.optJSONArray("quizzes"), groups), "quizid", quizId);
    }

    /** The user's banner: entered in this month's draw once a quiz is taken this month. */
    private JSONObject userStatus(JSONObject out, String user) throws JSONException {
        boolean entered = false;
        for (Iterator<String> keys = results.keys(); keys.hasNext();) {
            String key = keys.next();
            entered |= key.startsWith(user + "/") && YearMonth.now().toString().equals(results.getJSONObject(key).optString("period"));
        }
        String state = entered ? "entered" : "open";
        return out.put("currentuserstatus", seed.optString("status" + state)).put("quizstatuscolor", seed.optString("color" + state));
    }

    private static JSONObject status(boolean ok, String failure) throws JSONException {
        return new JSONObject().put("status", ok).put("message", ok ? "" : failure);
    }

    private JSONObject reply(String key, JSONObject body) throws JSONException {
        return new JSONObject().put(key, body).put("ads", data.ads());
    }
}
