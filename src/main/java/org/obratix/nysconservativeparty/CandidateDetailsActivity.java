/*
 * Shows one candidate passed in the Intent as a serialized CandidatesDTO: name, title, a
 * description with clickable web links, a swipeable media pager with dot indicators, share buttons
 * and an optional vote button. onCreate reads the DTO and calls loadUI, which fills every view and
 * sets every listener. onPageSelected keeps the dots in step with the pager. A vote tap sends a
 * JSON body through HttpConnectThread; OnJsonResponse reads the reply's status to hide the button
 * and set isVoteUpdated, which onBackPressed turns into a non-null result Intent for the calling
 * screen.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.DetailsAdapter;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.dto.CandidatesDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

/**
 * CandidateDetailsActivity is used to display the candidate details screen
 */
public class CandidateDetailsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, JsonListener {

    /**
     * Number of media items, set once by loadUI. Dot indicators exist only when it is above 1, so
     * onPageSelected checks it before touching indicatorLayout.
     */
    private int noOfPages = 0;
    private LinearLayout indicatorLayout;
    private CandidatesDTO candidatesDTO = null;
    private Button voteNowBtn;
    /**
     * Set once a vote reply has status True. Only onBackPressed reads it, to decide whether to
     * return a data Intent.
     */
    private boolean isVoteUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_details);

        // header display
        headerDisplay((Header) findViewById(R.id.header));
        boarderDisplay(findViewById(R.id.border_view));
        // ad display
        adsDisplay(this, (AdBlock) findViewById(R.id.footer));

        screenNamesAnalytics(getString(R.string.candidatedetailsactivity));

        // Any failure while reading the extras or filling the views is logged and the activity
        // stays open. This includes a missing DTO under the candidate_data key, which makes loadUI
        // throw.
        try {
            Bundle bundle = getIntent().getExtras();
            // Without extras nothing is loaded, so the text views and pager keep their layout
            // defaults.
            if (bundle != null) {
                candidatesDTO = (CandidatesDTO) bundle.getSerializable(getString(R.string.candidate_data));
                loadUI();
            }
        } catch (Exception e) {
            Logger.getLogger(CandidateDetailsActivity.class.getName()).log(Level.SEVERE, null, e);
        }

        // ShareAction is a shared singleton. It is given this activity and the saved state here,
        // after the views are set up, and receives results through onActivityResult.
        ShareAction.getInstance().onCreate(this, savedInstanceState);

    }

    /**
     * loadUI() - This method is used to load the candidate details UI
     */
    private void loadUI() {

        ViewPager viewPager;
        ArrayList<MediaDTO> mediaList = new ArrayList<>();
        mediaList = candidatesDTO.getMediaList();
        noOfPages = mediaList.size();

        // Sets up the shared image loader with default settings before the pager adapter is
        // created.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        findViewById(R.id.facebook_icon).setOnClickListener(this);
        findViewById(R.id.twitter_icon).setOnClickListener(this);
        findViewById(R.id.sms_icon).setOnClickListener(this);
        findViewById(R.id.email_icon).setOnClickListener(this);

        TextView candidateNameTV = (TextView) findViewById(R.id.candidate_name_tv);
        TextView candidateDescriptionTV = (TextView) findViewById(R.id.candidate_description_tv);

        TextView candidateTitle = (TextView) findViewById(R.id.candidate_title);
        candidateTitle.setText(candidatesDTO.getHeaderTitle());

        voteNowBtn = (Button) findViewById(R.id.votenow_btn);
        voteNowBtn.setOnClickListener(this);

        candidateNameTV.setText(candidatesDTO.getCandidateName());
        candidateDescriptionTV.setText(candidatesDTO.getCandidateDescription());

        Pattern pattern = Pattern.compile("\\b(?:https?://|www\\.)\\S+\\b");
        LinkifyCompat.addLinks(candidateDescriptionTV, pattern, "http://", new String[]{"https://"}, null, null);

        // view pager
        viewPager = (ViewPager) findViewById(R.id.candidatePager);
        // The adapter gets the media list and the display options from CommonMethods. This
        // activity listens for page changes so it can move the dots.
        DetailsAdapter detailsAdapter = new DetailsAdapter(mediaList, this, CommonMethods.returnDisplayOptions());
        viewPager.setAdapter(detailsAdapter);
        viewPager.setOnPageChangeListener(this);

        // Dots are built only for two or more media items: one inactive ImageView per page, then
        // the first one is made active to match the pager's starting page 0.
        if (noOfPages > 1) {

            indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
            indicatorLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < noOfPages; i++) {
                final ImageView iv = new ImageView(this);
                iv.setImageResource(R.drawable.dot_inactive);
                indicatorLayout.addView(iv);
            }

            ImageView iv = (ImageView) indicatorLayout.getChildAt(0);
            iv.setImageResource(R.drawable.dot_active);
        }

        // The vote button is made visible only here, for candidates whose DTO enables voting.
        // Otherwise it keeps its layout visibility.
        if (candidatesDTO.isVoteEnabled()) {
            voteNowBtn.setVisibility(View.VISIBLE);
        }

    }


    /**
     * onBackPressed -  This method is used to intimate the parent screen when vote is updated
     */
    @Override
    public void onBackPressed() {

        Intent intent = null;

        // The result code is always 1000. The caller can tell that a vote was recorded only by the
        // data Intent being non-null.
        if (isVoteUpdated)
            intent = new Intent();
        setResult(1000, intent);
        super.onBackPressed();
    }


    /**
     * onClick(View v) -  This method is used to handle the click events in this screen
     */
    @Override
    public void onClick(View v) {

        // Each share button except SMS checks the network first and shows network_unavailable when
        // offline.
        switch (v.getId()) {

            case R.id.facebook_icon:
                if (!CommonMethods.isNetworkAvailable(this)) {
                    CustomToast.customToast(this,
                            getResources().getString(R.string.network_unavailable));
                }
                break;

            case R.id.twitter_icon:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // The tweet text is the trimmed candidate name, then the header title, then a
                    // fixed sentence that adds the organisation name and app URL from resources.
                    final String twitterDescription =
                            CommonMethods.twitterTrim(candidatesDTO.getCandidateName()) + " "
                                    + candidatesDTO.getHeaderTitle() + " is published on " + getString(R.string.organisation_name) +
                                    " app. Relevant URL for app is " + getString(R.string.app_url);
                    ShareAction.getInstance().shareWithTwitter(twitterDescription, "");
                } else {
                    CustomToast.customToast(this, getResources().getString(R.string.network_unavailable));
                }

                break;

            case R.id.email_icon:
                if (CommonMethods.isNetworkAvailable(this)) {
                    // Uses the organisation name plus App as the first argument, the candidate
                    // description as the body, and the thumbnail value as the third argument.
                    ShareAction.getInstance().shareViaGmail(getString(R.string.organisation_name) + " App",
                            candidatesDTO.getCandidateDescription(), candidatesDTO.getThumbnail());
                } else {
                    CustomToast.customToast(this,
                            getResources().getString(R.string.network_unavailable));
                }
                break;

            case R.id.sms_icon:
                // SMS sharing starts without the network check the other share buttons use.
                ShareAction.getInstance().shareViaSMS(candidatesDTO.getCandidateDescription());
                break;

            case R.id.votenow_btn:

                String url;
                // Builds the vote body. userid is the stored auth_id preference, or an empty
                // string when none was saved, and candidateId and ballotId come from the DTO. A
                // JSONException is only logged, so the request can still go out with fewer fields.
                JSONObject object = new JSONObject();
                try {
                    object.put("userid", PreferenceConnector.readString(this, getString(R.string.auth_id), ""));
                    object.put("candidateId", candidatesDTO.getCandidateId());
                    object.put("ballotId", candidatesDTO.getBallotId());
                } catch (JSONException e) {
                    Logger.getLogger(CandidateDetailsActivity.class.getName()).log(Level.SEVERE, null, e);
                }

                if (CommonMethods.isNetworkAvailable(this)) {
                    // The request is sent only when online. The URL is base_url, then a slash,
                    // then ballots_vote_url.
                    httpConnectThread = new HttpConnectThread(CandidateDetailsActivity.this, object);
                    url = getString(R.string.base_url) + "/" + getString(R.string.ballots_vote_url);
                    httpConnectThread.execute(url);
                } else {
                    CustomToast.customToast(this, getString(R.string.network_unavailable));
                }
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Example with 3 pages and position 1: dots 0 and 2 get dot_inactive and dot 1 gets
        // dot_active. With 0 or 1 page, indicatorLayout was never assigned, so this check also
        // keeps the loop away from a null layout.
        if (noOfPages > 1) {
            for (int j = 0; j < noOfPages; j++) {
                ImageView iv = (ImageView) indicatorLayout.getChildAt(j);

                if (j == position)
                    iv.setImageResource(R.drawable.dot_active);
                else
                    iv.setImageResource(R.drawable.dot_inactive);
            }
        }

    }

    /**
     * OnJsonResponse(String object) -  This method displays the votenow response
     */
    @Override
    public void OnJsonResponse(String response) {
        // Both default to empty. A reply without status is therefore treated as a failure, and a
        // reply without message shows an empty toast.
        String status = "", message = "";

        CommonMethods.logInfo("object::" + response);

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("status")) {
                status = jsonObject.getString("status");
            }
            if (jsonObject.has("message")) {
                message = jsonObject.getString("message");
            }

            // Success needs the exact string True; true, TRUE or a JSON boolean all fail this
            // test. On success the button is hidden so the candidate cannot be voted for again
            // from this screen, and the flag is kept for onBackPressed.
            if (status.equals("True")) {
                isVoteUpdated = true;
                voteNowBtn.setVisibility(View.GONE);
                CustomToast.customToast(CandidateDetailsActivity.this, message);
            } else {
                CustomToast.customToast(CandidateDetailsActivity.this, message);
            }
        } catch (JSONException e) {
            // Malformed JSON and any other runtime error are only logged, and the user sees no
            // toast.
            Logger.getLogger(CandidateDetailsActivity.class.getName()).log(Level.SEVERE, null, e);
        } catch (Exception e) {
            Logger.getLogger(CandidateDetailsActivity.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands each result to ShareAction before passing it to the superclass.
        ShareAction.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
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
