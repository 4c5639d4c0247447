/*
 * Registers a user, opens the terms screen with no text passed in, and checks four things. The
 * screen should show the quiz terms, carry exactly two links that are followed in order, and show
 * the footer. The first link should start the monthly details screen, and the second should pass
 * on the quiz rules address under the ad link key.
 */
package org.obratix.nysconservativeparty;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.obratix.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The terms screen opened without text, as the quiz opens it. */
public class TermsAndConditionsTest extends AppTest {

    @Test
    public void withoutTextShowsTheQuizTermsWithTheirLinksAndAd() throws Exception {
        registerUser("12345");
        TermsAndConditionsActivity activity = start(TermsAndConditionsActivity.class);
        TextView terms = activity.findViewById(R.id.terms_text);
        assertTrue(terms.getText().toString().startsWith("One entry per member per quiz."));
        // The cast holds only if the view's text carries spans, and the two links need those spans
        // to exist.
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(terms);
        assertEquals(SaulsMonthlyDetailsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        links[1].onClick(terms);
        // The address is read back from the intent extra under the key named by that string
        // resource, not from a component name.
        assertEquals("https://www.example.org/quiz-rules", nextStarted(activity).getStringExtra(str(R.string.key_ad_link_data)));
        assertTrue(activity.findViewById(R.id.footer).isShown());
    }
}
