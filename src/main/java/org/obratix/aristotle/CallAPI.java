/*
 * Sends a POST request in the background to the URL given as the first execute argument, with a
 * progress dialog shown while it runs. The constructor stores the context, call type, DTO and
 * listener that the later callbacks read. The AsyncTask calls onPreExecute, then doInBackground,
 * then onPostExecute, in that order. doInBackground picks the parameters from the DTO: the full
 * donor and card set when the call type is "payment", otherwise a date range. onPostExecute closes
 * the dialog and hands the raw response text to the listener, or signals an error when the text is
 * null or empty.
 */
package org.obratix.aristotle;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.DonationListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.DonationsDTO;
import org.obratix.nysconservativeparty.R;

/**
 * Class is responsible for initiating HTTP connection.
 */
public class CallAPI extends AsyncTask<String, String, String> {
	private Context context;
	/**
	 * Supplies every request parameter, so it must be non-null before execute is called, since
	 * doInBackground reads it without a check.
	 */
	private DonationsDTO donationsDTO = null;// initializing object
	private RestClient client = null;// rest call object
	// keys found in Aristotle API
	private final String keyCode = "YOUR_KEY_CODE";
	private final String siteCode = "YOUR_SITE_CODE";
	private final String authID = "YOUR_AUTH_ID";
	/**
	 * Only the exact, case-sensitive value "payment" selects the donation parameters; any other
	 * value selects the date-range query, and null would throw at the equals call.
	 */
	private String callType;// string object
	private DonationListener jsonListener;
	private Dialog dialog;

	/* Constructor Initialisations */
	public CallAPI(Context context, String callType,
			DonationsDTO donationsDTO, DonationListener jsonListener) {
		this.context = context;
		this.callType = callType;
		this.donationsDTO = donationsDTO;
		this.jsonListener = jsonListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created on the UI thread before the background work starts, because
		// onPostExecute dismisses it without a null check.
		dialog = CommonMethods.getProgressDialog(context,
				context.getString(R.string.loading_text));
	}

	@Override
	protected String doInBackground(String... params) {
		// Loading client object
		client = new RestClient(params[0]);
		// params[0] is the request URL used when the client was built the line above, so execute
		// must receive at least one string; keycode and CDV1 are sent for both call types.
		client.AddParam("keycode", donationsDTO.getKeyCode());
		// CDV1 carries the stored auth id preference, or an empty string when none has been saved.
		client.AddParam("CDV1", PreferenceConnector.readString(context, context
				.getString(R.string.auth_id), ""));
		// Checking which service is currently called
		if (callType.equals("payment")) {
			client.AddParam("sitecode", donationsDTO.getSiteCode());
			client.AddParam("Fname", donationsDTO.getFirstName());
			client.AddParam("LName", donationsDTO.getLastName());
			client.AddParam("Address1", donationsDTO.getAddress());
			client.AddParam("City", donationsDTO.getCity());
			client.AddParam("postalcode", donationsDTO.getPostalCode());
			client.AddParam("state", donationsDTO.getState());
			client.AddParam("Occupation", donationsDTO.getOccupation());
			client.AddParam("Employer", donationsDTO.getEmployer());
			client.AddParam("country", "US");
			client.AddParam("email", donationsDTO.getEmailId());
			client.AddParam("amount", donationsDTO.getAmount());
			// The card holder name is the first and last name joined by one space.
			client.AddParam("cardname", donationsDTO.getFirstName() + " "
					+ donationsDTO.getLastName());
			client.AddParam("cardmonth", donationsDTO.getCardMonth());
			client.AddParam("cardyear", donationsDTO.getCardYear());
			client.AddParam("cardnumber", donationsDTO.getCardNumber());
			// Expiration month and year are added only when the frequency code equals the monthly
			// string resource; every other code, one-time included, sends just RecurFrequencyCode
			// below.
			if (donationsDTO.getRecurrFrequencyCode().equals(
					context.getString(R.string.recur_monthly))) {
				client.AddParam("RecurExpirationMonth", donationsDTO
						.getRecurrExpirationMonth());
				client.AddParam("RecurExpirationYear", donationsDTO
						.getRecurrExpirationYear());
			} else if (donationsDTO.getRecurrFrequencyCode().equals(
					context.getString(R.string.recur_onetime))) {

			}

			client.AddParam("RecurFrequencyCode", donationsDTO
					.getRecurrFrequencyCode());
			// The notification value is the literal "1|" followed directly by the donor's email.
			client.AddParam("Notification", "1|" + donationsDTO.getEmailId());
			client.AddParam("ReturnCode", "2");
		} else {
			client.AddParam("fromdate", donationsDTO.getFromDate());
			client.AddParam("todate", donationsDTO.getToDate());
		}

		try {
			// Any exception from Execute is logged at SEVERE and the method still goes on to read
			// whatever response the client holds, leaving the success or error decision to
			// onPostExecute.
			client.Execute(RestClient.RequestMethod.POST);// Posting params
		} catch (Exception e) {
			Logger.getLogger(CallAPI.class.getName()).log(Level.SEVERE, null, e);
		}

		String response = client.getResponse();// response message

		return response;
	}

	@Override
	protected void onPostExecute(String result) {

		// Dismissing first means the dialog closes on both the success and the error path.
		dialog.dismiss();

		// Checking the response is not null or empty
		if (result != null && !result.equals("")) {
			// The text is passed through unparsed, so the listener does any JSON handling; null or
			// "" goes to OnJsonResponseError instead.
			jsonListener.OnJsonResponseSuccess(result.toString());
		} else
			jsonListener.OnJsonResponseError();
	}

}
