/*
 * Shows one event's details, shares it, opens its location and adds it to the calendar. The event
 * comes either as a serialized object in the launching intent or, when the intent carries an event
 * id, from an HTTP request whose reply arrives in OnJsonResponse. Both paths store the event in
 * eventsDTO and call loadUI, which fills the text fields, sets up a ViewPager of media and draws
 * one dot per page for onPageSelected to update. Ads come from the stored application-wide ads
 * JSON on the first path and from the same server reply on the second. The click handlers read the
 * event held in eventsDTO. After an id-based launch, back goes to the dashboard rather than to the
 * previous screen.
 */
package org.obratix.nysconservativeparty;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.adapters.DetailsAdapter;
import org.obratix.commonutils.AdsModule;
import org.obratix.commonutils.AppLifeCycleStorage;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.JsonListener;
import org.obratix.commonutils.PreferenceConnector;
import org.obratix.commonutils.ShareAction;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.EventsDTO;
import org.obratix.dto.MediaDTO;
import org.obratix.jsonparser.AdsJsonParser;
import org.obratix.jsonparser.EventJsonParser;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;
import org.obratix.threads.HttpConnectThread;

public class EventsDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,JsonListener {

    /**
     * Application object, shared with FacebookShareActivity: it carries the stored ads JSON, the
     * post title and description to share, and the Facebook share-success flag.
     */
    private AppLifeCycleStorage appLifeCycleStorage;
    private EventsDTO eventsDTO;
    private LinearLayout indicatorLayout;
    /**
     * Count of media pages; the dot indicators are built and updated only when it is above 1.
     */
    private int noOfPages=0;
    private AdsDTO adsDTO=null;
    /**
     * Set only on the id-based launch path, so that onBackPressed sends the user to the dashboard.
     */
    private boolean isNormalBackPressed = false;
    /**
     * Module name handed to EventJsonParser with each event object; it stays empty when the intent
     * has no module_rename extra.
     */
    private String headerFromPushNotification = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_details);
        headerDisplay((Header)findViewById(R.id.header));
        boarderDisplay(findViewById(R.id.border_view));
        adsDisplay(this,(AdBlock)findViewById(R.id.footer));
        screenNamesAnalytics(getString(R.string.eventsdetailsactivity));
        appLifeCycleStorage=(AppLifeCycleStorage)getApplicationContext();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Initialises the ImageLoader singleton with the default configuration before any page
            // is loaded.
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // The presence check uses the literal "events_id", but the value is read with
            // getString(R.string.events_id), so the two must name the same extra.
            if(bundle.containsKey("events_id")){
                isNormalBackPressed = true;
                if(CommonMethods.isNetworkAvailable(this)){
                    // URL is base + events path + "/" + stored user id + "/" + auth id + "/" +
                    // event id + groups key + groups; a missing preference becomes an empty
                    // segment.
                    String url=getString(R.string.base_url)+getString(R.string.events_url)+"/"+ PreferenceConnector.readString(this,getString(R.string.id),"")+"/"+ PreferenceConnector.readString(this,getString(R.string.auth_id),"")+"/"+bundle.getString(getString(R.string.events_id))+getString(R.string.groups_key)+PreferenceConnector.readString(this,getString(R.string.groups),"");
                    // The activity implements JsonListener and is passed to the request thread;
                    // the reply is handled in OnJsonResponse.
                    httpConnectThread =new HttpConnectThread(this,null,this);
                    httpConnectThread.execute(url);
                    if(bundle.getString(getString(R.string.module_rename)) != null){
                        headerFromPushNotification = bundle.getString(getString(R.string.module_rename));
                    }
                } else {
                    // Offline, no request is made and loadUI never runs, so eventsDTO stays null.
                    CustomToast.customToast(this, getString(R.string.network_unavailable));
                }
            } else {
                // loadUI is called straight away with this extra and dereferences it, so the extra
                // must be present.
                eventsDTO=(EventsDTO) bundle.getSerializable(getString(R.string.event_data));
                loadUI(eventsDTO);
                /*-- Load ads --*/
                JSONObject adsJsonObject = appLifeCycleStorage.getAdsJsonObject();
                if(adsJsonObject != null) {
                    // Picks the ads for the event-details screen out of the stored ads JSON.
                    adsDTO = AdsJsonParser.getInstance().getBlogAds(this, adsJsonObject, getString(R.string.ads_event_details_screen));
                    AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
                } else {
                    adBlock.setVisibility(View.GONE);
                }
            }
        }
        findViewById(R.id.facebook_icon).setOnClickListener(this);
        findViewById(R.id.twitter_icon).setOnClickListener(this);
        findViewById(R.id.email_icon).setOnClickListener(this);
        findViewById(R.id.sms_icon).setOnClickListener(this);
        // Sharing is set up with the saved state here, and onActivityResult forwards results to
        // the same ShareAction.
        ShareAction.getInstance().onCreate(this, savedInstanceState);
    }

    /**
     * Fills the detail screen from one event. It runs once, either from onCreate or after the
     * server reply.
     */
    private void  loadUI(EventsDTO eventsDTO){
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.child_layout);
        TableRow socialTR = (TableRow)findViewById(R.id.social_media_tr);
        linearLayout.setVisibility(View.VISIBLE);
        socialTR.setVisibility(View.VISIBLE);
        ViewPager viewPager=(ViewPager)findViewById(R.id.eventsPager);
        ArrayList<String> allImageLinks=new ArrayList<String>();
        ArrayList<MediaDTO> mediaList=eventsDTO.getMediaList();
        // Page count comes from the media list; a null list would throw here.
        noOfPages=mediaList.size();
        DetailsAdapter detailsAdapter=new DetailsAdapter(mediaList,this,CommonMethods.returnDisplayOptions());
        viewPager.setAdapter(detailsAdapter);
        viewPager.setOnPageChangeListener(this);
        TextView headerTV = (TextView)findViewById(R.id.header_title);
        headerTV.setText(eventsDTO.getHeaderTitle());
        TextView titleText=(TextView)findViewById(R.id.eventsDetailstitle);
        titleText.setText(Html.fromHtml(eventsDTO.getEventsTitle()));
        TextView descText=(TextView)findViewById(R.id.eventsDetailsText);
        // Html.fromHtml collapses raw line breaks, so CRLF becomes <br />: "a\r\nb" is shown as
        // two lines.
        String contentFinal=eventsDTO.getEventsDescription().replaceAll("\r\n","<br />");
        descText.setText(Html.fromHtml(contentFinal));
        Pattern pattern = Pattern.compile("\\b(?:https?://|www\\.)\\S+\\b");
        LinkifyCompat.addLinks(descText, pattern, "http://", new String[]{"https://"}, null, null);

        TextView startDate=(TextView)findViewById(R.id.startDate);
        startDate.setText(Html.fromHtml(eventsDTO.getStartDate()));

        TextView startTime=(TextView)findViewById(R.id.startTime);
        startTime.setText(Html.fromHtml(eventsDTO.getStartTime()));

        TextView endTime=(TextView)findViewById(R.id.endTime);
        endTime.setText(Html.fromHtml(eventsDTO.getEndTime()));

        TextView endDate=(TextView)findViewById(R.id.endDate);
        endDate.setText(Html.fromHtml(eventsDTO.getEndDate()));

        TextView location=(TextView)findViewById(R.id.location);
        location.setText(Html.fromHtml(eventsDTO.getLocation()));


        TextView cost=(TextView)findViewById(R.id.price);

        // Underlines the location to show it is clickable; the click is handled in onClick.
        location.setPaintFlags(location.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        location.setOnClickListener(this);
        findViewById(R.id.add_to_calendar_tv).setOnClickListener(this);
        // A price is shown only when isPaid is exactly "true"; null, "false" or "TRUE" all show
        // "Free". For example, price "25" shows "$25".
        if(eventsDTO.getIsPaid() != null && eventsDTO.getIsPaid().equals("true")) {
            cost.setText("$"+Html.fromHtml(eventsDTO.getPrice()));
        }
        else{
            cost.setText("Free");
        }

        TextView notes=(TextView)findViewById(R.id.events_note);
        // A notes value that is null, empty or the literal string "null" leaves the notes view as
        // the layout defines it.
        if(eventsDTO.getNotes() != null && !eventsDTO.getNotes().equals("") && !eventsDTO.getNotes().equals("null")) {
            notes.setVisibility(View.VISIBLE);
            notes.setText(Html.fromHtml("<b>Notes: </b>" + eventsDTO.getNotes()));

        }
        // With one page or none, no dots are drawn and indicatorLayout stays unassigned.
        if(noOfPages>1){
            indicatorLayout=(LinearLayout)findViewById(R.id.indicator_layout_events);
            indicatorLayout.setVisibility(View.VISIBLE);
            // Adds one inactive dot per page, then marks dot 0 active to match the pager's first
            // page.
            for (int i=0;i<noOfPages;i++ ) {
                ImageView iv = new ImageView(this);
                iv.setImageResource(R.drawable.dot_inactive);
                indicatorLayout.addView(iv);
            }
            ImageView iv=(ImageView)indicatorLayout.getChildAt(0);
            iv.setImageResource(R.drawable.dot_active);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to ShareAction so it can finish share flows that it started from this
        // screen.
        ShareAction.getInstance().onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FacebookShareActivity sets this flag after a successful post; clearing it here makes the
        // toast appear only once.
        if(appLifeCycleStorage.isFbShareSuccess()) {
            appLifeCycleStorage.setFbShareSuccess(false);
            CustomToast.customToast(this, getString(R.string.successfully_shared_with_facebook));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // This guard matters because indicatorLayout is assigned only when there are more than one
        // page.
        if(noOfPages>1){
            // For example, with 3 pages and position 1, dots 0 and 2 become inactive and dot 1
            // becomes active.
            for(int j=0; j<noOfPages; j++ ){
                ImageView iv=(ImageView)indicatorLayout.getChildAt(j);
                if(j==position){
                    iv.setImageResource(R.drawable.dot_active);
                } else{
                    iv.setImageResource(R.drawable.dot_inactive);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch(id){
            // Footer ad clicks open the ad only when the network is available.
            case R.id.footer:
                if(CommonMethods.isNetworkAvailable(this)){
                    CommonMethods.onAdClicked(this,adsDTO);
                }
                break;
            case R.id.facebook_icon:
                if(CommonMethods.isNetworkAvailable(this)){
                    Intent intent=new Intent(this,FacebookShareActivity.class);
                    // Title and description travel through the application object rather than
                    // intent extras; FacebookShareActivity reads them from there.
                    appLifeCycleStorage.setPostTitle(eventsDTO.getEventsTitle());
                    appLifeCycleStorage.setPostDesc(eventsDTO.getHeaderTitle()+SOCIAL_SHARE_MESSAGE);
                    startActivity(intent);
                } else {
                    CustomToast.customToast(this,getResources().getString(R.string.network_unavailable));
                }
                break;
            case R.id.twitter_icon:
                if(CommonMethods.isNetworkAvailable(this)){
                    // Tweet text is the trimmed title, then the header title, then a fixed
                    // sentence with the organisation name and the app URL.
                    String twitterDescription = CommonMethods.twitterTrim(eventsDTO.getEventsTitle()) + " " + eventsDTO.getHeaderTitle() + " is published on " + getString(R.string.organisation_name) + " app. Relevant URL for app is " + getString(R.string.app_url);
                    ShareAction.getInstance().shareWithTwitter(twitterDescription,"");
                } else {
                    CustomToast.customToast(this,getResources().getString(R.string.network_unavailable));
                }
                break;
            case R.id.email_icon:
                if(CommonMethods.isNetworkAvailable(this)){
                    ShareAction.getInstance().shareViaGmail(eventsDTO.getEventsTitle(),eventsDTO.getHeaderTitle()+SOCIAL_SHARE_MESSAGE,"");
                } else {
                    CustomToast.customToast(this,getResources().getString(R.string.network_unavailable));
                }
                break;
            case R.id.sms_icon:
                // Unlike the other share options, SMS does not check the network.
                ShareAction.getInstance().shareViaSMS(eventsDTO.getHeaderTitle()+SOCIAL_SHARE_MESSAGE);
                break;
            case R.id.location:
                CommonMethods.displayLocation(this,eventsDTO.getLocation());
                break;
            case R.id.add_to_calendar_tv:
                // Start and end are each built from a separate date string and time string.
                Calendar beginCalendar = CommonMethods.getEventCalendar(eventsDTO.getStartDate(),eventsDTO.getStartTime());
                Calendar endCalendar = CommonMethods.getEventCalendar(eventsDTO.getEndDate(),eventsDTO.getEndTime());
                CommonMethods.addToCalendar(this,beginCalendar,endCalendar,eventsDTO.getEventsTitle());
                break;
        }
    }

    @Override
    public void OnJsonResponse(String response) {
        try{
            boolean status = false;
            String message = "";
            JSONObject object = new JSONObject(response);
            if(object.has("event")) {
                JSONObject eventsObj = object.getJSONObject("event");
                if (eventsObj.has("status")) status = eventsObj.getBoolean("status");
                if (eventsObj.has("message")) message = eventsObj.getString("message");
                if(status) {
                    if (eventsObj.has("events")) {
                        JSONArray array = eventsObj.getJSONArray("events");
                        if(array != null) {
                            int length = array.length();
                            // Each array element is parsed, but each one overwrites eventsDTO, so
                            // only the last event is shown.
                            for (int i = 0;i<length;i++){
                                ViewPagerTagCustomObject customObject=new ViewPagerTagCustomObject();
                                customObject.setModuleJsonObject(array.getJSONObject(i));
                                customObject.setModuleName(headerFromPushNotification);
                                eventsDTO = EventJsonParser.getInstance().getEventsObject(this,customObject);
                            }
                            if (eventsDTO != null) {
                                loadUI(eventsDTO);
                            } else {
                                // A null parse result shows the server's message.
                                CustomToast.customToast(this, message);
                            }
                        }
                    }
                } else {
                    CustomToast.customToast(this, message);
                }
            } else {
                // A reply without an "event" object shows a generic retry message.
                CustomToast.customToast(this, getResources().getString(R.string.try_again));
            }

            // Ads are handled whatever the event outcome was, unless a JSONException has already
            // jumped to the catch.
            if (object.has("ads")) {
                adsDTO = AdsJsonParser.getInstance().getBlogAds(this, object.getJSONObject("ads"), getString(R.string.ads_event_details_screen));
                AdsModule.getInstance().setAdsToDisplay(this, adsDTO, adBlock);
            } else {
                adBlock.setVisibility(View.GONE);
            }

        } catch(JSONException e) {
            // Malformed JSON is logged and the user is asked to try again.
            Logger.getLogger(EventsDetailsActivity.class.getName()).log(Level.SEVERE, null, e);
            CustomToast.customToast(this, getResources().getString(R.string.try_again));
        }
    }

    @Override
    public void onBackPressed() {
        // After an id-based launch, this screen closes and the dashboard starts; CLEAR_TOP removes
        // any activities above an existing dashboard instance.
        if(isNormalBackPressed){
            finish();
            Intent intent = new Intent(this,DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * onStart and onStop only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
