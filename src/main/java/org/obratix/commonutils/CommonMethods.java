/*
 * Static helpers for the app's screens, in four groups: network calls, JSON parsing, dialogs, and
 * intent launching for ads, maps, links and the calendar. sendJsonTOServer and getJsonFromServer
 * wrap a blocking HTTP exchange into a ResponseDTO. sideMenuJsonParser turns the menu response
 * into sorted CategoriesData and stores header colours and a tracking id through
 * PreferenceConnector. Several click handlers (onAdClicked, displayLocation, the spans built by
 * makeLinkClickable) open CustomWebViewActivity with a URL under the same extra key. exitAppDialog
 * and the exit button of displayUpgradeAlert cast their Context to Activity, so they need an
 * Activity.
 */
package org.obratix.commonutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obratix.dto.AdsDTO;
import org.obratix.dto.CategoriesData;
import org.obratix.dto.ResponseDTO;
import org.obratix.nysconservativeparty.AdsBannerActivity;
import org.obratix.nysconservativeparty.CustomWebViewActivity;
import org.obratix.nysconservativeparty.NewsDetailsActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.SaulsMonthlyDetailsActivity;

public class CommonMethods {

    private static final String TAG = "GOP";

    public static void logInfo(String data) {
        Log.i(TAG, data);
    }

