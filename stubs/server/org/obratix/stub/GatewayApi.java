/*
 * Stand-in for the payment gateway, a billing service that is not rebuilt: it takes the form posts
 * of the donations screen (url_donation_* strings, plain and "http" paths) and answers in XML.
 * It declines every payment and keeps none, unless a test's own call (acceptPayments) makes it
 * accept; accepted payments are kept and listed by the history call.
 */
package org.obratix.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

/** The payment gateway's stand-in: /gateway/[http/]payment and /gateway/[http/]history. */
public class GatewayApi {

    /** Dates as the donations screen sends them ("M/d/yyyy"). */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("M/d/yyyy");
    /** A history record's children, in the order the screen reads them by position. */
    private static final String[] FIELDS = {"donorid", "transactionnumber", "amount", "status", "transactiondate",
            "settlementdate", "firstname", "lastname", "address", "city", "state"};

    static void register(StubServer server) {
        server.route("gateway", request -> handle(server.data, request));
    }

    /** Makes the gateway accept (true) or decline (false, the default) the payments that follow. */
    public static void acceptPayments(StubServer server, boolean accept) throws JSONException {
        server.data.store("gateway").put("accept", accept);
    }

    private static Object handle(Data data, StubServer.Request request) throws JSONException {
        String call = request.segment(1).equals("http") ? request.segment(2) : request.segment(1);
        if (!call.equals("payment") && !call.equals("history")) {
            return null;
        }
        Map<String, String> form = request.form();
        JSONArray campaigns = data.seed.getJSONObject("gateway").optJSONArray("campaigns");
        if (Data.find(campaigns, "keycode", form.get("keycode")) == null) {
            return reply("2", "Unknown key code", "");
        }
        JSONObject store = data.store("gateway");
        synchronized (store) {
            return call.equals("payment") ? pay(store, form) : history(store, form);
        }
    }

    private static String pay(JSONObject store, Map<String, String> form) throws JSONException {
        if (!store.optBoolean("accept")) {
            return reply("1", "The payment was declined", "");
        }
        if (!store.has("payments")) {
            store.put("payments", new JSONArray());
        }
        JSONArray payments = store.getJSONArray("payments");
        String number = String.valueOf(100001 + payments.length());
        payments.put(new JSONObject().put("keycode", form.get("keycode")).put("donorid", form.get("CDV1"))
                .put("transactionnumber", number).put("amount", form.get("amount")).put("status", "Approved")
                .put("transactiondate", LocalDate.now().format(DATE)).put("settlementdate", "")
                .put("firstname", form.get("Fname")).put("lastname", form.get("LName"))
                .put("address", form.get("Address1")).put("city", form.get("City")).put("state", form.get("state")));
        return reply("0", "Approved", "<transactionnumber>" + number + "</transactionnumber>");
    }

    /** The donor's payments of the campaign in the date range, oldest first (the screen reverses them). */
    private static String history(JSONObject store, Map<String, String> form) throws JSONException {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(form.getOrDefault("fromdate", ""), DATE);
            to = LocalDate.parse(form.getOrDefault("todate", ""), DATE);
        } catch (DateTimeParseException e) {
            return reply("3", "Invalid date", "");
        }
        StringBuilder records = new StringBuilder();
        JSONArray payments = store.optJSONArray("payments");
        for (int i = 0; payments != null && i < payments.length(); i++) {
            JSONObject p = payments.getJSONObject(i);
            LocalDate date = LocalDate.parse(p.getString("transactiondate"), DATE);
            if (p.getString("keycode").equals(form.get("keycode")) && p.optString("donorid").equals(form.get("CDV1"))
                    && !date.isBefore(from) && !date.isAfter(to)) {
                records.append("<record>");
                for (String field : FIELDS) {
                    records.append('<').append(field).append('>').append(escape(p.optString(field)))
                            .append("</").append(field).append('>');
                }
                records.append("</record>");
            }
        }
        return reply("0", "", "<records>" + records + "</records>");
    }

    /** One line of XML: no text between elements, as the screen reads record children by position. */
    private static String reply(String code, String desc, String rest) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><errorcode>" + code + "</errorcode><errordesc>"
                + desc + "</errordesc>" + rest + "</response>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
