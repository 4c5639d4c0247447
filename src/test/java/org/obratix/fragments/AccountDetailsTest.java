/*
 * Drives the account details menu screen against the registered user's record on the test server.
 * Values are first planted in that record, the screen is opened, and the fields it shows are
 * compared. Edits are then typed, the update button is clicked, and the same record is checked for
 * what was stored. Native graphics mode lets the picked picture be decoded and drawn as a bitmap.
 * Every validation result is read from the last toast.
 */
package org.obratix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.obratix.AppTest;
import org.obratix.nysconservativeparty.R;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account details screen: the stored profile, the picture, and the update with its checks. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountDetailsTest extends AppTest {

    /**
     * Sets the text directly, without focus or key events, so only text-change listeners see the
     * change.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The answer buttons of the profile question at that position. */
    private static RadioGroup question(Activity activity, int index) {
        // Every question row holds an answers group with the same id, so the search starts from
        // that row, not from the activity.
        return ((ViewGroup) activity.findViewById(R.id.questions_parent_ll)).getChildAt(index).findViewById(R.id.answers_rg);
    }

    @Test
    public void showsTheStoredProfileAndStoresTheUpdateWithThePickedPicture() throws Exception {
        // The server's answer to the registration carries the Authid that keys the user record
        // changed below.
        String authId = registerUser("12345").getString("Authid");
        // The record is changed in place after registration, so the screen must read it from the
        // server when it opens. Answer id 12 for question 1 is expected to check the second button
        // of the first question.
        JSONObject user = server.data.users.get(authId).put("FirstName", "Ann").put("Email", "ann@example.org")
                .put("questionsanswers", new JSONArray().put(new JSONObject().put("questionid", 1).put("answerindexid", 12)));
        Activity activity = openMenu("accountdetails");
        assertEquals("Ann", text(activity, R.id.first_name));
        assertEquals("ann@example.org", text(activity, R.id.email));
        // The stored gender code is shown as a word, as F becomes Female further down.
        assertEquals("Male", text(activity, R.id.select_gender));
        assertEquals("1980", text(activity, R.id.select_year));
        assertEquals("12345", text(activity, R.id.zip_code));
        // One question row is built for each question the server returns, three here.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.questions_parent_ll)).getChildCount());
        assertTrue(((RadioButton) question(activity, 0).getChildAt(1)).isChecked());

        click(activity.findViewById(R.id.profile_Image));
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a media content URI as if the gallery had answered the pick. The idle that
        // follows lets the picture load finish before the update reads it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();

        type(activity, R.id.surname, "Lee");
        // A ZIP+4 code with its hyphen is accepted, unlike the four-digit code in the checks test.
        type(activity, R.id.zip_code, "54321-1234");
        click(activity.findViewById(R.id.gender_female));
        // Answers the second question with its first option, while the first question keeps the
        // answer it loaded with.
        click(question(activity, 1).getChildAt(0));
        click(activity.findViewById(R.id.update_btn));
        assertEquals("Profile updated", lastToast());
        // Tapping the female button stores the one-letter code F.
        assertEquals("F", user.getString("Gender"));
        // Only checks that the picture was sent, not its encoded content.
        assertFalse(user.getString("Image").isEmpty());

        // Opening the screen again reads everything back from the server, which shows the update
        // was stored and not just kept in the views.
        activity = openMenu("accountdetails");
        assertEquals("Lee", text(activity, R.id.surname));
        assertEquals("54321-1234", text(activity, R.id.zip_code));
        assertEquals("Female", text(activity, R.id.select_gender));
        assertTrue(((RadioButton) question(activity, 0).getChildAt(1)).isChecked());
        assertTrue(((RadioButton) question(activity, 1).getChildAt(0)).isChecked());
        // the layout's placeholder is a shape; the stored picture comes back as a bitmap
        assertTrue(((ImageView) activity.findViewById(R.id.profile_Image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void updatesAProfileWithoutGenderAndAnEmailWithAHyphenInItsDomain() throws Exception {
        String authId = registerUser("12345").getString("Authid");
        // With an empty gender, neither gender button starts out checked.
        JSONObject user = server.data.users.get(authId).put("Gender", "");
        Activity activity = openMenu("accountdetails");
        assertEquals("", text(activity, R.id.select_gender));
        click(activity.findViewById(R.id.update_btn));
        assertEquals("Profile updated", lastToast());
        // The update keeps the empty gender instead of filling in a default.
        assertEquals("", user.getString("Gender"));

        // A hyphen in the domain part must pass the email check.
        type(activity, R.id.email, "ann@mail-box.example.org");
        click(activity.findViewById(R.id.update_btn));
        assertEquals("Profile updated", lastToast());
        assertEquals("ann@mail-box.example.org", user.getString("Email"));
    }

    @Test
    public void eachCheckShowsItsMessageAndSendsNothing() throws Exception {
        String authId = registerUser("12345").getString("Authid");
        Activity activity = openMenu("accountdetails");
        // Each row holds zip, email, first name, surname and the expected toast. Only the earliest
        // check that fails is reported: row two has a four-digit zip and fails there before its
        // empty email is looked at. An empty email is not an error, since row five reaches the
        // surname check with one.
        String[][] cases = {{"", "", "", "", str(R.string.zip_empty_validation)}, {"1234", "", "", "", str(R.string.zipcode_invalid)},
                {"12345", "ann@example", "", "", str(R.string.please_enter_valid_email)},
                {"12345", "ann@example.org", "123", "", str(R.string.firstname_validation)},
                {"12345", "", "Ann", "4-2", str(R.string.lastname_validation)}};
        // Every field is typed anew in each round, so no value carries over from the row before.
        for (String[] input : cases) {
            type(activity, R.id.zip_code, input[0]);
            type(activity, R.id.email, input[1]);
            type(activity, R.id.first_name, input[2]);
            type(activity, R.id.surname, input[3]);
            click(activity.findViewById(R.id.update_btn));
            assertEquals(input[4], lastToast());
        }
        // No first name was ever stored, so no failed check sent an update to the server.
        assertFalse(server.data.users.get(authId).has("FirstName"));
    }
}
