/*
 * Turns one convention JSON item into a ConventionDTO. getConventionsObject passes the item and
 * module name from a ViewPagerTagCustomObject; the hero-shot parser passes the item with its own
 * "modulename" instead. Both go through parse, which reads every text field with optString, so
 * absent keys become "".
 */
package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.ConventionDTO;

/**
 * Reads one item of a conventions list into a ConventionDTO headed by its module's name.
 */
public class ConventionJsonParser {

    private static ConventionJsonParser instance;

    private ConventionJsonParser() {
    }

    public static ConventionJsonParser getInstance() {
        if (instance == null) {
            instance = new ConventionJsonParser();
        }
        return instance;
    }

    public ConventionDTO getConventionsObject(Context context, ViewPagerTagCustomObject tag) {
        return parse(tag.getModuleJsonObject(), tag.getModuleName());
    }

    /**
     * Package-private entry point shared with the hero-shot parser.
     */
    ConventionDTO parse(JSONObject item, String headerTitle) {
        ConventionDTO dto = new ConventionDTO();
        dto.setConventionId(item.optString("conventionid"));
        dto.setConventionTitle(item.optString("title"));
        dto.setConventionDescription(item.optString("description"));
        dto.setConventionStartDate(item.optString("startdate"));
        dto.setConventionStartTime(item.optString("starttime"));
        dto.setConventionEndDate(item.optString("enddate"));
        dto.setConventionEndTime(item.optString("endtime"));
        dto.setConventionLocation(item.optString("location"));
        dto.setNotes(item.optString("notes"));
        // Kept as a string, as are price and ballots; nothing here converts them to a boolean or a
        // number.
        dto.setIsPaid(item.optString("ispaid"));
        dto.setConventionPrice(item.optString("price"));
        dto.setConventionBallotName(item.optString("ballotname"));
        dto.setConventionBallots(item.optString("ballots"));
        // From ItemParser: images[0], else the first video's YouTube thumbnail, else "".
        dto.setThumbnail(ItemParser.thumbnail(item));
        // Reads the id set above, so it must stay after setConventionId.
        dto.setMediaList(ItemParser.media(item, dto.getConventionId()));
        dto.setHeaderTitle(headerTitle);
        return dto;
    }
}
