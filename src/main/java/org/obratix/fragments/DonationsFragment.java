/*
 * Runs a two-tab donation screen: one tab collects donor, card and optional monthly-recurrence
 * details and submits a payment, the other takes a date range and lists past donations. On start
 * it fetches configuration, and getKeyCode stores a key code and two site codes that later
 * requests need; the form is shown only when all three are non-empty. The shared requestType field
 * records which request is outstanding, so the listener callbacks know how to read the reply. Five
 * list views act as drop-downs for text fields, and the touch and click handlers close the others
 * when one opens. Payment and history replies are XML read with DOM, and a failed call can lead
 * getHTTPStatus to resend a history request once to a second endpoint.
 */
package org.obratix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.CustomAdapter;
import org.obratix.aristotle.CallAPI;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.DecimalDigitsInputFilter;
import org.obratix.commonutils.DonationListener;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.DonationsDTO;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The fragment is its own listener for clicks, touches, list item clicks, the recurrence checkbox
 * and both request helpers, so every handler below switches on a view id or on requestType to tell
 * its sources apart.
 */
public class DonationsFragment extends BaseFragment implements
		View.OnClickListener, JsonListener, DonationListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		View.OnTouchListener {
	private LinearLayout donateTab;
	private Button donateBtn;
	private Button historyBtn;
	private LinearLayout recurranceLayout;

	private ListView statesListView;
	private ListView monthsListView;
	private ListView yearsListView;

	private LinearLayout historyTab;
	private LinearLayout historyContainer;

	private EditText firstNameET;
	private EditText lastNameET;
	private EditText stateET;
	private EditText employeerET;
	private EditText occupationET;
	private EditText emailIdET;
	private EditText addressET;
	private EditText cityET;
	private EditText postalCodeET;
	private EditText totalAMountET;
	private EditText recurrFrequencyET;
	private EditText expirationDayET;
	private EditText recurrExpirationMonthET;
	private EditText recurrExpirationYearET;
	private EditText cardNumberET;
	private EditText monthET;
	private EditText yearET;
	private EditText cvvET;
	private CheckBox existingUserCheckBox;
	private Button submitBtn;
	private Button resetBtn;
	private TextView federalTV;
	private TextView visibilityTV;
	private TextView readMoreTV;

	private EditText startDateET;
	private EditText endDateET;
	private Button submitDatesBtn;

	private ListView expirationMonthLV;
	private ListView expirationYearLV;
	/**
	 * Rebuilt by each successful history parse and read only by setHistoryData.
	 */
	private ArrayList<DonationsDTO> donationsList = null;

	/**
	 * The payment being assembled by onSubmitClicked; the history paths build their own local DTO
	 * of the same name instead.
	 */
	private DonationsDTO donationsDTO = null;

	/**
	 * Set just before each request is started, because the callbacks dispatch on it; it starts as
	 * TypeGet to match the configuration fetch in onActivityCreated.
	 */
	private RequestType requestType = RequestType.TypeGet;

	private LinearLayout parentLayout;
	/**
	 * Empty until getKeyCode fills it from the configuration reply; onSubmitClicked and
	 * onHistoryClicked send nothing while it is still empty.
	 */
	private String keyCode = "";
	/**
	 * Sent as the site code when existingUserCheckBox is checked; newUserSiteCode below is sent
	 * otherwise.
	 */
	private String existingUserSiteCode = "";
	private String newUserSiteCode = "";
	/**
	 * Full disclaimer text kept so the read-more toggle can restore it after
	 * CommonMethods.readMoreVisibility has shortened the view.
	 */
	private String federalText = "";
	private String dateFormat = "MM/dd/yyyy";
	private SimpleDateFormat formater;
	private CheckBox recurrCheckBox;
	private CheckBox termsCheckBox;
	/**
	 * Null until a configuration reply contains "disclaimer"; onSubmitClicked asks for the terms
	 * checkbox only when this row exists and is visible.
	 */
	private TableRow acceptTermsTr;
	int disclaimerArraySize = 0;
	private String acceptSSLFlag = "false";
	/**
	 * True only while the resend to the http history endpoint is pending, so an error from that
	 * resend shows a message instead of starting the flag lookup again.
	 */
	private boolean httpRetry = false;
	/**
	 * Either "donation" or "history", set by the tab buttons; getHTTPStatus uses it to decide
	 * whether a resend is allowed.
	 */
	private String tabSelection = "donation";
	private CustomAdapter statesListAdaptor;

	/**
	 * OnJsonResponse acts only on TypeGet and TypeHttp, while OnJsonResponseSuccess acts only on
	 * TypePayment and TypeHistory.
	 */
	private enum RequestType {
		TypePayment, TypeHistory, TypeGet, TypeHttp
	}

	/**
	 * Registered on the five drop-down lists and on the plain text fields. Touching a plain field
	 * closes every open drop-down; returning false lets the touch carry on to the view's normal
	 * handling, such as focusing the field or scrolling the list.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int listviewId = v.getId();
		switch (listviewId) {
		case R.id.state_lv:
		case R.id.months_lv:
		case R.id.years_lv:
		case R.id.recurr_expiration_month_lv:
		case R.id.recurr_expiration_year_lv:
			// let the drop-down list scroll inside the scrolling parent
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		default:
			hideListView(statesListView, stateET);
			hideListView(expirationMonthLV, recurrExpirationMonthET);
			hideListView(expirationYearLV, recurrExpirationYearET);
			hideListView(monthsListView, monthET);
			hideListView(yearsListView, yearET);

			break;
		}
		return false;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_donations, container, false);
	}

	/**
	 * loadUI looks views up through activity.findViewById, so it runs here, after the activity and
	 * this fragment's layout exist. The configuration URL joins the base and donation paths, the
	 * stored id, the auth id, the groups key and the stored groups, with an empty string for any
	 * missing preference.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadUI();
		screenNamesAnalytics(getString(R.string.donations_ga));
		if (CommonMethods.isNetworkAvailable(activity)) {
			// Set before execute so OnJsonResponse hands the reply to getKeyCode.
			requestType = RequestType.TypeGet;
			String url = getString(R.string.base_url)
					+ getString(R.string.donation_url)
					+ "/"
					+ PreferenceConnector.readString(activity,
							getString(R.string.id), "")
					+ "/"
					+ PreferenceConnector.readString(activity,
							getString(R.string.auth_id), "")
					+ getString(R.string.groups_key)
					+ PreferenceConnector.readString(activity,
							getString(R.string.groups), "");

			httpConnectThread = new HttpConnectThread(activity, null, this);
			httpConnectThread.execute(url);
		} else {
			CustomToast.customToast(activity,
					activity.getString(R.string.network_unavailable));
		}
	}

	/**
	 * Does nothing when no view in the activity holds focus, since there is then no window token
	 * to hide the keyboard from.
	 */
	private void hideKeyboard() {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Only wires views and adapters and makes no request. The parent layout stays as the XML
	 * defines it until getKeyCode makes it visible.
	 */
	private void loadUI() {
		parentLayout = (LinearLayout) activity
				.findViewById(R.id.donation_layout);
		donateTab = (LinearLayout) activity.findViewById(R.id.donate_tab);
		donateBtn = (Button) activity.findViewById(R.id.donate_btn);
		historyBtn = (Button) activity.findViewById(R.id.history_btn);
		recurranceLayout = (LinearLayout) activity
				.findViewById(R.id.recurrance_layout);
		statesListView = (ListView) activity.findViewById(R.id.state_lv);
		monthsListView = (ListView) activity.findViewById(R.id.months_lv);
		yearsListView = (ListView) activity.findViewById(R.id.years_lv);

		historyTab = (LinearLayout) activity.findViewById(R.id.history_tab);
		historyContainer = (LinearLayout) activity
				.findViewById(R.id.history_container);

		startDateET = (EditText) activity.findViewById(R.id.start_date_et);
		endDateET = (EditText) activity.findViewById(R.id.end_date_et);
		submitDatesBtn = (Button) activity.findViewById(R.id.submit_dates_btn);

		firstNameET = (EditText) activity.findViewById(R.id.first_name_et);

		lastNameET = (EditText) activity.findViewById(R.id.last_name_et);
		stateET = (EditText) activity.findViewById(R.id.state_et);

		employeerET = (EditText) activity.findViewById(R.id.employer_et);
		occupationET = (EditText) activity.findViewById(R.id.occupation_et);
		emailIdET = (EditText) activity.findViewById(R.id.email_et);
		addressET = (EditText) activity.findViewById(R.id.address_et);
		cityET = (EditText) activity.findViewById(R.id.city_et);
		postalCodeET = (EditText) activity.findViewById(R.id.postal_code_et);
		stateET = (EditText) activity.findViewById(R.id.state_et);
		totalAMountET = (EditText) activity.findViewById(R.id.total_amount_et);
		totalAMountET.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
				2) });
		recurrFrequencyET = (EditText) activity
				.findViewById(R.id.recurr_frequency_et);

		expirationDayET = (EditText) activity
				.findViewById(R.id.expiration_day_et);
		recurrExpirationMonthET = (EditText) activity
				.findViewById(R.id.recurr_expiration_month_et);
		recurrExpirationYearET = (EditText) activity
				.findViewById(R.id.recurr_expiration_year_et);

		cardNumberET = (EditText) activity.findViewById(R.id.card_number_et);
		monthET = (EditText) activity.findViewById(R.id.month_et);
		yearET = (EditText) activity.findViewById(R.id.year_et);
		cvvET = (EditText) activity.findViewById(R.id.cvv_et);

		existingUserCheckBox = (CheckBox) activity
				.findViewById(R.id.existing_user_checkbox);
		submitBtn = (Button) activity.findViewById(R.id.submit_btn);
		resetBtn = (Button) activity.findViewById(R.id.reset_btn);

		expirationMonthLV = (ListView) activity
				.findViewById(R.id.recurr_expiration_month_lv);
		expirationYearLV = (ListView) activity
				.findViewById(R.id.recurr_expiration_year_lv);
		termsCheckBox = (CheckBox) activity.findViewById(R.id.terms_checkbox);

		// current year and the four following years
		ArrayList<String> yearsList = new ArrayList<String>();
		Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
		int currentYear = localCalendar.get(Calendar.YEAR);
		for (int i = currentYear; i < currentYear + 5; i++) {
			yearsList.add("" + i);
		}
		statesListAdaptor = new CustomAdapter(activity,
				R.layout.donations_single_textview_list_item, Arrays
						.asList(activity.getResources().getStringArray(
								R.array.states_array)));
		// The state list, like the other four drop-downs, takes this fragment as both touch
		// listener and item-click listener, so its scrolling and selection go through onTouch and
		// onItemClick.
		statesListView.setAdapter(statesListAdaptor);
		statesListView.setOnTouchListener(this);
		statesListView.setOnItemClickListener(this);

		// The recurrence-expiry month list and the card month list each get their own adapter over
		// the same months_array strings.
		CustomAdapter expirationMonthAdapter = new CustomAdapter(activity,
				R.layout.donations_single_textview_list_item, Arrays
						.asList(activity.getResources().getStringArray(
								R.array.months_array)));
		expirationMonthLV.setAdapter(expirationMonthAdapter);
		expirationMonthLV.setOnTouchListener(this);
		expirationMonthLV.setOnItemClickListener(this);

		// The recurrence-expiry year adapter and the card year adapter below share the one
		// yearsList instance built above.
		CustomAdapter expirationYearAdapter = new CustomAdapter(activity,
				R.layout.donations_single_textview_list_item, yearsList);
		expirationYearLV.setAdapter(expirationYearAdapter);
		expirationYearLV.setOnTouchListener(this);
		expirationYearLV.setOnItemClickListener(this);

		CustomAdapter monthsListAdapter = new CustomAdapter(
				activity,
				R.layout.donations_single_textview_list_item,
				Arrays.asList(activity.getResources().getStringArray(
						R.array.months_array)));
		monthsListView.setAdapter(monthsListAdapter);
		monthsListView.setOnTouchListener(this);
		monthsListView.setOnItemClickListener(this);

		CustomAdapter yearsListAdapter = new CustomAdapter(activity,
				R.layout.donations_single_textview_list_item, yearsList);
		yearsListView.setAdapter(yearsListAdapter);
		yearsListView.setOnTouchListener(this);
		yearsListView.setOnItemClickListener(this);

		// The five drop-down fields get click listeners rather than touch listeners, so onClick
		// can toggle their lists without the first switch closing them.
		donateBtn.setOnClickListener(this);
		historyBtn.setOnClickListener(this);
		stateET.setOnClickListener(this);
		monthET.setOnClickListener(this);
		yearET.setOnClickListener(this);
		recurrExpirationMonthET.setOnClickListener(this);
		recurrExpirationYearET.setOnClickListener(this);

		submitBtn.setOnClickListener(this);
		resetBtn.setOnClickListener(this);

		recurrCheckBox = (CheckBox) activity.findViewById(R.id.recurr_checkbox);

		recurrCheckBox.setOnCheckedChangeListener(this);

		startDateET.setOnClickListener(this);
		endDateET.setOnClickListener(this);
		submitDatesBtn.setOnClickListener(this);

		// The plain input fields get only the touch listener: touching one closes open drop-downs
		// but leaves the keyboard up for typing.
		firstNameET.setOnTouchListener(this);
		lastNameET.setOnTouchListener(this);
		employeerET.setOnTouchListener(this);
		occupationET.setOnTouchListener(this);
		emailIdET.setOnTouchListener(this);
		addressET.setOnTouchListener(this);
		cityET.setOnTouchListener(this);
		postalCodeET.setOnTouchListener(this);
		totalAMountET.setOnTouchListener(this);
		cardNumberET.setOnTouchListener(this);
		cvvET.setOnTouchListener(this);
		// A click on the donate tab background falls to the default branches of onClick, which
		// close every drop-down and the keyboard.
		donateTab.setOnClickListener(this);
	}

	/**
	 * Two passes: the first closes all drop-downs and the keyboard unless the click came from a
	 * drop-down field, which toggles its own list below; the second runs the action for the
	 * clicked view.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.state_et:
		case R.id.month_et:
		case R.id.year_et:
		case R.id.recurr_expiration_month_et:
		case R.id.recurr_expiration_year_et:
			break;
		default:
			hideListView(statesListView, stateET);
			hideListView(expirationMonthLV, recurrExpirationMonthET);
			hideListView(expirationYearLV, recurrExpirationYearET);
			hideListView(monthsListView, monthET);
			hideListView(yearsListView, yearET);
			hideKeyboard();
			break;
		}
		switch (viewId) {

		case R.id.submit_btn:
			onSubmitClicked();
			break;
		// visibilityTV serves as the state marker: GONE means collapsed. Expanding shows the full
		// federalText; collapsing hands the view back to CommonMethods.readMoreVisibility.
		// readMoreTV gets this listener only once a configuration reply contained "federaltext".
		case R.id.read_more_tv:
			if (visibilityTV.getVisibility() == View.GONE) {
				federalTV.setText(federalText);
				readMoreTV.setText(R.string.read_less);
				visibilityTV.setVisibility(View.VISIBLE);
			} else if (visibilityTV.getVisibility() == View.VISIBLE) {
				visibilityTV.setVisibility(View.GONE);
				readMoreTV.setText(R.string.read_more);
				CommonMethods.readMoreVisibility(federalTV, readMoreTV);
			}
			break;
		// Each drop-down case passes its own list and field first, so that one toggles while the
		// remaining four are only closed.
		case R.id.state_et:
			handleHidingListViews(statesListView, stateET,
					expirationMonthLV, recurrExpirationMonthET,
					expirationYearLV, recurrExpirationYearET, monthsListView,
					monthET, yearsListView, yearET);
			break;
		case R.id.recurr_expiration_month_et:
			handleHidingListViews(expirationMonthLV, recurrExpirationMonthET,
					statesListView, stateET, expirationYearLV,
					recurrExpirationYearET, monthsListView, monthET,
					yearsListView, yearET);
			break;
		case R.id.recurr_expiration_year_et:
			handleHidingListViews(expirationYearLV, recurrExpirationYearET,
					statesListView, stateET, expirationMonthLV,
					recurrExpirationMonthET, monthsListView, monthET,
					yearsListView, yearET);
			break;
		case R.id.month_et:
			handleHidingListViews(monthsListView, monthET, statesListView,
					stateET, expirationMonthLV, recurrExpirationMonthET,
					expirationYearLV, recurrExpirationYearET, yearsListView,
					yearET);
			break;
		case R.id.year_et:
			handleHidingListViews(yearsListView, yearET, statesListView,
					stateET, expirationMonthLV, recurrExpirationMonthET,
					expirationYearLV, recurrExpirationYearET, monthsListView,
					monthET);
			break;
		case R.id.reset_btn:
			resetAllFieldsData();
			break;
		// History rows built by setHistoryData carry their detail layout as the tag of this parent
		// view; the click flips that layout between shown and hidden and swaps the caret to match.
		case R.id.parent_item:
			ImageView iv = (ImageView) v.findViewById(R.id.expand_iv);
			LinearLayout hiddenLayout = (LinearLayout) v.getTag();
			if (hiddenLayout.getVisibility() == View.VISIBLE) {
				hiddenLayout.setVisibility(View.GONE);
				iv.setImageResource(R.drawable.caret_down);
			} else if (hiddenLayout.getVisibility() == View.GONE) {
				hiddenLayout.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.caret_up);
			}

			break;
		// tabSelection is recorded along with the look of the tabs, because getHTTPStatus later
		// reads it to choose between a message and a resend.
		case R.id.donate_btn:
			tabSelection = "donation";
			donateTab.setVisibility(View.VISIBLE);
			historyTab.setVisibility(View.GONE);
			donateBtn.setBackgroundResource(R.drawable.ballot_tab_white_selector);
			historyBtn
					.setBackgroundResource(R.drawable.ballot_tab_sky_blue_selector);
			donateBtn
					.setTextColor(activity.getResources().getColor(
							R.color.black_color));
			historyBtn.setTextColor(activity.getResources().getColor(
					R.color.white));

			break;
		case R.id.history_btn:
			tabSelection = "history";
			historyTab.setVisibility(View.VISIBLE);
			donateTab.setVisibility(View.GONE);
			historyBtn
					.setBackgroundResource(R.drawable.ballot_tab_white_selector);
			historyBtn.setTextColor(activity.getResources().getColor(
					R.color.black_color));
			donateBtn.setTextColor(activity.getResources().getColor(
					R.color.white));
			donateBtn
					.setBackgroundResource(R.drawable.ballot_tab_sky_blue_selector);
			break;
		case R.id.start_date_et:
			CommonMethods.getDatePickerView(activity, startDateET);
			break;
		case R.id.end_date_et:
			CommonMethods.getDatePickerView(activity, endDateET);
			break;
		// requestType is set before validation, so it reads TypeHistory even when onHistoryClicked
		// stops early and sends nothing.
		case R.id.submit_dates_btn:
			requestType = RequestType.TypeHistory;
			onHistoryClicked();
			break;

		default:
			break;
		}
	}

	/**
	 * Toggles between VISIBLE and GONE and keeps the right-hand caret on the field in step. A list
	 * in any other visibility state is left as it is.
	 */
	private void handleListViewVisibility(ListView listView, EditText editText) {
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
			editText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.caret_down, 0);
		} else if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
			editText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.caret_up, 0);
		}
	}

	/**
	 * Close-only form of the toggle above, so calling it on a list that is already closed changes
	 * nothing.
	 */
	private void hideListView(ListView listView, EditText editText) {
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
			editText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.caret_down, 0);
		}
	}

	// toggles the first list and hides all the others
	private void handleHidingListViews(ListView stLv, EditText stET,
			ListView exMLV, EditText exMTV, ListView exYLV, EditText exYTV,
			ListView mLV, EditText mET, ListView yLV, EditText yET) {
		handleListViewVisibility(stLv, stET);
		hideListView(exMLV, exMTV);
		hideListView(exYLV, exYTV);
		hideListView(mLV, mET);
		hideListView(yLV, yET);
		hideKeyboard();
	}

	/**
	 * The checks run in a fixed order: network, loaded key code, fourteen required fields, email
	 * format, ZIP format, positive amount, recurrence expiry, card expiry, site code, then terms.
	 * The first failure shows a toast and nothing is sent. Email, address, city and postal code
	 * are not trimmed, so surrounding spaces count as content and are sent as typed.
	 */
	private void onSubmitClicked() {
		if (CommonMethods.isNetworkAvailable(activity)) {
			if (!keyCode.equals("")) {

				String firstName = firstNameET.getText().toString().trim();
				String lastName = lastNameET.getText().toString().trim();
				String employer = employeerET.getText().toString().trim();
				String occupation = occupationET.getText().toString().trim();
				String emailId = emailIdET.getText().toString();
				String address = addressET.getText().toString();
				String city = cityET.getText().toString();
				String postalCode = postalCodeET.getText().toString();
				String amount = totalAMountET.getText().toString().trim();
				String cardNumber = cardNumberET.getText().toString().trim();
				String month = monthET.getText().toString().trim();
				String state = stateET.getText().toString().trim();
				String year = yearET.getText().toString().trim();
				String cvv = cvvET.getText().toString().trim();

				if (!firstName.equals("") && !lastName.equals("")
						&& !employer.equals("") && !occupation.equals("")
						&& !emailId.equals("") && !address.equals("")
						&& !city.equals("") && !postalCode.equals("")
						&& !amount.equals("") && !cardNumber.equals("")
						&& !month.equals("") && !state.equals("")
						&& !year.equals("") && !cvv.equals("")) {

					donationsDTO = new DonationsDTO();
					donationsDTO.setFirstName(firstName);
					donationsDTO.setLastName(lastName);
					donationsDTO.setEmployer(employer);
					donationsDTO.setOccupation(occupation);
					donationsDTO.setAddress(address);
					donationsDTO.setCity(city);

					donationsDTO.setState(state);

					if (!CommonMethods.isValidEmailFormat(emailId)) {
						CustomToast.customToast(activity,
								getString(R.string.please_enter_valid_email));
					} else {
						donationsDTO.setEmailId(emailId);

						// US ZIP code, optionally ZIP+4
						Pattern p = Pattern.compile("^\\d{5}(-\\d{4})?$");
						Matcher m = p.matcher(postalCode);
						if (!m.find()) {
							CustomToast
									.customToast(
											activity,
											getResources().getString(
													R.string.zipcode_invalid));
						} else {
							donationsDTO.setPostalCode(postalCode);
							if (!amount.equals("")) {
								// a lone point, which the amount filter lets through, is no amount
								Double value = amount.equals(".") ? 0d : Double.valueOf(amount);
								if (!(value > 0d)) {
									CustomToast
											.customToast(
													activity,
													getString(R.string.amount_greater_than_zero));
									return;
								}
								donationsDTO.setAmount(amount);
							}

							// A recurring gift sends the monthly code from resources along with
							// the chosen expiry month and year; a one-time gift sends only the
							// one-time code.
							if (recurrCheckBox.isChecked()) {
								String frequency = recurrFrequencyET.getText()
										.toString().trim();
								String expirationDay = expirationDayET
										.getText().toString().trim();
								String expirationMonth = recurrExpirationMonthET
										.getText().toString();
								String expirationYear = recurrExpirationYearET
										.getText().toString();
								if (expirationMonth.equals("")
										|| expirationYear.equals("")) {
									CustomToast.customToast(activity,
											activity.getString(R.string.mandetary_fields));
									return;
								} else {
									// calenderValidation returning true means the expiry month has
									// already passed this year, so the recurrence is rejected.
									if (calenderValidation(expirationMonth,
											expirationYear)) {
										CustomToast
												.customToast(
														activity,
														getString(R.string.recur_date_validation));
										return;
									}
								}

								donationsDTO
										.setRecurrFrequencyCode(activity
												.getString(R.string.recur_monthly));

								donationsDTO
										.setRecurrExpirationMonth(expirationMonth);
								donationsDTO
										.setRecurrExpirationYear(expirationYear);
							} else {
								donationsDTO
										.setRecurrFrequencyCode(activity
												.getString(R.string.recur_onetime));
							}

							// The card expiry goes through the same month-in-current-year check; a
							// year later than the current one is accepted.
							if (calenderValidation(month, year)) {
								CustomToast
										.customToast(
												activity,
												getString(R.string.card_date_validation));
							} else {
								donationsDTO.setCardMonth(month);
								donationsDTO.setCardYear(year);
								donationsDTO.setCardNumber(cardNumber);
								donationsDTO.setCvv(cvv);

								donationsDTO.setKeyCode(keyCode);
								// The repeat-donation site id from the configuration reply is used
								// when the existing-user box is checked. A literal "null" string
								// is treated the same as empty, because the JSON reply can carry
								// that text.
								if (existingUserCheckBox.isChecked()) {
									if (existingUserSiteCode.equals("")
											|| existingUserSiteCode == null
											|| existingUserSiteCode
													.equals("null")) {
										CustomToast.customToast(
												activity,
												activity.getString(R.string.error_occured_try_again));
										return;
									} else {
										donationsDTO
												.setSiteCode(existingUserSiteCode);
									}
								} else {
									if (newUserSiteCode.equals("")
											|| newUserSiteCode == null
											|| newUserSiteCode.equals("null")) {
										CustomToast.customToast(
												activity,
												activity.getString(R.string.error_occured_try_again));
										return;
									} else {
										donationsDTO
												.setSiteCode(newUserSiteCode);
									}
								}
								if (acceptTermsTr != null
										&& acceptTermsTr.getVisibility() == View.VISIBLE) {
									if (!termsCheckBox.isChecked()) {
										CustomToast
												.customToast(
														activity,
														getResources()
																.getString(
																		R.string.accept_donation_terms));
										return;
									}
								}
								// Set just before the call so the reply is routed to
								// parsePaymentResponse.
								requestType = RequestType.TypePayment;
								CallAPI callAPI = new CallAPI(
										activity,
										activity.getString(R.string.donations_request_type_payment),
										donationsDTO, this);
								callAPI.execute(getString(R.string.url_donation_payment));
							}
						}
					}
				} else {
					CustomToast.customToast(activity,
							activity.getString(R.string.mandetary_fields));
				}
			} else {
				CustomToast.customToast(activity,
						activity.getString(R.string.error_occured_try_again));

			}
		} else {
			CustomToast.customToast(activity,
					activity.getString(R.string.network_unavailable));
		}
	}

	// true when the given month of the current year has already passed
	private boolean calenderValidation(String month, String year) {
		Calendar localCalendar = Calendar.getInstance(TimeZone.getDefault());
		int currentMonth = localCalendar.get(Calendar.MONTH) + 1;
		int currentYear = localCalendar.get(Calendar.YEAR);

		boolean status = false;
		if (currentYear == Integer.parseInt(year)) {
			if (currentMonth > Integer.parseInt(month)) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * Called by the reset button and after a successful payment. Unchecking recurrCheckBox fires
	 * onCheckedChanged, which hides the recurrence section. The history date fields are not
	 * touched.
	 */
	private void resetAllFieldsData() {
		firstNameET.setText("");
		lastNameET.setText("");
		employeerET.setText("");
		occupationET.setText("");
		emailIdET.setText("");
		addressET.setText("");
		employeerET.setText("");
		cityET.setText("");
		postalCodeET.setText("");
		stateET.setText("");
		totalAMountET.setText("");
		cardNumberET.setText("");
		monthET.setText("");
		yearET.setText("");
		cvvET.setText("");
		recurrExpirationMonthET.setText("");
		recurrExpirationYearET.setText("");
		termsCheckBox.setChecked(false);
		existingUserCheckBox.setChecked(false);
		recurrCheckBox.setChecked(false);
	}

	/**
	 * Old rows are removed before any validation, so a rejected request still leaves the list
	 * empty. Dates use the MM/dd/yyyy pattern and parse to midnight, so today's date passes the
	 * check against the current time while tomorrow's fails. An end date equal to the start date
	 * is accepted.
	 */
	private void onHistoryClicked() {
		if (CommonMethods.isNetworkAvailable(activity)) {
			if (!keyCode.equals("")) {
				historyContainer.removeAllViews();
				String startDate = startDateET.getText().toString();
				String endDate = endDateET.getText().toString();

				if (startDate.equals("")) {
					CustomToast
							.customToast(activity,
									activity.getString(R.string.please_select_start_date));
				} else if (endDate.equals("")) {
					CustomToast
							.customToast(activity,
									activity.getString(R.string.please_select_end_date));
				} else {
					Calendar currentCalendar = Calendar.getInstance();
					Calendar startCalendar = Calendar.getInstance();
					Calendar endCalendar = Calendar.getInstance();
					formater = new SimpleDateFormat(dateFormat);
					try {
						startCalendar.setTime(formater.parse(startDate));
						endCalendar.setTime(formater.parse(endDate));

						if (currentCalendar.compareTo(startCalendar) <= 0) {
							CustomToast
									.customToast(
											activity,
											activity.getString(R.string.start_date_should_be_less_than_current_date));
						} else if (endCalendar.compareTo(startCalendar) < 0) {
							CustomToast
									.customToast(
											activity,
											activity.getString(R.string.end_date_should_be_greater_than_start_date));
						} else {
							DonationsDTO donationsDTO = new DonationsDTO();
							donationsDTO.setFromDate(startDate);
							donationsDTO.setToDate(endDate);
							donationsDTO.setKeyCode(keyCode);
							CallAPI callAPI = new CallAPI(
									activity,
									activity.getString(R.string.donations_request_type_history),
									donationsDTO, this);
							callAPI.execute(getString(R.string.url_donation_history));
						}

					} catch (ParseException e) {
						Logger.getLogger(DonationsFragment.class.getName()).log(
								Level.SEVERE, null, e);
					}

				}
			} else {
				CustomToast.customToast(activity,
						activity.getString(R.string.error_occured_try_again));

			}
		} else {
			CustomToast.customToast(activity,
					activity.getString(R.string.network_unavailable));
		}
	}

	/**
	 * Every drop-down row shows its text in the yearTv view, whichever list it belongs to. The
	 * value is copied into the matching field, and the toggle then closes the list, because a list
	 * can only be clicked while it is visible.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int listviewId = parent.getId();
		TextView tv = (TextView) view.findViewById(R.id.yearTv);
		String value = tv.getText().toString();
		switch (listviewId) {
		case R.id.state_lv:
			stateET.setText(value);
			handleListViewVisibility(statesListView, stateET);
			break;
		case R.id.recurr_expiration_month_lv:
			recurrExpirationMonthET.setText(value);
			handleListViewVisibility(expirationMonthLV, recurrExpirationMonthET);

			break;
		case R.id.recurr_expiration_year_lv:
			recurrExpirationYearET.setText(value);
			handleListViewVisibility(expirationYearLV, recurrExpirationYearET);
			break;
		case R.id.months_lv:
			monthET.setText(value);
			handleListViewVisibility(monthsListView, monthET);
			break;
		case R.id.years_lv:
			yearET.setText(value);
			handleListViewVisibility(yearsListView, yearET);
			break;
		default:
			break;
		}
	}

	/**
	 * Only recurrCheckBox registers this listener, so the section shown or hidden is always the
	 * recurrence one.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			recurranceLayout.setVisibility(View.VISIBLE);
		} else {
			recurranceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles replies for the requests started with HttpConnectThread: the configuration fetch and
	 * the flag lookup.
	 */
	@Override
	public void OnJsonResponse(String response) {
		switch (requestType) {
		case TypeGet:
			getKeyCode(response);
			break;
		case TypeHttp:
			getHTTPStatus(response);
			break;
		default:
			break;
		}
	}

	// retries a pending history request once on the http endpoint when the organisation allows it;
	// a payment carries the card and is never resent there
	private void getHTTPStatus(String response) {
		if (response != null && !response.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.optBoolean("status")) {
					acceptSSLFlag = jsonObject
							.optString("android_accept_aristotle_no_peer");
					if (acceptSSLFlag.toLowerCase().equals("true")) {
						if (tabSelection.equals("donation")) {
							CustomToast
									.customToast(activity, getString(R.string.network_error));
						} else if (tabSelection.equals("history")) {
							String startDate = startDateET.getText().toString();
							String endDate = endDateET.getText().toString();
							DonationsDTO donationsDTO = new DonationsDTO();
							donationsDTO.setFromDate(startDate);
							donationsDTO.setToDate(endDate);
							donationsDTO.setKeyCode(keyCode);
							requestType = RequestType.TypeHistory;
							httpRetry = true;
							CallAPI callAPI = new CallAPI(
									activity,
									activity.getString(R.string.donations_request_type_history),
									donationsDTO, this);
							callAPI.execute(getString(R.string.url_donation_history_http));
						}
					} else {
						CustomToast
								.customToast(activity, getString(R.string.network_error));
					}
				}

			} catch (Exception e) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, null,
						e);
			}
		}
	}

	/**
	 * httpRetry is cleared first, so the next failure starts the flag lookup again instead of
	 * ending with the retry message.
	 */
	@Override
	public void OnJsonResponseSuccess(String object) {
		httpRetry = false;
		switch (requestType) {
		case TypePayment:
			parsePaymentResponse(object);
			break;
		case TypeHistory:
			parseHistoryXmlContent(object);
			break;

		default:
			break;
		}
	}

	/**
	 * Unless a resend is already pending, this asks the organisation endpoint for one column, the
	 * flag named in the query. Setting requestType to TypeHttp sends the reply to getHTTPStatus
	 * through OnJsonResponse.
	 */
	@Override
	public void OnJsonResponseError() {
		if (httpRetry) {
			// the http address did not answer either
			httpRetry = false;
			CustomToast.customToast(activity, getString(R.string.network_error));
		} else if (CommonMethods.isNetworkAvailable(activity)) {
			requestType = RequestType.TypeHttp;
			String url = getString(R.string.base_url)
					+ getString(R.string.org_url)
					+ "/"
					+ PreferenceConnector.readString(activity,
							getString(R.string.id), "")
					+ "?"
					+ activity.getString(R.string.column_query)
					+ "Android_Accept_Aristotle_No_Peer";
			CommonMethods.logInfo("URL:::" + url);
			httpConnectThread = new HttpConnectThread(activity, null, this);
			httpConnectThread.execute(url);
		} else {
			CustomToast.customToast(activity,
					activity.getString(R.string.network_unavailable));
		}

	}

	/**
	 * Each key is read only if present, so a missing one leaves its field empty, and the check at
	 * the end then shows the failure text instead of the form. A false "status" only shows the
	 * server's message, if there is one. A JSON error shows a generic retry toast.
	 */
	private void getKeyCode(String response) {
		if (response != null && !response.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has("status")) {
					if (jsonObject.getBoolean("status")) {
						if (jsonObject.has("campaignkeycode")) {
							keyCode = jsonObject.getString("campaignkeycode");
						}

						if (jsonObject.has("aristotlesiteid")) {
							newUserSiteCode = jsonObject
									.getString("aristotlesiteid");
						}
						if (jsonObject.has("aristotlesiteidforrepeatdonation")) {
							existingUserSiteCode = jsonObject
									.getString("aristotlesiteidforrepeatdonation");
						}

						// The three text views are looked up here rather than in loadUI, and
						// readMoreTV gets its click listener only when the reply has federal text.
						if (jsonObject.has("federaltext")) {
							federalTV = (TextView) activity
									.findViewById(R.id.federal_tv);
							visibilityTV = (TextView) activity
									.findViewById(R.id.visibility_tv);
							readMoreTV = (TextView) activity
									.findViewById(R.id.read_more_tv);
							readMoreTV.setOnClickListener(this);
							federalText = jsonObject.getString("federaltext");

							if (!federalText.equals("")
									&& !federalText.equals("null")) {
								federalTV.setVisibility(View.VISIBLE);
								federalTV.setText(federalText);
								CommonMethods.readMoreVisibility(federalTV,
										readMoreTV);
							}
						}

						// Each disclaimer string becomes its own TextView in the container, padded
						// below by 15 passed through CommonMethods.convertPixelsToDp. Showing the
						// accept row makes the terms checkbox required in onSubmitClicked. An
						// empty array leaves both hidden.
						if (jsonObject.has("disclaimer")) {
							JSONArray disclaimerArray = jsonObject
									.getJSONArray("disclaimer");
							disclaimerArraySize = disclaimerArray.length();
							LinearLayout layout_cb = (LinearLayout) activity.findViewById(R.id.container_cb);
							acceptTermsTr = (TableRow) activity.findViewById(R.id.accept_terms);
							if (disclaimerArraySize > 0) {
								acceptTermsTr.setVisibility(View.VISIBLE);
								layout_cb.setVisibility(View.VISIBLE);
								for (int i = 0; i < disclaimerArraySize; i++) {
									TextView textView = new TextView(activity);
									textView.setText(disclaimerArray.getString(i));
									textView.setPadding(0, 0, 0, (int) CommonMethods.convertPixelsToDp(15, activity));
									layout_cb.addView(textView);
								}
							}
						}

						if (keyCode.equals("") || newUserSiteCode.equals("")
								|| existingUserSiteCode.equals("")) {
							TextView failureTV = (TextView) activity
									.findViewById(R.id.donations_failureTV);
							failureTV.setVisibility(View.VISIBLE);
							failureTV
									.setText(getString(R.string.error_occured_try_again));
						} else {
							parentLayout.setVisibility(View.VISIBLE);
						}
					} else {
						if (jsonObject.has("message")) {
							CustomToast.customToast(activity,
									jsonObject.getString("message"));
						}
					}
				}
			} catch (JSONException e) {
				Logger.getLogger(DonationsFragment.class.getName()).log(
						Level.SEVERE, null, e);
				CustomToast
						.customToast(activity, getResources().getString(R.string.try_again));
			}
		}
	}

	// keeps the parser from loading external entities where supported
	private DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support these features
		}
		return factory;
	}

	/**
	 * Success means the first errorcode element holds exactly "0"; the form is then cleared. Any
	 * other code shows the first errordesc text, if present. A reply without errorcode shows
	 * nothing, and parse failures are only logged.
	 */
	private void parsePaymentResponse(String content) {
		DocumentBuilderFactory factory = newDocumentBuilderFactory();
		DocumentBuilder documentBuilder;
		try {
			documentBuilder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(content));
			Document document = documentBuilder.parse(is);

			Node errorCodeNode = document.getElementsByTagName("errorcode")
					.item(0);
			if (errorCodeNode != null) {
				if (errorCodeNode.getTextContent().equals("0")) {
					CustomToast.customToast(activity,
							getString(R.string.payment_sucessfull));
					resetAllFieldsData();
				} else {
					Node errorDescNode = document.getElementsByTagName(
							"errordesc").item(0);
					if (errorDescNode != null) {
						CustomToast.customToast(activity,
								errorDescNode.getTextContent());
					}
				}
			}
		} catch (ParserConfigurationException e) {
			Logger.getLogger(DonationsFragment.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (SAXException e) {
			Logger.getLogger(DonationsFragment.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (IOException e) {
			Logger.getLogger(DonationsFragment.class.getName()).log(
					Level.SEVERE, null, e);
		}
	}

	/**
	 * The list is replaced on every call, even when parsing fails. Fields are taken by child
	 * index: 1 transaction number, 2 amount, 3 status, 4 transaction date, 6 first name, 7 last
	 * name, 9 city, 10 state. getChildNodes counts text nodes too, so the indexes hold only when
	 * the reply places the record's child elements back to back, with no whitespace between them.
	 */
	private void parseHistoryXmlContent(String content) {
		donationsList = new ArrayList<DonationsDTO>();
		DocumentBuilderFactory factory = newDocumentBuilderFactory();
		DocumentBuilder documentBuilder;
		try {
			documentBuilder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(content));
			Document document = documentBuilder.parse(is);

			Node errorCodeNode = document.getElementsByTagName("errorcode")
					.item(0);
			if (errorCodeNode != null) {
				String errorCode = errorCodeNode.getTextContent();
				if (errorCode.equals("0")) {
					NodeList records = document.getElementsByTagName("record");
					int size = records.getLength();
					if (size > 0) {
						// newest records first; fields are read by child position
						for (int i = size - 1; i >= 0; i--) {
							NodeList childList = records.item(i)
									.getChildNodes();
							DonationsDTO donationsDTO = new DonationsDTO();
							donationsDTO
									.setAmount(childList.item(2).getTextContent());
							donationsDTO
									.setTransactionNumber(childList.item(1).getTextContent());
							donationsDTO
									.setTransactionDate(childList.item(4).getTextContent());
							donationsDTO
									.setFirstName(childList.item(6).getTextContent());
							donationsDTO
									.setLastName(childList.item(7).getTextContent());
							donationsDTO
									.setCity(childList.item(9).getTextContent());

							donationsDTO
									.setState(childList.item(10).getTextContent());
							donationsDTO.setStatus(childList.item(3)
									.getTextContent());
							donationsList.add(donationsDTO);
						}
						// Rows are drawn only when at least one record was found; an empty result
						// shows the no-records toast instead.
						setHistoryData();
					} else {
						CustomToast.customToast(activity,
								activity.getString(R.string.no_records_found));
					}
				} else {
					Node errorDescNode = document.getElementsByTagName(
							"errordesc").item(0);
					if (errorDescNode != null) {
						CustomToast.customToast(activity,
								errorDescNode.getTextContent());
					}
				}
			}
		} catch (ParserConfigurationException e) {
			Logger.getLogger(DonationsFragment.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (SAXException e) {
			Logger.getLogger(DonationsFragment.class.getName()).log(
					Level.SEVERE, null, e);
		} catch (IOException e) {
			Logger.getLogger(DonationsFragment.class.getName()).log(
					Level.SEVERE, null, e);
		}
	}

	/**
	 * One row is inflated for each DTO, in list order, and added to the container. The detail
	 * layout is stored as the tag of the row's parent item, which the parent_item case in onClick
	 * needs. Only the parent item gets the click listener; the tag on the expand image is not read
	 * by the shown code.
	 */
	private void setHistoryData() {
		historyContainer.removeAllViews();
		int size = donationsList.size();

		LayoutInflater inflater = activity.getLayoutInflater();

		for (DonationsDTO dto : donationsList) {
			// Inflated without a parent and then added with addView, so the container supplies the
			// row's layout params.
			View view = inflater.inflate(R.layout.donation_history_item, null);
			((TextView) view.findViewById(R.id.amount_tv)).setText("$ " + dto.getAmount());
			((TextView) view.findViewById(R.id.payment_status_tv)).setText(dto.getStatus());
			((TextView) view.findViewById(R.id.transaction_number_tv)).setText(dto.getTransactionNumber());
			((TextView) view.findViewById(R.id.transaction_date_tv)).setText(dto.getTransactionDate());
			((TextView) view.findViewById(R.id.settlemetnt_date_tv)).setText(dto.getSettlementDate());
			((TextView) view.findViewById(R.id.first_name_tv)).setText(dto.getFirstName());
			((TextView) view.findViewById(R.id.last_name_tv)).setText(dto.getLastName());
			((TextView) view.findViewById(R.id.city_tv)).setText(dto.getCity());
			((TextView) view.findViewById(R.id.state_tv)).setText(dto.getState());

			LinearLayout hiddenLayout = (LinearLayout) view.findViewById(R.id.hidden_layout);

			LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parent_item);
			parentLayout.setTag(hiddenLayout);

			ImageView expandIV = (ImageView) view.findViewById(R.id.expand_iv);
			expandIV.setTag(hiddenLayout);

			parentLayout.setOnClickListener(this);
			historyContainer.addView(view);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
