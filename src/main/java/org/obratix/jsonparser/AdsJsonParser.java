package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.dto.AdsDTO;

/**
 * Picks a screen's ad out of a reply's "ads" object, which holds one ad per screen key.
 */
public class AdsJsonParser {

    private static AdsJsonParser instance;

    private AdsJsonParser() {
    }

    public static AdsJsonParser getInstance() {
        if (instance == null) {
            instance = new AdsJsonParser();
        }
        return instance;
    }

    /** The ad under the screen key, or null when there is none. */
    public AdsDTO getBlogAds(Context context, JSONObject ads, String adsPage) {
        JSONObject ad = ads.optJSONObject(adsPage);
        if (ad == null) {
            return null;
        }
        AdsDTO dto = new AdsDTO();
        dto.setAdId(ad.optInt("id"));
        dto.setAdType(ad.optString("type"));
        dto.setAdImage(ItemParser.thumbnail(ad));
        dto.setMediaList(ItemParser.media(ad, ad.optString("id")));
        dto.setAddress(ad.optString("address"));
        dto.setTargetUrl(ad.optString("targeturl"));
        dto.setPdfUrl(ad.optString("pdfurl"));
        dto.setPhoneNumber(ad.optString("phonenumber"));
        return dto;
    }
}
