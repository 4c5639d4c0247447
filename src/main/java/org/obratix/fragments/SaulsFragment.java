/*
 * Shows a list of quizzes for one category and a summary of the user's earlier results. After the
 * host activity exists, the fragment reads the category title from its arguments and binds its
 * views. It then requests quiz data over HTTP, using stored id, auth id and groups preferences.
 * The JSON reply arrives in OnJsonResponse, which fills the status, welcome and image fields and a
 * map of two DTO lists. setAdapter then rebuilds the rows from that state. onClick reads the same
 * fields and map to launch detail screens, and onActivityResult refetches only when a stored
 * navigation flag is set.
 */
package org.obratix.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.ImageLoadingListener;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.SaulsDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.SaulsParser;
import org.obratix.layouts.AdBlock;
import org.obratix.nysconservativeparty.AboutSaulsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SaulsGetQuizResultsActivity;
import org.obratix.nysconservativeparty.SaulsLeaderboardActivity;
import org.obratix.nysconservativeparty.SaulsPreviousResults;
import org.obratix.nysconservativeparty.SaulsTakeQuizActivity;
import org.obratix.threads.HttpConnectThread;

public class SaulsFragment extends BaseFragment implements JsonListener, View.OnClickListener {

    /**
     * Ad data parsed from the latest reply that had an "ads" object; null until then, and passed
     * unchanged to the footer click handler.
     */
    private AdsDTO adsDTO = null;
    /**
     * Filled from the reply only when its key is present, so a later reply missing a key keeps the
     * earlier value; patriotsTitle instead comes from the fragment arguments.
     */
    private String patriotsTitle, currentUserStatus, quizStatusColor;
    private TextView previousTv, welcomeText, aboutSauls, saulsStatus;
    private ProgressBar previousBar;
    private ImageView previousSaulsImage;
    private LinearLayout saulsLL;
    private ScrollView scrollSauls;
    private RelativeLayout statusLayout, previousResultsLayout;
    private String welcomeMsg1, welcomeMsg2, imagePath;
    /**
     * Holds at most two lists, keyed by the hash_saulslist and hash_saulspreviouslist string
     * resources; cleared at the start of every reply, and a key is absent when its array was
     * missing or empty.
     */
    private HashMap<String, ArrayList<SaulsDTO>> saulsHashMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sauls, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the inherited activity field, so the fragment layout must
        // already be attached to that activity.
        TextView saulsHeader = (TextView) activity.
                findViewById(R.id.sauls_header);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, a CategoriesData under the data_menu key is assumed; with no
            // arguments patriotsTitle stays null and the strings later built from it contain the
            // text "null".
            CategoriesData data = (CategoriesData) bundle.getSerializable
                    (getString(R.string.data_menu));
            patriotsTitle = data.getCategoryName();
            saulsHeader.setText(patriotsTitle);
        }

        screenNamesAnalytics(getString(R.string.quizlist_ga));
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

        // adBlock is an inherited field; footer taps reach onClick under the R.id.footer case.
        adBlock = (AdBlock) activity.findViewById(R.id.footer);
        adBlock.footerLayout();
        adBlock.setOnClickListener(this);
        // loadUI must run before callService because the reply handler and setAdapter use the
        // views it binds.
        loadUI();
        callService();
    }

    /**
     * Binds the views the reply handler fills, and makes this fragment the shared click listener
     * for four of them; onClick tells them apart by view id.
     */
    private void loadUI() {
        scrollSauls = (ScrollView) activity.findViewById(R.id.scroll_sauls);
        statusLayout = (RelativeLayout) activity
                .findViewById(R.id.status_layout);
        previousResultsLayout = (RelativeLayout) activity
                .findViewById(R.id.previous_results_layout);
        TextView saulsTakeResults = (TextView) activity
                .findViewById(R.id.sauls_previous_results);
        previousTv = (TextView) activity.findViewById(R.id.previoustv);
        TextView leaderBoard = (TextView) activity.findViewById(R.id.leaderboard);
        welcomeText = (TextView) activity.findViewById(R.id.welcome_text);
        saulsStatus = (TextView) activity.findViewById(R.id.sauls_status);
        aboutSauls = (TextView) activity
                .findViewById(R.id.fragment_about_sauls);
        saulsLL = (LinearLayout) activity.findViewById(R.id.sauls_list_view);
        previousSaulsImage = (ImageView) activity
                .findViewById(R.id.sauls_image);
        previousBar = (ProgressBar) activity
                .findViewById(R.id.previousProgressBar);

        leaderBoard.setOnClickListener(this);
        saulsTakeResults.setOnClickListener(this);
        aboutSauls.setOnClickListener(this);
        welcomeText.setOnClickListener(this);
    }

    /**
     * Builds base + quiz path + slash_url + stored id + slash_url + auth id + groups_key + groups.
     * With id "7", auth id "ab" and groups "g1", the tail is 7, slash_url, ab, then the groups_key
     * text followed by g1. An unset preference becomes an empty segment.
     */
    private void callService() {
        if (CommonMethods.isNetworkAvailable(activity)) {
            String url = getString(R.string.base_url)
                    + getString(R.string.sauls_quiz_url)
                    + getString(R.string.slash_url)
                    + PreferenceConnector.readString(
                            activity, getString(R.string.id), "")
                    + getString(R.string.slash_url)
                    + PreferenceConnector
                            .readString(activity,
                                    getString(R.string.auth_id), "")
                    + getString(R.string.groups_key)
                    + PreferenceConnector.readString(activity,
                            getString(R.string.groups), "");

            // This fragment is passed as the JsonListener, so the reply is handled in
            // OnJsonResponse.
            httpConnectThread = new HttpConnectThread(getActivity(), null, this);
            httpConnectThread.execute(url);
        } else {
            // Offline, the user only sees a toast; nothing is retried and the screen keeps
            // whatever it showed before.
            CustomToast.customToast(activity,
                    getString(R.string.network_unavailable));
        }
    }

    @Override
    public void OnJsonResponse(String response) {
        // Resetting the map and hiding the previous-results section first means a reply with no
        // previous results leaves that section hidden. A reply without "saulsquiz" changes nothing
        // else, not even the ads.
        saulsHashMap.clear();
        previousTv.setVisibility(View.GONE);
        previousResultsLayout.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("saulsquiz")) {
                JSONObject saulsObj = jsonObject.getJSONObject("saulsquiz");
                String message = "";
                boolean status = false;
                // Every key is optional. A missing status counts as false, which leads to the
                // toast branch with an empty message if "message" is also absent.
                if (saulsObj.has("status")) {
                    status = saulsObj.getBoolean("status");
                }
                if (saulsObj.has("message")) {
                    message = saulsObj.getString("message");
                }
                if (saulsObj.has("currentuserstatus")) {
                    currentUserStatus = saulsObj
                            .getString("currentuserstatus");
                }
                if (saulsObj.has("quizstatuscolor")) {
                    quizStatusColor = saulsObj.getString("quizstatuscolor");
                }
                if (saulsObj.has("quizWelcomeMessage1")) {
                    welcomeMsg1 = saulsObj.getString("quizWelcomeMessage1");
                }
                if (saulsObj.has("quizWlecomeMessage2")) {
                    welcomeMsg2 = saulsObj.getString("quizWlecomeMessage2");
                }

                if (saulsObj.has("previousresultimage")) {
                    imagePath = saulsObj.getString("previousresultimage");
                }

                // Lists are parsed and the screen rebuilt only on a true status. Otherwise rows
                // inflated by an earlier call to setAdapter stay on screen, although the map
                // behind them was just cleared.
                if (status) {
                    JSONArray jsonArray;
                    int length;
                    SaulsDTO saulsDTO;
                    if (saulsObj.has("saulsquizzes")) {
                        jsonArray = saulsObj.getJSONArray("saulsquizzes");
                        ArrayList<SaulsDTO> saulsArrayListDTO = new ArrayList<SaulsDTO>();
                        // An absent or empty array stores nothing under hash_saulslist, which
                        // setAdapter treats as having no rows.
                        if (jsonArray != null && jsonArray.length() != 0) {
                            length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                // Each array element is wrapped with the category title and handed
                                // to SaulsParser, giving one DTO per element in array order.
                                ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
                                customObject.setModuleJsonObject(jsonArray
                                        .getJSONObject(i));
                                customObject.setModuleName(patriotsTitle);
                                saulsDTO = SaulsParser.getInstance()
                                        .getSaulsData(activity, customObject);
                                saulsArrayListDTO.add(saulsDTO);
                            }
                            saulsHashMap.put(
                                    getString(R.string.hash_saulslist),
                                    saulsArrayListDTO);
                        }
                    }

                    if (saulsObj.has("previousresults")) {
                        jsonArray = saulsObj.getJSONArray("previousresults");
                        // The previous-results label and layout, hidden as each response
                        // arrives, are made visible here.
                        if (jsonArray != null && jsonArray.length() != 0) {
                            previousTv.setVisibility(View.VISIBLE);
                            previousResultsLayout.setVisibility(View.VISIBLE);
                            length = jsonArray.length();
                            ArrayList<SaulsDTO> saulsArrayListDTO = new ArrayList<SaulsDTO>();
                            for (int i = 0; i < length; i++) {
                                ViewPagerTagCustomObject customObject = new ViewPagerTagCustomObject();
                                customObject.setModuleJsonObject(jsonArray
                                        .getJSONObject(i));
                                customObject.setModuleName(patriotsTitle);
                                // Previous results go through a separate parser method; the
                                // resulting list is only shown by SaulsPreviousResults, which
                                // receives it from onClick.
                                saulsDTO = SaulsParser
                                        .getInstance()
                                        .getSaulsPreviousResultsData(activity,
                                                customObject);
                                saulsArrayListDTO.add(saulsDTO);
                            }
                            saulsHashMap.put(
                                    getString(R.string.hash_saulspreviouslist),
                                    saulsArrayListDTO);
                        }
                    }
                    // Runs after both lists are stored, because setAdapter reads the quiz list
                    // from the map.
                    setAdapter();
                } else {
                    CustomToast.customToast(activity,
                            message);
                }
                // Ad handling runs whatever the status, as long as "saulsquiz" was present. The
                // cast requires the application object to be an AppLifeCycleStorage.
                AppLifeCycleStorage appLifeCycleStorage = (AppLifeCycleStorage) activity
                        .getApplicationContext();
                if (jsonObject.has("ads")) {
                    appLifeCycleStorage.setAdsJsonObject(jsonObject
                            .getJSONObject("ads"));
                    adsDTO = AdsJsonParser
                            .getInstance()
                            .getBlogAds(
                                    activity,
                                    jsonObject.getJSONObject("ads"),
                                    activity.getString(R.string.ads_tumble_log));
                    AdsModule.getInstance().setAdsToDisplay(activity, adsDTO,
                            adBlock);
                } else {
                    // Without ads, the shared ads object is cleared and the footer hidden, but
                    // adsDTO keeps any value from an earlier reply.
                    appLifeCycleStorage.setAdsJsonObject(null);
                    adBlock.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // Any JSON error, including a non-JSON reply or a key of the wrong type, ends here.
            // Fields assigned before the failure stay assigned, and the map may hold only part of
            // the data.
            CustomToast.customToast(activity, getResources()
                    .getString(R.string.try_again));
            Logger.getLogger(SaulsFragment.class.getName()).log(Level.SEVERE,
                    null, e);
        }

    }

    private void setAdapter() {
        // Removing the old rows first keeps repeated calls, such as a refetch after returning from
        // a quiz, from stacking duplicate rows.
        saulsLL.removeAllViews();
        scrollSauls.setVisibility(View.VISIBLE);
        // The status bar is only ever made visible here, never hidden, so it stays shown if a
        // later reply has an empty status.
        if (currentUserStatus != null && currentUserStatus.length() > 0) {
            statusLayout.setVisibility(View.VISIBLE);
            saulsStatus.setText(currentUserStatus);
            if (quizStatusColor != null && quizStatusColor.length() > 0) {
                // Color.parseColor accepts forms such as "#FF0000" and throws
                // IllegalArgumentException for text it cannot parse; that exception is not a
                // JSONException.
                saulsStatus.setBackgroundColor(Color
                        .parseColor(quizStatusColor));
            }
        }
        aboutSauls.setText(Html.fromHtml("<u>" + getString(R.string.about_sauls)
                + " " + patriotsTitle + "</u>"));
        // The text is msg1 + " " + title + ". " + msg2; "Welcome to", "Quiz" and "Good luck" give
        // "Welcome to Quiz. Good luck". LinkMovementMethod lets links inside it respond to taps.
        CommonMethods.setTextViewHTML(activity, welcomeText, welcomeMsg1
                + " " + patriotsTitle + ". " + welcomeMsg2);
        welcomeText.setMovementMethod(LinkMovementMethod.getInstance());

        // A non-empty path is loaded by ImageLoader, with the listener driving the progress bar; a
        // null or empty path shows the launcher icon instead.
        if (imagePath != null && imagePath.length() > 0) {
            ImageLoadingListener loadingListener = new ImageLoadingListener(
                    previousBar);
            if (imagePath != null && imagePath.length() > 0
                    && imagePath.contains(getString(R.string.youtube_checking_url))) {
                ImageLoader.getInstance().displayImage(imagePath,
                        previousSaulsImage,
                        CommonMethods.returnDisplayOptions(), loadingListener);
            } else {
                ImageLoader.getInstance().displayImage(imagePath,
                        previousSaulsImage,
                        CommonMethods.returnDisplayOptions(), loadingListener);
            }
        } else {
            previousSaulsImage.setImageResource(R.drawable.ic_launcher);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Each DTO in the quiz list becomes one inflated row appended to saulsLL in list order;
        // with no list, saulsLL stays empty.
        if (saulsHashMap.get(getString(R.string.hash_saulslist)) != null
                && saulsHashMap.get(getString(R.string.hash_saulslist)).size() > 0) {
            for (SaulsDTO saulsDTO : saulsHashMap
                    .get(getString(R.string.hash_saulslist))) {
                View view = inflater.inflate(R.layout.sauls_listview_layout,
                        null);
                TextView quizNumber = (TextView) view
                        .findViewById(R.id.quiz_number);
                TextView lastDate = (TextView) view.findViewById(R.id.list_date);
                TextView saulsResults = (TextView) view
                        .findViewById(R.id.sauls_results);
                ImageView saulsImage = (ImageView) view
                        .findViewById(R.id.sauls_image);
                ProgressBar pBar = (ProgressBar) view
                        .findViewById(R.id.progressBar);

                // Every row's button shares the sauls_results id, so the DTO tag is the only way
                // onClick knows which quiz was tapped.
                saulsResults.setOnClickListener(this);
                saulsResults.setTag(saulsDTO);

                quizNumber.setText(saulsDTO.getTitle());
                lastDate.setText(saulsDTO.getStartDate());

                ImageLoadingListener loadingListener = new ImageLoadingListener(pBar);
                if (saulsDTO.getThumbnail() != null && saulsDTO.
                        getThumbnail().contains(getString(R.string.youtube_checking_url))) {
                    ImageLoader.getInstance().displayImage(
                            saulsDTO.getThumbnail(), saulsImage,
                            CommonMethods.returnDisplayOptions(), loadingListener);
                } else {
                    ImageLoader.getInstance().displayImage(
                            saulsDTO.getThumbnail(), saulsImage,
                            CommonMethods.returnDisplayOptions(), loadingListener);
                }

                // The same isHasQuiz check in onClick picks the screen, so the label and the
                // destination always agree.
                if (saulsDTO.isHasQuiz()) {
                    saulsResults.setText(getString(R.string.take_quiz));
                    saulsResults.setTag(saulsDTO);
                } else {
                    saulsResults.setText(getString(R.string.view_results));
                    saulsResults.setTag(saulsDTO);
                }

                saulsLL.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every view registered with this listener and dispatches on its id.
        Intent intent;
        int id = v.getId();
        switch (id) {
        case R.id.footer:
            // The ad opens only when online; adsDTO may still be null if no reply has carried ads.
            if (CommonMethods.isNetworkAvailable(activity)) {
                CommonMethods.onAdClicked(activity, adsDTO);
            }
            break;
        case R.id.fragment_about_sauls:
            intent = new Intent(activity, AboutSaulsActivity.class);
            intent.putExtra(getString(R.string.quiz_title_bundle), patriotsTitle);
            startActivity(intent);
            break;
        // Taps on the welcome text do nothing here; its links are handled by the movement method
        // set in setAdapter.
        case R.id.welcome_text:
            break;
        case R.id.sauls_previous_results:
            intent = new Intent(activity, SaulsPreviousResults.class);
            intent.putExtra(getString(R.string.currentuserstatus), currentUserStatus);
            intent.putExtra(getString(R.string.sauls_status_color), quizStatusColor);
            // The previous-results list is null when the last reply had none or an empty array, so
            // the extra is then null.
            intent.putExtra(activity.getString(R.string.intent_previous_data),
                    saulsHashMap.get(getString(R.string.hash_saulspreviouslist)));
            startActivity(intent);
            break;
        case R.id.leaderboard:
            intent = new Intent(activity, SaulsLeaderboardActivity.class);
            startActivity(intent);
            break;
        case R.id.sauls_results:
            SaulsDTO saulsDTO = (SaulsDTO) v.getTag();
            if (saulsDTO.isHasQuiz()) {
                intent = new Intent(activity, SaulsTakeQuizActivity.class);
                intent.putExtra(getString(R.string.quiz_id), saulsDTO.getSaulsId());
                // This request code is not checked in onActivityResult; any returning result goes
                // through the same flag check.
                final int requestCode = 1234;
                startActivityForResult(intent, requestCode);
            } else {
                intent = new Intent(activity,
                        SaulsGetQuizResultsActivity.class);
                intent.putExtra(getString(R.string.quiz_id), saulsDTO.getSaulsId());
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only when the navigation_control preference is true, and clears it before
        // calling callService, so one set flag causes one refresh.
        if (PreferenceConnector.readBoolean(activity,
                getString(R.string.navigation_control), false)) {
            PreferenceConnector.writeBoolean(activity,
                    getString(R.string.navigation_control), false);
            callService();
        }
    }

    @Override
    public void onStart() {
        // Only defers to BaseFragment; start and stop do no fragment-specific work.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
