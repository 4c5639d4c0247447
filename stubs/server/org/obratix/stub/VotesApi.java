/*
 * Stand-in of the app's server, votes module: polls, surveys and ballots (candidates, ballot
 * registration, votes, results). Items come from the seed's "polls", "surveys" and "ballots";
 * answers, registrations and votes are stored per user and every result is counted from them.
 */
package org.obratix.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Polls, surveys and ballots: lists for the user's groups, submits, votes and computed results. */
final class VotesApi {

    private final Data data;

    private VotesApi(Data data) {
        this.data = data;
    }

    static void register(StubServer server) {
        VotesApi api = new VotesApi(server.data);
        server.route("polls", api::polls);
        server.route("surveys", api::surveys);
        server.route("ballots", api::ballots);
    }

    /** GET /polls/org/user[/pollid], POST /polls (submit), GET /polls/results/org/user/pollid. */
    private Object polls(StubServer.Request r) throws JSONException {
        if (r.method.equals("POST")) {
            JSONObject body = r.json();
            JSONObject poll = Data.find(data.seed.optJSONArray("polls"), "pollid", body.optString("pollid"));
            if (poll == null) {
                return fail("Poll not found.");
            }
            JSONObject answers = data.records("pollvotes", poll.optString("pollid"));
            if (answers.has(body.optString("userid"))) {
                return fail("You have already answered this poll.");
            }
            answers.put(body.optString("userid"), new JSONObject().put("results", body.optJSONArray("results")));
            return submitted(poll, "Thank you for answering the poll.");
        }
        if (r.segment(1).equals("results")) {
            JSONObject poll = Data.find(items("polls", r.segment(2), r), "pollid", r.segment(4));
            return poll == null ? fail("Poll not found.") : results(poll);
        }
        JSONArray polls = byId(items("polls", r.segment(1), r), "pollid", r.segment(3));
        for (int i = 0; i < polls.length(); i++) {
            JSONObject poll = polls.getJSONObject(i);
            poll.put("ispolled", data.records("pollvotes", poll.optString("pollid")).has(r.segment(2)));
        }
        return list("poll", "polls", polls, "No polls available.");
    }

    /**
     * GET /surveys/org/user[/surveyid], POST /surveys (submit), GET /surveys/results/org/user/surveyid,
     * GET /surveys/comments/org/user?groups=&surveyid=&questionid= (the written answers).
     */
    private Object surveys(StubServer.Request r) throws JSONException {
        if (r.method.equals("POST")) {
            JSONObject body = r.json();
            JSONObject survey = Data.find(data.seed.optJSONArray("surveys"), "surveyid", body.optString("surveyid"));
            if (survey == null) {
                return fail("Survey not found.");
            }
            JSONObject answers = data.records("surveyanswers", survey.optString("surveyid"));
            if (answers.has(body.optString("userid"))) {
                return fail("You have already answered this survey.");
            }
            answers.put(body.optString("userid"), new JSONObject().put("results", body.optJSONArray("results"))
                    .put("date", LocalDate.now().format(DateTimeFormatter.ofPattern("MM-dd-yyyy"))));
            return submitted(survey, "Thank you for answering the survey.");
        }
        if (r.segment(1).equals("results")) {
            JSONObject survey = Data.find(items("surveys", r.segment(2), r), "surveyid", r.segment(4));
            return survey == null ? fail("Survey not found.") : results(survey);
        }
        if (r.segment(1).equals("comments")) {
            JSONObject survey = Data.find(items("surveys", r.segment(2), r), "surveyid", r.query.get("surveyid"));
            if (survey == null) {
                return fail("Survey not found.");
            }
            JSONObject answers = data.records("surveyanswers", survey.optString("surveyid"));
            JSONArray descriptions = new JSONArray();
            for (String user : answers.keySet()) {
                JSONArray results = answers.getJSONObject(user).optJSONArray("results");
                for (int i = 0; results != null && i < results.length(); i++) {
                    JSONObject result = results.getJSONObject(i);
                    if (result.optString("questionid").equals(r.query.get("questionid"))) {
                        descriptions.put(new JSONObject().put("description", result.optString("description"))
                                .put("date", answers.getJSONObject(user).optString("date")));
                    }
                }
            }
            return new JSONObject().put("status", true).put("message", "").put("descriptions", descriptions);
        }
        JSONArray surveys = byId(items("surveys", r.segment(1), r), "surveyid", r.segment(3));
        for (int i = 0; i < surveys.length(); i++) {
            JSONObject survey = surveys.getJSONObject(i);
            survey.put("issurveyed", data.records("surveyanswers", survey.optString("surveyid")).has(r.segment(2)));
        }
        return list("survey", "surveys", surveys, "No surveys available.");
    }

