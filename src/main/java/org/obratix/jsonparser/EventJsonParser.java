/*
 * Turns one event JSON item into an EventsDTO through parse, which both getEventsObject and the
 * hero-shot parser call; only the header title differs, taken from the tag's module name or from
 * the item's "modulename".
 */
package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.EventsDTO;

/**
 * Reads one item of an events list into an EventsDTO headed by its module's name.
 */
public class EventJsonParser {

    private static EventJsonParser instance;

    private EventJsonParser() {
    }

    public static EventJsonParser getInstance() {
        if (instance == null) {
            instance = new EventJsonParser();
        }
        return instance;
    }

    public EventsDTO getEventsObject(Context context, ViewPagerTagCustomObject tag) {
        return parse(tag.getModuleJsonObject(), tag.getModuleName());
    }

    /**
     * Every text field uses optString, so a missing key gives "" rather than throwing, and a
     * present non-string value is turned into its text.
     */
    EventsDTO parse(JSONObject item, String headerTitle) {
        EventsDTO dto = new EventsDTO();
        dto.setEventId(item.optString("eventid"));
        dto.setEventsTitle(item.optString("title"));
        dto.setEventsDescription(item.optString("description"));
        dto.setStartDate(item.optString("startdate"));
        dto.setStartTime(item.optString("starttime"));
        dto.setEndDate(item.optString("enddate"));
        dto.setEndTime(item.optString("endtime"));
        dto.setLocation(item.optString("location"));
        dto.setNotes(item.optString("notes"));
        // ispaid and price stay strings, exactly as optString returns them.
        dto.setIsPaid(item.optString("ispaid"));
        dto.setPrice(item.optString("price"));
        dto.setThumbnail(ItemParser.thumbnail(item));
        // Media entries take the id read back from the DTO, so setEventId must come first; with no
        // videos or images the list is empty, not null.
        dto.setMediaList(ItemParser.media(item, dto.getEventId()));
        dto.setHeaderTitle(headerTitle);
        return dto;
    }
}
