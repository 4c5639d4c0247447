/*
 * Turns one ballot JSON item into a BallotsDTO. parse copies each key through org.json's opt
 * getters, so a missing key yields "" for text and false for flags instead of an exception.
 * getBallotObject feeds parse the item and module name held by a ViewPagerTagCustomObject, while
 * the hero-shot parser calls parse directly with the item's own "modulename". The thumbnail and
 * media come from ItemParser.
 */
package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.BallotsDTO;

/**
 * Reads one item of a ballots list into a BallotsDTO headed by its module's name.
 */
public class BallotJsonParser {

    private static BallotJsonParser instance;

    private BallotJsonParser() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static BallotJsonParser getInstance() {
        if (instance == null) {
            instance = new BallotJsonParser();
        }
        return instance;
    }

    public BallotsDTO getBallotObject(Context context, ViewPagerTagCustomObject tag) {
        return parse(tag.getModuleJsonObject(), tag.getModuleName());
    }

    /**
     * Package-private so the hero-shot parser in this package can reuse it with a different
     * header.
     */
    BallotsDTO parse(JSONObject item, String headerTitle) {
        BallotsDTO dto = new BallotsDTO();
        dto.setBallotId(item.optString("ballotid"));
        dto.setBallotTitle(item.optString("title"));
        dto.setBallotDescription(item.optString("description"));
        dto.setOrgName(item.optString("orgname"));
        dto.setConventionName(item.optString("conventionname"));
        dto.setLocation(item.optString("location"));
        dto.setStartDate(item.optString("startdate"));
        dto.setEndDate(item.optString("enddate"));
        dto.setStartTime(item.optString("starttime"));
        dto.setEndTime(item.optString("endtime"));
        dto.setRegistrationStartDate(item.optString("regstartdate"));
        dto.setRegistrationEndDate(item.optString("regenddate"));
        dto.setRegistrationStartTime(item.optString("regstarttime"));
        dto.setRegistrationEndTime(item.optString("regendtime"));
        dto.setDistrict(item.optString("district"));
        dto.setCounty(item.optString("county"));
        // optBoolean gives false when the key is absent.
        dto.setVisible(item.optBoolean("isvisible"));
        dto.setVisibleMessage(item.optString("visiblemessage"));
        // The screen lets the form fields show a cursor while this is true: the ballot takes registrations.
        dto.setRegistered(item.optBoolean("registrationopen"));
        dto.setVoteEnabled(item.optBoolean("voteenabled"));
        dto.setThumbnail(ItemParser.thumbnail(item));
        // Runs after setBallotId so each media entry gets the parsed id; moved above it, the
        // entries would get null. For example, an item with two videos and three images gives four
        // entries: the two videos, then images[1] and images[2].
        dto.setMediaList(ItemParser.media(item, dto.getBallotId()));
        dto.setHeaderTitle(headerTitle);
        return dto;
    }
}