    /**
     * GET /ballots/org/user[/ballotid][?...&conventionid=], GET /ballots/{candidates,registration,results}/org/user/ballotid,
     * POST /ballots/vote, POST /ballots/register.
     */
    private Object ballots(StubServer.Request r) throws JSONException {
        String segment = r.segment(1);
        if (segment.equals("vote") || segment.equals("register")) {
            JSONObject body = r.json();
            String user = body.optString("userid");
            JSONObject ballot = Data.find(data.seed.optJSONArray("ballots"), "ballotid", body.optString("ballotId"));
            if (segment.equals("register")) {
                JSONObject registrations = ballot == null ? null : data.records("ballotregistrations", body.optString("ballotId"));
                if (registrations == null || registrations.has(user)) {
                    return fail(ballot == null ? "Ballot not found." : "You are already registered for this ballot.");
                }
                registrations.put(user, new JSONObject().put("firstname", body.optString("firstname"))
                        .put("lastname", body.optString("lastname")).put("email", body.optString("email")));
                return new JSONObject().put("status", true).put("message", "You are registered for this ballot.");
            }
            JSONObject votes = ballot == null ? null : data.records("ballotvotes", body.optString("ballotId"));
            // The screens count a vote only for the string "True".
            if (votes == null || Data.find(ballot.optJSONArray("candidates"), "index", body.optString("candidateId")) == null) {
                return new JSONObject().put("status", "False").put("message", "Candidate not found.");
            }
            if (votes.has(user)) {
                return new JSONObject().put("status", "False").put("message", "You have already voted in this ballot.");
            }
            votes.put(user, body.optString("candidateId"));
            return new JSONObject().put("status", "True").put("message", "Thank you, your vote has been recorded.");
        }
        if (segment.equals("candidates") || segment.equals("registration") || segment.equals("results")) {
            JSONObject ballot = Data.find(items("ballots", r.segment(2), r), "ballotid", r.segment(4));
            String user = r.segment(3);
            if (ballot == null) {
                return fail("Ballot not found.");
            }
            JSONObject votes = data.records("ballotvotes", ballot.optString("ballotid"));
            if (segment.equals("candidates")) {
                return new JSONObject().put("status", true).put("message", "").put("voteenabled", !votes.has(user))
                        .put("candidates", new JSONArray().put(new JSONObject().put("candidatelist", new JSONObject()
                                .put("Ballot", new JSONObject().put("Candidate", ballot.optJSONArray("candidates"))))));
            }
            if (segment.equals("registration")) {
                JSONObject profile = data.users.containsKey(user) ? data.users.get(user) : new JSONObject();
                JSONObject registration = data.records("ballotregistrations", ballot.optString("ballotid")).optJSONObject(user);
                // The names and email the user registered with, else the ones of the app profile.
                JSONObject names = registration != null ? registration : new JSONObject().put("firstname", profile.optString("FirstName"))
                        .put("lastname", profile.optString("LastName")).put("email", profile.optString("Email"));
                return new JSONObject(names.toString()).put("status", true).put("message", "").put("gender", profile.optString("Gender"))
                        .put("yearofbirth", profile.optInt("YearofBirth")).put("zip", profile.optString("ZIPCode"))
                        .put("isregistered", registration != null).put("registeredmessage", "You are registered for this ballot.")
                        .put("isvisible", ballot.optBoolean("isvisible"));
            }
            if (!ballot.optBoolean("isvisible")) {
                return fail(ballot.optString("visiblemessage"));
            }
            JSONArray candidates = ballot.optJSONArray("candidates");
            JSONArray result = new JSONArray();
            for (int i = 0; candidates != null && i < candidates.length(); i++) {
                JSONObject candidate = candidates.getJSONObject(i);
                int count = 0;
                for (String voter : votes.keySet()) {
                    count += votes.getString(voter).equals(candidate.optString("index")) ? 1 : 0;
                }
                result.put(new JSONObject().put("candidateid", candidate.opt("index"))
                        .put("candidatename", candidate.optString("CandidateName")).put("numberofvotes", count));
            }
            return new JSONObject().put("status", true).put("message", "").put("conventionid", ballot.optString("conventionid"))
                    .put("totalvotes", votes.length()).put("ballotname", ballot.optString("title"))
                    .put("results", new JSONArray().put(new JSONObject().put("ballotid", ballot.optString("ballotid")).put("result", result)));
        }
        JSONArray ballots = byId(items("ballots", segment, r), "ballotid", r.segment(3));
        String convention = r.query.containsKey("conventionid") ? r.query.get("conventionid") : "";
        JSONArray out = new JSONArray();
        for (int i = 0; i < ballots.length(); i++) {
            JSONObject ballot = ballots.getJSONObject(i);
            if (convention.isEmpty() || ballot.optString("conventionid").equals(convention)) {
                ballot.remove("candidates");
                ballot.put("voteenabled", !data.records("ballotvotes", ballot.optString("ballotid")).has(r.segment(2)));
                out.put(ballot);
            }
        }
        return list("ballot", "ballots", out, "No ballots available.");
    }

