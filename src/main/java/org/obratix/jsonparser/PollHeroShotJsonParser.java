package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.dto.PollsDTO;

/**
 * Reads a home hero shot of a poll: a polls item headed by its "modulename".
 */
public class PollHeroShotJsonParser {

    private static PollHeroShotJsonParser instance;

    private PollHeroShotJsonParser() {
    }

    public static PollHeroShotJsonParser getInstance() {
        if (instance == null) {
            instance = new PollHeroShotJsonParser();
        }
        return instance;
    }

    public PollsDTO getPollsObject(Context context, JSONObject heroShot) {
        return PollJsonParser.getInstance().parse(heroShot, heroShot.optString("modulename"));
    }
}
