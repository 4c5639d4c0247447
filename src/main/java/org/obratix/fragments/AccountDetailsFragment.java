package org.obratix.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.CustomAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.AnswerDTO;
import org.obratix.dto.QuestionDTO;
import org.obratix.dto.UsersDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.UserJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.R;
import org.obratix.threads.HttpConnectThread;

/**
 * Fragment which shows the details of the account and lets the user update them.
 */
public class AccountDetailsFragment extends BaseFragment implements
			JsonListener,View.OnClickListener,View.OnTouchListener {
		private  LinearLayout genderLayout;
		private TextView genderTxt, yearTxt;
		private EditText firstName, surName, address, zipCode, email, mobile,
				landLine;
		private ImageView imageView;
		private static final int PICK_IMAGE = 1;
		private InputMethodManager inputMethodManager;
		private RelativeLayout accountsSV;
		private ListView yearListView;
		/**
		 * False until the first update request is sent, then true for the rest of this fragment's
		 * life; OnJsonResponse uses it to choose how to parse the reply.
		 */
		boolean updateSent = false;
		private AdsDTO adsDTO;
		private String encodedImageData = "";
		private ArrayList<RadioGroup> radioGroupList = new ArrayList<>();

		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_account_details, container, false);
			registerListeners(view);
			return view;
		}

		@Override
		public void onActivityCreated(@Nullable Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			screenNamesAnalytics(getString(R.string.profiledate_ga));
			// The footer belongs to the activity; its clicks reach onClick under R.id.footer and
			// open the current ad.
			adBlock =(AdBlock) activity.findViewById(R.id.footer);
			adBlock.footerLayout();
			adBlock.setOnClickListener(this);
			loadYearStrings();
			if (CommonMethods.isNetworkAvailable(activity)) {
				// Built as base + profile path + "/" + id + "/" + auth id + groups key + groups; a
				// missing preference adds an empty string.
				String url = getString(R.string.base_url) + getString(R.string.profile_update_url) + "/" +PreferenceConnector.readString(activity, getString(R.string.id), "")+"/"+
						PreferenceConnector.readString(activity, getString(R.string.auth_id), "")+ getString(R.string.groups_key)+PreferenceConnector.readString(activity,
						getString(R.string.groups), "");
				// No body is passed for the profile load; the update passes its JSON object to the
				// same thread class.
				httpConnectThread = new HttpConnectThread(getActivity(), null, this);
				httpConnectThread.execute(url);
				CommonMethods.logInfo("profile update url:::::" + getString(R.string.base_url) + getString(R.string.profile_update_url));
			} else {
				CustomToast.customToast(activity, getString(R.string.network_unavailable));
			}
		}

		private void registerListeners(View view) {
			view.setOnTouchListener(this);
			imageView = (ImageView) view.findViewById(R.id.profile_Image);
			accountsSV = (RelativeLayout) view.findViewById(R.id.mailLayout);
			firstName = (EditText) view.findViewById(R.id.first_name);
			surName = (EditText) view.findViewById(R.id.surname);
			genderTxt = (TextView) view.findViewById(R.id.select_gender);
			TextView maleTxt = (TextView) view.findViewById(R.id.gender_male);
			TextView femaleTxt = (TextView) view.findViewById(R.id.gender_female);
			genderLayout = (LinearLayout) view.findViewById(R.id.gender_layout);
			yearTxt = (TextView) view.findViewById(R.id.select_year);
			yearListView = (ListView) view.findViewById(R.id.year_listView);
			address = (EditText) view.findViewById(R.id.address);
			zipCode = (EditText) view.findViewById(R.id.zip_code);
			email = (EditText) view.findViewById(R.id.email);
			mobile = (EditText) view.findViewById(R.id.mobile);
			landLine = (EditText) view.findViewById(R.id.land_line);
			Button updateBtn = (Button) view.findViewById(R.id.update_btn);
			inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			accountsSV.setOnClickListener(this);
			firstName.setOnClickListener(this);
			surName.setOnClickListener(this);
			genderTxt.setOnClickListener(this);
			maleTxt.setOnClickListener(this);
			femaleTxt.setOnClickListener(this);
			yearTxt.setOnClickListener(this);
			address.setOnClickListener(this);
			zipCode.setOnClickListener(this);
			email.setOnClickListener(this);
			mobile.setOnClickListener(this);
			landLine.setOnClickListener(this);
			updateBtn.setOnClickListener(this);
			imageView.setOnClickListener(this);
			yearListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Stops the scrolling parent from taking the gesture so the year list can
					// scroll itself; returning false leaves the event to the list.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		}

	/**
	 * Load Year Strings
	 */
		private void loadYearStrings() {
			ArrayList<String> yearsList = new ArrayList<>();
			TimeZone timeZone = TimeZone.getDefault();
			Calendar calendar = Calendar.getInstance(timeZone);
			// Lists the current year down to 100 years before it, newest first, 101 entries in
			// all.
			int year = calendar.get(Calendar.YEAR), startingYear = year - 100;
			for (int i = year; i >= startingYear; i--) {
				yearsList.add("" + i);
			}
			CustomAdapter customAdapter = new CustomAdapter(activity, R.layout.year_list_item, yearsList);
			yearListView.setAdapter(customAdapter);
			yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					String value = (String) yearListView.getItemAtPosition(position);
					yearTxt.setText(value);
					yearListView.setVisibility(View.GONE);
					yearTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
				}
			});
		}

		/**
		 * While updateSent is false, every response is read as the profile load; once updateDetails
		 * has sent an update it is set true, and every later response is read as the result of an
		 * update, which shows only its message.
		 */
		@Override
		public void OnJsonResponse(String response) {
			// Json Object Response

			if (!updateSent)
				loadContent(response); // loading profile page data
			else {
				// This local holds only the server's status for this reply.
				boolean status = false;
				String message = "";
				try {
					JSONObject profileObj = new JSONObject(response);

					if (profileObj.has("status")) {
						status = profileObj.getBoolean("status");
					}
					if (profileObj.has("message")) {
						message = profileObj.getString("message");
					}
					// The same message toast is shown in both cases, and it is empty if the reply
					// has no message.
					if (status) {
						CustomToast.customToast(activity, message);
					} else {
						CustomToast.customToast(activity, message);
					}

				} catch (JSONException e) {
					Logger.getLogger(AccountDetailsFragment.class.getName()).log(Level.SEVERE, null, e);
					// A reply that is not valid JSON shows the try-again toast.
					CustomToast.customToast(activity, getString(R.string.try_again));

				}
			}
		}

		/**
		 * @param jsonData
		 *            argument is used to give the responce data and this method
		 *            is used to load the responce data Loads content data from the server
		 */

		private void loadContent(String jsonData) {
			try {
				boolean status = false;
				String message = "";
				JSONObject profileObj = new JSONObject(jsonData);
				// The key must match the server's spelling exactly; without it the user only sees
				// the try-again toast.
				if (profileObj.has("profielupdate")) {
					JSONObject object = profileObj.getJSONObject("profielupdate");
					if (object.has("status")) {
						status = object.getBoolean("status");
					}
					if (object.has("message")) {
						message = object.getString("message");
					}
					if (status) {

						UsersDTO usersDTO = UserJsonParser.getInstance()
								.getUserData(object);
						UpdateUI(usersDTO);
					} else {
						CustomToast.customToast(activity, message);
					}
				} else {
					CustomToast.customToast(activity,
							getResources().getString(R.string.try_again));
				}
				/**
				 * Ad block info
				 */
				AppLifeCycleStorage appLifeCycleStorage=(AppLifeCycleStorage)activity.getApplicationContext();
				// The ads object is kept on the application for other screens; a reply without ads
				// clears the stored copy and hides the footer.
				if(profileObj.has("ads")){
					appLifeCycleStorage.setAdsJsonObject(profileObj.getJSONObject("ads"));
					adsDTO=AdsJsonParser.getInstance().getBlogAds(activity,
							profileObj.getJSONObject("ads"),
							activity.getString(R.string.ads_profile_screen));
					AdsModule.getInstance().setAdsToDisplay(activity,adsDTO, adBlock);
				}else {
					appLifeCycleStorage.setAdsJsonObject(null);
					adBlock.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				Logger.getLogger(AccountDetailsFragment.class.getName()).log(
						Level.SEVERE, null, e);
				CustomToast.customToast(activity,
						activity.getString(R.string.try_again));

			}
		}

		/**
		 *
		 * @param usersDTO
		 *            this argument is used to give user data through the
		 *            usersDTO file Updates the UI according to the data
		 */
		@SuppressWarnings("deprecation")
		private void UpdateUI(UsersDTO usersDTO) {
			firstName.setText(usersDTO.getFirstName()); // this line sets the
														// data to first name
														// text box in profile
														// page
			surName.setText(usersDTO.getLastName()); // this line sets the data
														// to sur name text box
														// in profile page
			genderTxt.setText(usersDTO.getGender()); // this line sets the data
														// to gender text in
														// profile page
			yearTxt.setText(usersDTO.getYearOfBirth()); // this line sets the
														// data to year text in
														// profile page
			email.setText(usersDTO.getEmail()); // this line sets the data to
												// email text in profile page
			zipCode.setText(usersDTO.getZipCode()); // this line sets the data
													// to zip code text in
													// profile page
			address.setText(usersDTO.getAddress()); // this line sets the data
													// to address text in
													// profile page
			mobile.setText(usersDTO.getMobile()); // this line sets the data to
													// mobile number
			landLine.setText(usersDTO.getLandLine()); // this line sets the data
														// to land line text in
														// profile page

			Bitmap bitmapImage = decodeBase64(usersDTO.getImage());
			// The stored image is replaced only when it decodes, so an empty or broken image keeps
			// whatever encodedImageData already held.
			if (bitmapImage!=null) {
				encodedImageData = usersDTO.getImage();
				imageView.setImageBitmap(bitmapImage);
			}

			/**
			 * To load the polls
			 */
			LinearLayout pollsParentLL = (LinearLayout) activity.findViewById(R.id.questions_parent_ll);
			// Each question gets one RadioGroup, tagged with its QuestionDTO, and its buttons are
			// added in answersList order. updateDetails relies on child position matching list
			// position when it maps a checked button back to an answer.
			ArrayList<QuestionDTO> questionsList = usersDTO.getQuestionsList();
			LayoutInflater inflater = activity.getLayoutInflater();
			int questionsLength = questionsList.size();
			for (int i = 0; i < questionsLength; i++) {
				QuestionDTO questionDTO = questionsList.get(i);
				View view = inflater.inflate(R.layout.polls_qns_layout, null);
				TextView questionTV = (TextView) view.findViewById(R.id.polls_question_tv);
				RadioGroup answersRG = (RadioGroup) view.findViewById(R.id.answers_rg);
				answersRG.setTag(questionDTO);
				questionTV.setText((i + 1) + ". " + questionDTO.getQuestionTitle());
				ArrayList<org.obratix.dto.AnswerDTO> answersList = questionDTO.getAnswersList();
				for (org.obratix.dto.AnswerDTO answerDTO : answersList) {
					// Converts 10dp to pixels, and the 0.5f rounds to the nearest pixel; at
					// density 1.5 this gives (int)(15.5) = 15.
					float scale = getResources().getDisplayMetrics().density;

					/*set Margin to radio buttons*/
					RadioGroup.LayoutParams  params = new RadioGroup.LayoutParams(
							RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0,0, 0, (int) (10 * scale + 0.5f));

					/*creating new radio button view in the java */
					RadioButton optionRB = new RadioButton(activity);

					/* setting padding to RadioButton*/
					optionRB.setPadding(optionRB.getPaddingLeft()
							+ (int) (10 * scale + 0.5f),
							optionRB.getPaddingTop(), optionRB
									.getPaddingRight(), optionRB
									.getPaddingBottom());

					/*set drawable programmatically*/
					optionRB.setButtonDrawable(R.drawable.radiobutton_selector);

					/*set text for each radio button*/
					optionRB.setText(answerDTO.getAnswerTitle());

					/*set layout params for each radio button */
					optionRB.setLayoutParams(params);

					/*add radioButton at run-time*/
					answersRG.addView(optionRB);

					// Checked after addView, so the group already holds the button and keeps at
					// most one answer checked.
					optionRB.setChecked(answerDTO.isSelected());
				}
				// Order here follows questionsList and is the order answers are sent back in.
				radioGroupList.add(answersRG);
				pollsParentLL.addView(view);
			}
		}

		/**
		 * Hides the keyboard for all input fields
		 */
		private void keyboardEvents() {
			inputMethodManager.hideSoftInputFromWindow(

					firstName.getWindowToken(), 0);

			inputMethodManager.hideSoftInputFromWindow(

					surName.getWindowToken(), 0);

			inputMethodManager.hideSoftInputFromWindow(

					zipCode.getWindowToken(), 0);

			inputMethodManager.hideSoftInputFromWindow(

					address.getWindowToken(), 0);

			inputMethodManager.hideSoftInputFromWindow(

					email.getWindowToken(), 0);

			inputMethodManager.hideSoftInputFromWindow(

					mobile.getWindowToken(), 0);

			inputMethodManager.hideSoftInputFromWindow(

					landLine.getWindowToken(), 0);
		}

		/**
		 *
		 * @param view
		 *            This is an argument on which view have been clicked
		 *            Handles click events
		 */
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// listener for select_gender and select_year view
			if (id == R.id.select_gender || id == R.id.select_year) {
				// Deliberately empty so these two ids skip the collapse step.
				;
			} else {
				genderLayout.setVisibility(View.GONE);
				yearListView.setVisibility(View.GONE);
				yearTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.down_arrow, 0);
				genderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.down_arrow, 0);
				keyboardEvents(); // while pressing of the view then the keyboard hide
			}
			switch (id) {
				case R.id.footer:
					if (CommonMethods.isNetworkAvailable(activity))
						CommonMethods.onAdClicked(activity, adsDTO);
					break;
				// while pressing the profile image then it able to select from
				case R.id.profile_Image: // gallery
					selectImageFromGallery();
					break;
				// while pressing the edit text the focus able to select by edit text
				case R.id.first_name:
					inputMethodManager.showSoftInput(firstName, 0);
					break;
				case R.id.surname:
					inputMethodManager.showSoftInput(surName, 0);
					break;
				case R.id.select_gender:
					keyboardEvents();
					if (genderLayout.getVisibility() == View.GONE) {
						genderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.up_arrow, 0);
						genderLayout.setVisibility(View.VISIBLE);
						yearListView.setVisibility(View.GONE);
					} else {
						genderLayout.setVisibility(View.GONE);
						genderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.down_arrow, 0);
					}
					break;
				case R.id.select_year:
					keyboardEvents();
					if (yearListView.getVisibility() == View.GONE) {
						yearListView.setVisibility(View.VISIBLE);
						yearTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.up_arrow, 0);
					} else {
						yearListView.setVisibility(View.GONE);
						yearTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.down_arrow, 0);
					}
					break;

				case R.id.address:
					inputMethodManager.showSoftInput(address, 0);
					break;
				case R.id.zip_code:
					inputMethodManager.showSoftInput(zipCode, 0);
					break;
				case R.id.email:
					inputMethodManager.showSoftInput(email, 0);
					break;
				case R.id.mobile:
					inputMethodManager.showSoftInput(mobile, 0);
					break;
				case R.id.land_line:
					inputMethodManager.showSoftInput(landLine, 0);
					break;
				case R.id.update_btn:
					updateDetails(); // update details to the server
					break;

				case R.id.gender_male: // choosing to male in gender text
					genderTxt.setText(getResources().getString(R.string.gender_male));
					genderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.down_arrow, 0);
					break;
				case R.id.gender_female: // choosing to female in gender text
					genderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.down_arrow, 0);
					genderTxt.setText(getResources().getString(R.string.gender_female));
					break;
				default:
					break;
			}
		}

		/**
		 * This method is used to validates text fields data
		 * and it will send values to server for the particular url and updates
		 * details.
		 */

		private void updateDetails() {
			if (CommonMethods.isNetworkAvailable(activity)) {

				// Checks run in this order and only the first failure is shown: zip required, zip
				// format, email only when given, then names only when given.
				String email_id = email.getText().toString().trim();
				String zip_code = zipCode.getText().toString().trim();
				// Five digits, optionally a dash and four more: "12345" and "12345-6789" pass,
				// "1234" and "12345-67" fail. The anchors make find() require a whole-string
				// match.
				Pattern zipPattern = Pattern.compile("^\\d{5}(-\\d{4})?$");
				Matcher zipMatcher = zipPattern.matcher(zip_code);
				String firstnameTxt = firstName.getText().toString().trim();
				// A non-empty name must contain at least one ASCII letter: "Al2" passes, "123"
				// fails; an empty name is allowed.
				Pattern firstNamePattern = Pattern.compile(".*[a-zA-Z]+.*");
				Matcher firstNameReg = firstNamePattern.matcher(firstnameTxt);
				String lastNameTxt = surName.getText().toString().trim();
				Pattern lastNamePattern = Pattern.compile(".*[a-zA-Z]+.*");
				Matcher lastNameReg = lastNamePattern.matcher(lastNameTxt);
			/*
			 * It will give the validation for the specific edit text
			 */
				if (zip_code.equals("")) {
					CustomToast.customToast(activity, getString(R.string.zip_empty_validation));

				} else if (!zipMatcher.find()) {
					CustomToast.customToast(activity,
							getResources().getString(R.string.zipcode_invalid));
				} else if (email_id.length() > 0
						&& !CommonMethods.isValidEmailFormat(email_id)) {

					CustomToast.customToast(activity,
							getString(R.string.please_enter_valid_email));
				} else if(!firstnameTxt.equals("") && !firstNameReg.find()){
					CustomToast.customToast(activity,
							getString(R.string.firstname_validation));
				} else if(!lastNameTxt.equals("") && !lastNameReg.find()){
					CustomToast.customToast(activity,
							getString(R.string.lastname_validation));
				}else {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("ItemID", PreferenceConnector.readString(
								activity, getString(R.string.auth_id), ""));
						jsonObject.put("FirstName", firstnameTxt);
						jsonObject.put("LastName", lastNameTxt);
						// Only the first character of the shown gender text is sent, or "" when
						// the profile has no gender.
						jsonObject.put("Gender", genderTxt.getText().toString()
								.substring(0, Math.min(1, genderTxt.length())));
						jsonObject.put("Address", address.getText().toString()
								.trim());
						jsonObject.put("Email", email_id);
						jsonObject.put("MobileNumber", mobile.getText()
								.toString().trim());
						jsonObject.put("YearofBirth", yearTxt.getText()
								.toString());
						jsonObject.put("ZIPCode", zip_code);
						jsonObject.put("Landline", landLine.getText().toString()
								.trim());
						jsonObject.put("OrgId", PreferenceConnector.readString(
								activity, getString(R.string.id), ""));
						jsonObject.put("Version", "v3");
						if(encodedImageData != null) {
							jsonObject.put("Image", encodedImageData);
						}
						try {
							JSONArray resultsArray = new JSONArray();
							for (RadioGroup rg : radioGroupList){
								// -1 means nothing is checked; unanswered questions are left out
								// of the array.
								if(rg.getCheckedRadioButtonId() != -1){
									// Index is the checked button's position within the group,
									// which equals its position in the question's answersList.
									int index = rg.indexOfChild(activity.findViewById(
											rg.getCheckedRadioButtonId()));
									JSONObject qnsAnsComb = new JSONObject();
									try {
										QuestionDTO dto = (QuestionDTO) rg.getTag();
										// Question and answer indexes arrive as strings and must
										// parse as integers, or parseInt throws
										// NumberFormatException, which is not caught here.
										qnsAnsComb.put("questionid", Integer.parseInt(dto.getQuestionIndex()));
										qnsAnsComb.put("answerindexid", getCheckedAnswerIndex(dto, index));
										resultsArray.put(qnsAnsComb);
									} catch (org.json.JSONException e) {
										Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
									}
								}
								jsonObject.put("questionsanswers", resultsArray);
							}
							// Makes sure the key is still sent as an empty array when there are no
							// polls.
							if(radioGroupList.isEmpty())
							jsonObject.put("questionsanswers", resultsArray);
						} catch (JSONException e) {
							Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
						}
						CommonMethods.logInfo("json objet prepared");

						httpConnectThread = new HttpConnectThread(activity, jsonObject,
								this);
						httpConnectThread
								.execute(new String[]{getString(R.string.base_url) + getString(R.string.profile_update_url)});
						// Set only after the request is started, so the reply goes down the update
						// path of OnJsonResponse.
						updateSent = true;
					} catch (JSONException e) {
						Logger.getLogger(AccountDetailsFragment.class.getName()).log(
								Level.SEVERE, null, e);
					}
				}

			} else { // will show the toast
				CustomToast.customToast(activity,
						getResources().getString(R.string.network_unavailable));
			}
		}

		/**
		 * This method is used to select images from gallery which people want to
		 * upload it in the profile page.
		 */
		public void selectImageFromGallery() {
			Intent i = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, PICK_IMAGE);
		}

		/**
		 * Position must be a valid index into the question's answersList; the answer's own index,
		 * not the position, is what is sent.
		 */
		private int getCheckedAnswerIndex(QuestionDTO dto, int position) {
			ArrayList<org.obratix.dto.AnswerDTO> pollOptionsList = dto.getAnswersList();
			return Integer.parseInt(pollOptionsList.get(position).getAnswerIndex());
		}

		/**
		 * @param requestCode
		 * @param resultCode
		 * @param data
		 *
		 *            This method is used to request gallery images which have
		 *            been selected by the user and set it to the profile image.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK
					&& null != data) {
				// On IOException bitmap stays null, so the image view and the previous encoded
				// data are both kept.
				String selectedImage = String.valueOf(data.getData());

				Bitmap bitmap = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(activity
							.getContentResolver(), Uri.parse(selectedImage));
				} catch (IOException e) {
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
					CustomToast.customToast(activity, getString(R.string.try_again));
				}
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
				encodeToBase64(bitmap);
			}
		}

		public String encodeToBase64(Bitmap bitmap) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			if (bitmap!= null) {
				// JPEG at quality 50 keeps the upload small; Base64.DEFAULT puts line breaks in
				// the encoded text.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
				byte[] byteArray = byteArrayOutputStream.toByteArray();
				encodedImageData = Base64.encodeToString(byteArray, Base64.DEFAULT);
			}
			return encodedImageData;
		}

		public Bitmap decodeBase64(String input) {
			Bitmap bitmap = null;
			// Null or empty input returns null without decoding; malformed Base64 is logged, and
			// bytes that are not an image also give null.
			if (input !=null  && !input.equals("")) {
				try {
					byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
					bitmap =BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
				}catch (Exception e) {
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
				}
			}
			return bitmap;
		}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Touching the background acts as a click on the container, so onClick collapses the
		// dropdowns and hides the keyboard; returning false leaves the touch unconsumed.
		accountsSV.performClick();
		inputMethodManager.hideSoftInputFromWindow(zipCode.getWindowToken(), 0);
		genderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.down_arrow, 0);
		yearTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.down_arrow, 0);
		return false;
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