    /**
     * The dialog is shown before it is returned and cannot be cancelled by back or outside taps,
     * so the caller must keep the reference and call dismiss itself.
     */
    public static Dialog getProgressDialog(Context ctx, String txt) {
        Dialog alertDialog = new Dialog(ctx);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.progress_dialog);
        TextView tv = (TextView) alertDialog.findViewById(R.id.dialog_text);
        tv.setText(txt);
        alertDialog.setCancelable(false);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Blocking POST of the JSON text with content type application/json; call it off the main
     * thread. It returns null when any exception occurs, including connection and I/O errors, so
     * callers must null-check.
     */
    public static ResponseDTO sendJsonTOServer(String url, JSONObject queryObject) {
        ResponseDTO dto = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost post = new HttpPost(url);
            StringEntity entity = new StringEntity(queryObject.toString());
            entity.setContentType("application/json");
            post.setEntity(entity);

            // sending the json object to server and getting back the response
            HttpResponse response = client.execute(post, localContext);
            // getting response code
            int responseCode = response.getStatusLine().getStatusCode();

            // The body is read as UTF-8 and only its first line is kept, so the body must be
            // single-line JSON; an empty body gives a null string in the DTO.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            //converting the response object to string
            String jsonString = reader.readLine();
            dto = new ResponseDTO(responseCode, jsonString);
        } catch (Exception ex) {
            Logger.getLogger(CommonMethods.class.getName()).log(Level.SEVERE, null, ex);
        }
        return dto;
    }

  /**
   * GET counterpart of sendJsonTOServer with the same rules: blocking, first body line only, and
   * null on any exception.
   */
  public static ResponseDTO getJsonFromServer(String url) {
            ResponseDTO dto = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                HttpGet get = new HttpGet(url);

                // sending the request to server and getting back the response
                HttpResponse response = client.execute(get, localContext);
                // getting response code
                int responseCode = response.getStatusLine().getStatusCode();

                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                //converting the response object to string
                String jsonString = reader.readLine();
                dto = new ResponseDTO(responseCode, jsonString);
            } catch (Exception ex) {
                Logger.getLogger(CommonMethods.class.getName()).log(Level.SEVERE, null, ex);
            }
            return dto;
    }

    /**
     * Returns false when there is no active network, when it is not connected, or when looking up
     * the connectivity service throws.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = null;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception ex) {
            Logger.getLogger(CommonMethods.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (info != null && info.isConnected());
    }

    /**
     * Looks up this app's own package, so the lookup is expected to succeed; a failure is rethrown
     * unchecked rather than returned as a sentinel value.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    //parsing the json object and get the catergory data
    public static ArrayList<CategoriesData> sideMenuJsonParser(Context ctx,
                                                               String jsondata) {
        // The returned list is never null: a null input, a JSON error or a missing top-level
        // "Categories" key each give an empty list, and the last two also show a retry toast.
        ArrayList<CategoriesData> dataList = new ArrayList<CategoriesData>();
        JSONObject jsonObject;
        JSONObject mainObj;
        JSONArray jsonArray;
        if (jsondata != null) {
            try {
                mainObj = new JSONObject(jsondata);
                // The colour is stored only when it is present, non-blank and not the literal text
                // "null", with "#" prepended so it can be passed to Color.parseColor.
                if (mainObj.has("color") && mainObj.getString("color") != null && !mainObj.getString("color").trim().equals("") && !mainObj.getString("color").trim().equals("null")) {
                    PreferenceConnector.writeString(ctx, ctx.getString(R.string.pref_header_color), "#" + mainObj.getString("color"));
                }
                // A present but blank "headerborder" stores nothing. An absent one falls back to
                // "color", and if "color" is also missing, getString throws and the catch below
                // shows the retry toast.
                if (mainObj.has("headerborder")) {
                    if (mainObj.getString("headerborder") != null && !mainObj.getString("headerborder").trim().equals("") && mainObj.getString("headerborder").trim().length() > 0) {
                        PreferenceConnector.writeString(ctx, ctx.getString(R.string.pref_header_color_border), "#" + mainObj.getString("headerborder"));
                    }
                } else {
                    PreferenceConnector.writeString(ctx, ctx.getString(R.string.pref_header_color_border), "#" + mainObj.getString("color"));
                }
                if (mainObj.has("trackingid")) {
                    PreferenceConnector.writeString(ctx, ctx.getString(R.string.googleanalytics_key), mainObj.getString("trackingid"));
                }
                // The categories sit one level down, as an array named "Categories" inside an
                // object also named "Categories"; a missing inner array just leaves the list
                // empty.
                if (mainObj.has("Categories")) {
                    jsonObject = mainObj.getJSONObject("Categories");
                    if (jsonObject.has("Categories")) {
                        jsonArray = jsonObject.getJSONArray("Categories");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            int catId;
                            // "ModuleOrder" wins over "Categoryid" as the id, so the sort below
                            // follows module order whenever the server sends it.
                            if (jsonObject.has("ModuleOrder"))
                                catId = jsonObject.getInt("ModuleOrder");
                            else
                                catId = jsonObject.getInt("Categoryid");
                            String catName = jsonObject.getString("CategoryName");
                            String keyName = jsonObject.getString("keyname");
                            boolean navigationStatus = jsonObject.getBoolean("Navigation");
                            // Only entries with Navigation true reach the menu. "CategoryName",
                            // "keyname" and "Navigation" are read for every entry, so one missing
                            // key aborts the whole parse.
                            if (navigationStatus) {
                                CategoriesData data = new CategoriesData();
                                data.setCategoryId(catId);
                                data.setCategoryName(catName);
                                data.setKeyName(keyName);
                                data.setNavigationStatus(navigationStatus);
                                dataList.add(data);
                            }
                        }
                        // Collections.sort needs CategoriesData to be Comparable; the order is
                        // whatever its compareTo defines.
                        Collections.sort(dataList);
                    }
                } else {
                    CustomToast.customToast(ctx, ctx.getString(R.string.try_again));
                }
            } catch (JSONException e) {
                Logger.getLogger(CommonMethods.class.getName()).log(Level.SEVERE, null, e);
                CustomToast.customToast(ctx, ctx.getString(R.string.try_again));
            }
        } else {
            Log.e("Send HTTP Get Request", "Couldn't get any data from the url");
        }
        return dataList;
    }

    /**
     * This method converts a value in pixels to the equivalent value in dp.
     *
     * @param px      A value in pixels.
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent Dp equivalent to Pixels according to device
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so on a 480 dpi screen the divisor is 3 and 300 px
        // becomes 100 dp.
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * A placeholder shows while loading, on failure and for an empty URI. RGB_565 stores two bytes
     * per pixel with no alpha, which halves memory against ARGB_8888. Loaded images fade in over
     * 300 ms.
     */
    public static DisplayImageOptions returnDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    public static int returnDashboardChildWidth(Activity ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Width times density divided by 1.75: a 700 px screen at density 2.0 gives 700 / 1.75 =
        // 400, then 800 px.
        return (int) ((metrics.widthPixels / 1.75) * metrics.density);
    }


    public static int returnHeroShotChildWidth(Activity ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The same dashboard width scaled by 0.7, so the 700 px, density 2.0 example gives 560.
        return (int) (((metrics.widthPixels / 1.75) * metrics.density) * 0.7);
    }

    public static int returnNewsChildWidth(Activity ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthInPixels = 0;
        // A fixed width is chosen per density bucket rather than computed from the screen width.
        // Any density not listed, such as 420 dpi, falls to the default of 3000, the same as the
        // 560 and xxxhdpi buckets.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                widthInPixels = 85;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                widthInPixels = 155;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                widthInPixels = 350;
                break;
            case DisplayMetrics.DENSITY_TV:
                widthInPixels = 350;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                widthInPixels = 700;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                widthInPixels = 1580;
                break;
            case DisplayMetrics.DENSITY_560:
                widthInPixels = 3000;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                widthInPixels = 3000;
                break;
            default:
                widthInPixels = 3000;
                break;
        }
        return widthInPixels;
    }


    /**
     * This method determines whether the given application
     * package present in Device or not.
     *
     * @param packageName The package whose existence is to be checked.
     * @param context     Context to packageManager
     * @return Returns True if the package is installed, else false.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        boolean found = true;
        // GET_ACTIVITIES only widens what the returned PackageInfo carries; the result is
        // discarded, so the call matters only for whether it throws.
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only NameNotFoundException marks the package absent.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (NameNotFoundException ex) {
            Logger.getLogger(CommonMethods.class.getName()).log(Level.SEVERE, null, ex);
            found = false;

        }
        return found;
    }


    /**
     * A cancelable, title-less dialog with a transparent window background. The scrolling movement
     * method lets long text scroll inside the fixed layout, and the image button is the explicit
     * close control.
     */
    public static Dialog displayDefaultAlert(Context ctx, String message) {
        final Dialog alertDialog = new Dialog(ctx);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.termsandcondtion);
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tv = (TextView) alertDialog.findViewById(R.id.terms_text);
        tv.setMovementMethod(new ScrollingMovementMethod());
        tv.setText(message);
        ImageButton imgbtn = (ImageButton) alertDialog.findViewById(R.id.imageDialog);
        imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        return alertDialog;
    }


    /**
     * When either argument is empty, or the combined text fails to parse, the Calendar still holds
     * the current time, so callers cannot tell success from failure. A null argument throws
     * NullPointerException, since only ParseException is caught.
     */
    public static Calendar getEventCalendar(String eventDate, String eventTime) {
        Calendar calendar = Calendar.getInstance();
        try {
            if (!eventDate.equals("") && !eventTime.equals("")) {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
                // Slash-separated dates are rewritten with dashes so they fit the MM-dd-yyyy
                // pattern. The time must be 12-hour with an AM/PM marker.
                eventDate = eventDate.contains("/") ? eventDate.replaceAll("/", "-") : eventDate;
                eventDate = eventDate + " " + eventTime;
                Date date = formatter.parse(eventDate);
                calendar.setTime(date);
            }
        } catch (ParseException e) {
            Logger.getLogger(CommonMethods.class.getName()).log(Level.SEVERE, null, e);
        }
        return calendar;

    }

    /**
     * Sizes a ListView to the full height of all its rows, so it can sit inside a scrolling parent
     * without scrolling on its own. Call it after the adapter is set; with no adapter it does
     * nothing.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // The width spec uses UNSPECIFIED mode, so each row is measured without a width limit.
        int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so adapters that recycle
            // views reuse one instance for the whole measuring pass.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new LayoutParams(desiredWidth, LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one: three rows of 100 px with 2 px
        // dividers give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    public static boolean isValidEmailFormat(String email) {
        boolean flag = false;
        try {
            final String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(email);
            flag = matcher.matches();
        } catch (Exception ex) {
            Logger.getLogger(CommonMethods.class.getName()).log(Level.SEVERE, null, ex);
        }
        return flag;
    }


    //based on clicked ad, corresponding action is performed
    public static void onAdClicked(Context context, AdsDTO adsDTO) {
        if (adsDTO != null) {
            // The click is reported before the ad type is examined, so it is posted even when
            // nothing opens, for example with an empty banner media list or an unknown type.
            PostAdsStatus.getInstance().sendAdsStatus(context, adsDTO.getAdId(), AdPostType.POST_TYPE_CLICKED);
            String type = adsDTO.getAdType();
            // Types are compared with string resources, so the server values must match those
            // resources exactly. A null type would throw here.
            if (type.equals(context.getString(R.string.ad_type_banner))) {
                //Check show Image is not empty
                if (adsDTO.getMediaList().size() > 0) {
                    Intent intent = new Intent(context, AdsBannerActivity.class);
                    intent.putExtra(context.getString(R.string.ad_data), adsDTO);
                    context.startActivity(intent);
                }
            } else if (type.equals(context.getString(R.string.ad_type_address))) {
                //Check whether address is valid
                if (adsDTO.getAddress() != null && !adsDTO.getAddress().equals("")) {
                    // The address is appended to the maps base URL unencoded, and the result opens
                    // in the in-app web view.
                    String url = context.getString(R.string.maps_base_url) + adsDTO.getAddress();
                    Intent intent = new Intent(context, CustomWebViewActivity.class);
                    intent.putExtra(context.getString(R.string.key_ad_link_data), url);
                    context.startActivity(intent);
                } else {
                    CustomToast.customToast(context, context.getString(R.string.address_invalid));
                }
            } else if (type.equals(context.getString(R.string.ad_type_link))) {
                //Check whether url is valid
                if (adsDTO.getTargetUrl() != null && !adsDTO.getTargetUrl().equals("")) {
                    Intent intent = new Intent(context, CustomWebViewActivity.class);
                    intent.putExtra(context.getString(R.string.key_ad_link_data), adsDTO.getTargetUrl());
                    context.startActivity(intent);
                }
            } else if (type.equals(context.getString(R.string.ad_type_pdf))) {
                if (adsDTO.getPdfUrl() != null && !adsDTO.getPdfUrl().equals("")) {
                    Intent intent = new Intent(context, CustomWebViewActivity.class);
                    // The PDF URL is encoded and wrapped in the Google Docs viewer so it opens as
                    // a page inside the web view.
                    intent.putExtra(context.getString(R.string.key_ad_link_data), "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(adsDTO.getPdfUrl()));
                    context.startActivity(intent);
                }
            } else if (type.equals(context.getString(R.string.ad_type_phone))) {
                // ACTION_CALL dials immediately, without the dialer confirmation step, so the app
                // needs the CALL_PHONE permission; no empty-number check is made on this branch.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + adsDTO.getPhoneNumber()));
                context.startActivity(intent);
            }
        }

    }

    //displays given location in webview
    public static void displayLocation(Context context, String location) {
        // The network is checked before launching, so the map page is never opened offline; a
        // toast is shown instead.
        if (CommonMethods.isNetworkAvailable(context)) {
            String url = context.getString(R.string.maps_base_url) + location;
            Intent intent = new Intent(context, CustomWebViewActivity.class);
            intent.putExtra(context.getString(R.string.key_ad_link_data), url);
            context.startActivity(intent);
        } else {
            CustomToast.customToast(context, context.getString(R.string.network_unavailable));
        }
    }

    //used for add event to calendar
    public static void addToCalendar(Context context, Calendar begin, Calendar end, String title) {
        // Opens the platform event editor prefilled as an all-day event; the user still has to
        // confirm the save. Begin and end are passed as epoch milliseconds.
        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra("beginTime", begin.getTimeInMillis());
        calIntent.putExtra("allDay", true);
        calIntent.putExtra("endTime", end.getTimeInMillis());
        calIntent.putExtra("title", title);
        context.startActivity(calIntent);
    }

    //Get youtube thumbnail image
    public static String youtubeThumbnail(String encodeURL) {
        // An empty string is returned only if UTF-8 decoding is reported unsupported. A null
        // argument throws.
        String youtubeThumbImage = "";
        try {
            String trimUrl = encodeURL.trim();
            // The URL is decoded first so an encoded link still contains the literal watch-page
            // text. That text is swapped for the image host path, everything from the first "&" is
            // dropped, and "/0.jpg" is appended. A URL without the watch-page text is left as is
            // but still gets the suffix.
            String result = URLDecoder.decode(trimUrl, "UTF-8").replace("www.youtube.com/watch?v=", "img.youtube.com/vi/");
            result = result.split("&")[0];
            youtubeThumbImage = result + "/0.jpg";

        } catch (UnsupportedEncodingException e) {
            Logger.getLogger(CommonMethods.class.getName()).log(Level.SEVERE, null, e);
        }
        return youtubeThumbImage;
    }

    public static Dialog getDatePickerView(Context cntx, final EditText editText) {

        Dialog datePickerDialog = new Dialog(cntx);
        datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePickerDialog.setContentView(R.layout.date_picker_view);
        final DatePicker datePicker = (DatePicker) datePickerDialog.findViewById(R.id.date_picker_dialog);
        Button doneBtn = (Button) datePickerDialog.findViewById(R.id.done_btn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DatePicker months are zero-based, hence the +1. Parts are not zero-padded,
                // giving M/d/yyyy text whose slashes getEventCalendar converts when parsing.
                String selectedDate = (datePicker.getMonth() + 1) + "/" + datePicker.getDayOfMonth() + "/" + datePicker.getYear();
                editText.setText(selectedDate);
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
        return datePickerDialog;
    }


    /**
     * Truncation needs a laid-out TextView to know its line count, so it waits for the first
     * global layout.
     */
    public static void readMoreVisibility(final TextView textTV, final TextView readMoreTV) {
        ViewTreeObserver vto = textTV.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = textTV.getViewTreeObserver();
                // The listener removes itself at once, so the check runs only once and the shorter
                // text set below does not trigger it again.
                obs.removeGlobalOnLayoutListener(this);
                if (textTV.getLineCount() > 3) {
                    // getLineEnd(2) is the end of the third line. Three more characters are
                    // dropped so the added "..." fits: if the third line ends at index 120, the
                    // first 117 characters are kept.
                    int lineEndIndex = textTV.getLayout().getLineEnd(2);
                    String text = textTV.getText().subSequence(0, lineEndIndex - 3) + "...";
                    textTV.setText(text);
                    readMoreTV.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void setThumbImageScale(ImageView imageView) {
        // FIT_XY stretches the image to fill both dimensions and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public static String twitterTrim(String actualText) {
        String trimText;
        // Texts of 25 or more characters keep their first 22 plus "...", so the result is at most
        // 25 characters; a 30-character text becomes 25 and a 24-character one is unchanged.
        if (actualText.length() >= 25) {
            trimText = actualText.substring(0, 22) + "...";
        } else {
            trimText = actualText;
        }
        return trimText;
    }


    /**
     * OK finishes the calling Activity and then clears the WebView cookies; Cancel only dismisses.
     * The dialog is already shown when it is returned.
     */
    public static Dialog exitAppDialog(final Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Do you want to close the " + context.getString(R.string.app_name) + " App?");
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((Activity) context).finish();
                        try {
                            // From Lollipop on, removeAllCookies runs asynchronously; passing null
                            // means no callback reports when it is done.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Check VersionOF the WebkitCookieManager
                                CookieManager.getInstance().removeAllCookies(null);
                            } else {
                                CookieManager.getInstance().removeAllCookie();
                            }
                        } catch (Exception ex) {
                            // getClass() here is that of the anonymous listener, so this entry is
                            // logged under that class rather than CommonMethods.
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        return alertDialog;
    }


    //Alert Dialog which is shown for upgrade and downtime
    public static Dialog displayUpgradeAlert(final Context ctx, final JSONObject configObj) {
        // Not cancelable, so the only ways out are its two buttons. optString gives an empty
        // string for any key missing from the config object.
        final Dialog alertDialog = new Dialog(ctx);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.upgrade_dailog);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tv = (TextView) alertDialog.findViewById(R.id.upgrade_text);
        tv.setText(configObj.optString("Message"));
        Button submit_btn = (Button) alertDialog.findViewById(R.id.upgrade_btn);
        submit_btn.setText(configObj.optString("upgradebtntext"));
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "upgrade" the dialog stays open after the store opens, and "downtime" only
                // dismisses it. Any other purpose makes the button do nothing. The comparison
                // ignores case.
                if(configObj.optString("purpose").toLowerCase().equals("upgrade")){
                    final String appPackageName = ctx.getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // The market: scheme needs a store app to handle it. When none exists,
                        // ActivityNotFoundException falls back to the store's web page in a
                        // browser.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }else if(configObj.optString("purpose").toLowerCase().equals("downtime")){
                    alertDialog.dismiss();
                }

            }
        });

        // The exit button finishes the hosting Activity, so ctx must be an Activity.
        Button cancel_btn = (Button) alertDialog.findViewById(R.id.cancel_btn);
        cancel_btn.setText(configObj.optString("exitbtntext"));
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)ctx).finish();

            }
        });
        alertDialog.show();
        return alertDialog;
    }


    public static void changeHeaderBorderColor(String color, View view) {
        try {
            // Accepts the "#"-prefixed colour strings that sideMenuJsonParser stores. An
            // unparseable string throws IllegalArgumentException, which is caught and logged, and
            // the background is left unchanged.
            view.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            Logger.getLogger(CommonMethods.class.getName()).log(Level.SEVERE, null, e);
        }
    }


    public static void setTextViewHTML(final Context context, TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The spans are collected into an array before the loop, so replacing them in
        // makeLinkClickable does not disturb the iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            CommonMethods.makeLinkClickable(context, strBuilder, span);
        }
        text.setText(noTrailingwhiteLines(strBuilder));
    }

    public static void makeLinkClickable(final Context context, SpannableStringBuilder strBuilder, final URLSpan span) {
        // The new ClickableSpan reuses the original span's start, end and flags, so the link keeps
        // its exact range and behaviour; removing the URLSpan afterwards stops a second handler
        // firing on the same text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if (isNetworkAvailable(context)) {
                    try {
                        // A link whose URL is exactly "monthlyPrize.com" opens a dedicated details
                        // screen instead of a web page. Any other URL is decoded and loaded in the
                        // in-app web view.
                        if(span.getURL().equals("monthlyPrize.com")){
                            Intent intent = new Intent(context, SaulsMonthlyDetailsActivity.class);
                            context.startActivity(intent);
                        }else{
                            String url = URLDecoder.decode(span.getURL(), "UTF-8");
                            Intent intent = new Intent(context, CustomWebViewActivity.class);
                            intent.putExtra(context.getString(R.string.key_ad_link_data), url);
                            context.startActivity(intent);
                        }
                    } catch (UnsupportedEncodingException e) {
                        Logger.getLogger(NewsDetailsActivity.class.getName()).log(Level.SEVERE, null, e);
                    }
                } else {
                    CustomToast.customToast(context, context.getResources().getString(R.string.network_unavailable));
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private static CharSequence noTrailingwhiteLines(CharSequence text) {

        // Removes only trailing '\n' characters, one per pass: "abc\n\n" becomes "abc", and an
        // all-newline text becomes empty. Other trailing whitespace is kept.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }

    //Adds Ticker text view in Home screen
    public static TextView addTextViewHome(String menuTickerMsg, Context ctx) {
        // The padding values are raw pixels, not dp, so the spacing looks smaller on denser
        // screens.
        TextView textView = new TextView(ctx);
        textView.setVisibility(View.VISIBLE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setPadding(10, 30, 10, 10);
        textView.setText(menuTickerMsg);
        textView.setTag(1);
        return textView;
    }
}
