package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.dto.ConventionDTO;

/**
 * Reads a home hero shot of a convention: a conventions item headed by its "modulename".
 */
public class ConventionHeroShotJsonParser {

    private static ConventionHeroShotJsonParser instance;

    private ConventionHeroShotJsonParser() {
    }

    public static ConventionHeroShotJsonParser getInstance() {
        if (instance == null) {
            instance = new ConventionHeroShotJsonParser();
        }
        return instance;
    }

    public ConventionDTO getConventionsObject(Context context, JSONObject heroShot) {
        return ConventionJsonParser.getInstance().parse(heroShot, heroShot.optString("modulename"));
    }
}