    /** Copies of the seed items under the key for this org and the request's groups. */
    private JSONArray items(String key, String org, StubServer.Request r) throws JSONException {
        return data.forGroups(org.equals(data.orgId()) ? data.seed.optJSONArray(key) : null,
                r.query.containsKey("groups") ? r.query.get("groups") : "");
    }

    /** The items, or only the one with this id when an id is given. */
    private static JSONArray byId(JSONArray items, String key, String id) {
        JSONObject item = Data.find(items, key, id);
        return id.isEmpty() ? items : item == null ? new JSONArray() : new JSONArray().put(item);
    }

    /** The reply of a submit: the results if the item shows them, else its visible message. */
    private JSONObject submitted(JSONObject item, String message) throws JSONException {
        boolean visible = item.optBoolean("isresultvisible");
        return (visible ? results(item) : new JSONObject().put("status", true)).put("message", message)
                .put("isresultvisible", visible).put("visiblemessage", item.optString("visiblemessage"));
    }

    /**
     * Results of a poll or survey counted from the stored answers: per question and answer the number
     * of users who chose it, with the number of users who answered (the screens draw the shares).
     */
    private JSONObject results(JSONObject item) throws JSONException {
        boolean poll = item.has("pollid");
        if (!item.optBoolean("isresultvisible")) {
            return fail(item.optString("visiblemessage"));
        }
        JSONObject answers = data.records(poll ? "pollvotes" : "surveyanswers", item.optString(poll ? "pollid" : "surveyid"));
        JSONArray questions = item.optJSONArray("questions");
        JSONArray results = new JSONArray();
        for (int q = 0; questions != null && q < questions.length(); q++) {
            JSONObject question = questions.getJSONObject(q);
            JSONArray choices = question.optJSONArray("answers");
            JSONArray result = new JSONArray();
            for (int a = 0; choices != null && a < choices.length() && !question.optString("questiontype").equals("COMMENT"); a++) {
                JSONObject choice = choices.getJSONObject(a);
                result.put(new JSONObject().put("id", choice.opt("id")).put("answertitle", choice.optString("answertitle"))
                        .put(poll ? "polls" : "surveys", count(answers, question.optString("questionid"), choice.optString("id"))));
            }
            JSONObject entry = new JSONObject().put("questionid", question.opt("questionid"))
                    .put("title", question.optString("title")).put("result", result);
            results.put(poll ? entry : entry.put("questiontype", question.optString("questiontype")));
        }
        JSONObject reply = new JSONObject().put("status", true).put("message", "").put("title", item.optString("title"))
                .put(poll ? "numberofpolls" : "numberofsurveys", answers.length()).put("results", results).put("ads", data.ads());
        return poll ? reply : reply.put("surveyid", item.optString("surveyid"));
    }

    /** The number of users whose answer to the question is (or, for several, holds) the answer id. */
    private static int count(JSONObject answers, String question, String answer) throws JSONException {
        int count = 0;
        for (String user : answers.keySet()) {
            JSONArray results = answers.getJSONObject(user).optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                JSONArray ids = result.optJSONArray("answerid");
                ids = ids == null ? new JSONArray().put(result.opt("answerid")) : ids;
                for (int j = 0; result.optString("questionid").equals(question) && j < ids.length(); j++) {
                    count += ids.optString(j).equals(answer) ? 1 : 0;
                }
            }
        }
        return count;
    }

    /** The list reply: {wrapper: {status, message (none when empty), key: items}, ads}. */
    private JSONObject list(String wrapper, String key, JSONArray items, String none) throws JSONException {
        return new JSONObject().put(wrapper, new JSONObject().put("status", items.length() > 0)
                .put("message", items.length() > 0 ? "" : none).put(key, items)).put("ads", data.ads());
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }
}
