/*
 * Drives the donations menu screen, with both the app server and the payment gateway answered by
 * the test server. fill puts good values in every field and picks state, month and year by
 * clicking the field and then a row of its list. submit taps the button and returns the last
 * toast, so every check is read as a message. The tests cover the campaign settings the form
 * needs, the reset, the order of the form checks, and an accepted payment showing in the history.
 * They also cover how a gateway request with an empty answer is retried on the http route,
 * depending on a server column.
 */
package org.obratix.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.nysconservativeparty.R;
import org.obratix.stub.GatewayApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The donations screen against the app server's and the payment gateway's stand-ins. */
public class DonationsTest extends AppTest {

    /**
     * Every test starts with a registered user on the donations screen.
     */
    private Activity open() throws Exception {
        registerUser("12345");
        return openMenu("donations");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills every field with good values, picking state, month and year from their drop-downs. */
    private static void fill(Activity a) {
        type(a, R.id.first_name_et, "Pat");
        type(a, R.id.last_name_et, "Member");
        type(a, R.id.employer_et, "Acme");
        type(a, R.id.occupation_et, "Clerk");
        type(a, R.id.email_et, "pat@example.org");
        type(a, R.id.address_et, "1 Main St");
        type(a, R.id.city_et, "Albany");
        type(a, R.id.postal_code_et, "12207");
        type(a, R.id.total_amount_et, "25.50");
        type(a, R.id.card_number_et, "4111111111111111");
        type(a, R.id.cvv_et, "123");
        // Year row 1 with month row 11 gives an expiry date that passes the card date check. Rows
        // 0 of both lists are used in the checks test for an expired date.
        pick(a, R.id.state_et, R.id.state_lv, 1);
        pick(a, R.id.month_et, R.id.months_lv, 11);
        pick(a, R.id.year_et, R.id.years_lv, 1);
        ((CheckBox) a.findViewById(R.id.terms_checkbox)).setChecked(true);
    }

    /**
     * Tapping the field opens its drop-down list. The item of the clicked row must land in the
     * field, which the final assert checks.
     */
    private static void pick(Activity a, int field, int list, int position) {
        click(a.findViewById(field));
        ListView listView = a.findViewById(list);
        assertEquals(View.VISIBLE, listView.getVisibility());
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        assertEquals(listView.getAdapter().getItem(position), ((EditText) a.findViewById(field)).getText().toString());
    }

    private String submit(Activity a) {
        click(a.findViewById(R.id.submit_btn));
        return lastToast();
    }

    @Test
    public void showsTheCampaignSettingsOrTheErrorWithoutThem() throws Exception {
        Activity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.donation_layout).getVisibility());
        // The federal notice shows the seed's federaltext verbatim.
        assertEquals(server.data.seed.getJSONObject("donations").getString("federaltext"),
                ((TextView) a.findViewById(R.id.federal_tv)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.accept_terms).getVisibility());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.container_cb)).getChildCount());

        // Without the site id the settings are incomplete, so reopening shows the failure text and
        // hides the whole form.
        server.data.seed.getJSONObject("donations").remove("aristotlesiteid");
        a = openMenu("donations");
        assertEquals(View.VISIBLE, a.findViewById(R.id.donations_failureTV).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.donation_layout).getVisibility());
    }

    @Test
    public void recurringSectionAndReset() throws Exception {
        Activity a = open();
        // Ticking recurring shows its section. Reset must hide it again and clear both typed and
        // picked fields.
        click(a.findViewById(R.id.recurr_checkbox));
        assertEquals(View.VISIBLE, a.findViewById(R.id.recurrance_layout).getVisibility());
        fill(a);
        click(a.findViewById(R.id.reset_btn));
        assertEquals("", ((EditText) a.findViewById(R.id.first_name_et)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.state_et)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.recurrance_layout).getVisibility());
    }

    @Test
    public void eachCheckShowsItsMessageInOrderAndTheGatewayDeclines() throws Exception {
        Activity a = open();
        // An empty form fails first on the mandatory fields check.
        assertEquals(str(R.string.mandetary_fields), submit(a));
        fill(a);
        // From here each step breaks one field and then restores it, so each toast names only that
        // check. This shows the order: email, zip, amount, recurring fields, card date, terms.
        type(a, R.id.email_et, "pat@");
        assertEquals(str(R.string.please_enter_valid_email), submit(a));
        type(a, R.id.email_et, "pat@example.org");
        type(a, R.id.postal_code_et, "1220");
        assertEquals(str(R.string.zipcode_invalid), submit(a));
        type(a, R.id.postal_code_et, "12207");
        // Zero and a lone dot both fail as not greater than zero, so a bare dot gets no message of
        // its own.
        type(a, R.id.total_amount_et, "0");
        assertEquals(str(R.string.amount_greater_than_zero), submit(a));
        type(a, R.id.total_amount_et, ".");
        assertEquals(str(R.string.amount_greater_than_zero), submit(a));
        type(a, R.id.total_amount_et, "25.50");
        // Recurring turned on with its section empty counts as missing mandatory fields; the
        // second click turns it off again.
        click(a.findViewById(R.id.recurr_checkbox));
        assertEquals(str(R.string.mandetary_fields), submit(a));
        click(a.findViewById(R.id.recurr_checkbox));
        // The expired-card case needs month row 0 of year row 0 to be already past, which the test
        // only expects after the first month. Picking year row 1 afterwards makes the date valid
        // again.
        if (Calendar.getInstance().get(Calendar.MONTH) > Calendar.JANUARY) {
            pick(a, R.id.month_et, R.id.months_lv, 0);
            pick(a, R.id.year_et, R.id.years_lv, 0);
            assertEquals(str(R.string.card_date_validation), submit(a));
            pick(a, R.id.year_et, R.id.years_lv, 1);
        }
        ((CheckBox) a.findViewById(R.id.terms_checkbox)).setChecked(false);
        assertEquals(str(R.string.accept_donation_terms), submit(a));
        ((CheckBox) a.findViewById(R.id.terms_checkbox)).setChecked(true);

        // With every check passing, the gateway's default answer declines, and no payment is kept
        // in its store.
        assertEquals("The payment was declined", submit(a));
        assertFalse(server.data.store("gateway").has("payments"));
    }

    @Test
    public void anAcceptedPaymentIsListedInTheHistory() throws Exception {
        Activity a = open();
        // Querying a wide range before any payment gives the no-records toast.
        click(a.findViewById(R.id.history_btn));
        type(a, R.id.start_date_et, "1/1/2020");
        type(a, R.id.end_date_et, "12/31/2099");
        click(a.findViewById(R.id.submit_dates_btn));
        assertEquals(str(R.string.no_records_found), lastToast());

        click(a.findViewById(R.id.donate_btn));
        // From here on the gateway accepts payments.
        GatewayApi.acceptPayments(server, true);
        fill(a);
        assertEquals(str(R.string.payment_sucessfull), submit(a));
        // A successful payment clears the form.
        assertEquals("", ((EditText) a.findViewById(R.id.first_name_et)).getText().toString());
        type(a, R.id.total_amount_et, "10");
        fill(a);
        // fill overwrites the amount typed just before, so the amount is typed again after it.
        type(a, R.id.total_amount_et, "10");
        submit(a);

        click(a.findViewById(R.id.history_btn));
        click(a.findViewById(R.id.submit_dates_btn));
        LinearLayout rows = a.findViewById(R.id.history_container);
        // Two payments are listed, newest first: the 10, then the 25.50.
        assertEquals(2, rows.getChildCount());
        // Amounts show as "$ " plus the amount as typed, with no rounding to cents, so 10 stays 10
        // and not 10.00.
        assertEquals("$ 10", ((TextView) rows.getChildAt(0).findViewById(R.id.amount_tv)).getText().toString());
        assertEquals("$ 25.50", ((TextView) rows.getChildAt(1).findViewById(R.id.amount_tv)).getText().toString());
        View hidden = rows.getChildAt(0).findViewById(R.id.hidden_layout);
        int before = hidden.getVisibility();
        // Tapping a row's header toggles its hidden details. Only the change is checked, not its
        // direction.
        click(rows.getChildAt(0).findViewById(R.id.parent_item));
        assertTrue(before != hidden.getVisibility());
    }

    @Test
    public void historyDateChecks() throws Exception {
        Activity a = open();
        click(a.findViewById(R.id.history_btn));
        // The checks run in this order: start date, end date, start against today, then end
        // against start.
        click(a.findViewById(R.id.submit_dates_btn));
        assertEquals(str(R.string.please_select_start_date), lastToast());
        type(a, R.id.start_date_et, "1/1/2099");
        click(a.findViewById(R.id.submit_dates_btn));
        assertEquals(str(R.string.please_select_end_date), lastToast());
        type(a, R.id.end_date_et, "1/2/2099");
        click(a.findViewById(R.id.submit_dates_btn));
        // A start date in the future fails against the current date, even with a later end date.
        assertEquals(str(R.string.start_date_should_be_less_than_current_date), lastToast());
        // Dates are month/day/year, so day 5 followed by day 4 of the same month puts the end
        // before the start.
        type(a, R.id.start_date_et, "1/5/2020");
        type(a, R.id.end_date_et, "1/4/2020");
        click(a.findViewById(R.id.submit_dates_btn));
        assertEquals(str(R.string.end_date_should_be_greater_than_start_date), lastToast());
    }

    @Test
    public void withoutAnAnswerTheOrgFlagDecidesTheRetryOnTheHttpAddress() throws Exception {
        Activity a = open();
        List<String> calls = new ArrayList<String>();
        // Records each gateway path. Only the http route answers, with an error; every other path
        // gets empty bytes, meaning no answer.
        server.route("gateway", r -> {
            calls.add(String.join("/", r.path));
            return r.segment(1).equals("http")
                    ? "<response><errorcode>1</errorcode><errordesc>Declined on http</errordesc></response>" : new byte[0];
        });
        // a payment carries the card, so it is never resent on the http address
        fill(a);
        assertEquals(str(R.string.network_error), submit(a));
        // The payment makes one call and no retry, and the empty answer shows as a network error.
        assertEquals(List.of("gateway/payment"), calls);

        calls.clear();
        click(a.findViewById(R.id.history_btn));
        type(a, R.id.start_date_et, "1/1/2020");
        type(a, R.id.end_date_et, "12/31/2099");
        click(a.findViewById(R.id.submit_dates_btn));
        assertEquals("Declined on http", lastToast());
        // The history request is retried once on the http route, and that route's error text
        // becomes the toast.
        assertEquals(List.of("gateway/history", "gateway/http/history"), calls);

        // when the http address does not answer either, the request ends with the error
        calls.clear();
        server.route("gateway", r -> {
            calls.add(String.join("/", r.path));
            // Empty answers come back for the first four calls and only a fifth call would get an
            // answer. The two calls listed below therefore show that the retry happens exactly
            // once.
            return calls.size() < 5 ? new byte[0]
                    : "<response><errorcode>1</errorcode><errordesc>Still retrying</errordesc></response>";
        });
        click(a.findViewById(R.id.submit_dates_btn));
        assertEquals(str(R.string.network_error), lastToast());
        assertEquals(List.of("gateway/history", "gateway/http/history"), calls);

        calls.clear();
        // Setting the column to False turns off the http retry, so history and payment each make
        // one call and fail with the network error.
        server.data.seed.getJSONObject("columns").put("android_accept_aristotle_no_peer", "False");
        click(a.findViewById(R.id.submit_dates_btn));
        assertEquals(str(R.string.network_error), lastToast());
        // Going back to the form keeps the values filled earlier, so the submit reaches the
        // gateway.
        click(a.findViewById(R.id.donate_btn));
        assertEquals(str(R.string.network_error), submit(a));
        assertEquals(List.of("gateway/history", "gateway/payment"), calls);
    }
}
