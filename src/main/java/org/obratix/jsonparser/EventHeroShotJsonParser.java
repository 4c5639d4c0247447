package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.dto.EventsDTO;

/**
 * Reads a home hero shot of an event: an events item headed by its "modulename".
 */
public class EventHeroShotJsonParser {

    private static EventHeroShotJsonParser instance;

    private EventHeroShotJsonParser() {
    }

    public static EventHeroShotJsonParser getInstance() {
        if (instance == null) {
            instance = new EventHeroShotJsonParser();
        }
        return instance;
    }

    public EventsDTO getEventsObject(Context context, JSONObject heroShot) {
        return EventJsonParser.getInstance().parse(heroShot, heroShot.optString("modulename"));
    }
}
