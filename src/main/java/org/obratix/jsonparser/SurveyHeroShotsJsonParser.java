package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.dto.SurveysDTO;

/**
 * Reads a home hero shot of a survey: a surveys item headed by its "modulename".
 */
public class SurveyHeroShotsJsonParser {

    private static SurveyHeroShotsJsonParser instance;

    private SurveyHeroShotsJsonParser() {
    }

    public static SurveyHeroShotsJsonParser getInstance() {
        if (instance == null) {
            instance = new SurveyHeroShotsJsonParser();
        }
        return instance;
    }

    public SurveysDTO getSurveysObject(Context context, JSONObject heroShot) {
        return SurveyJsonParser.getInstance().parse(heroShot, heroShot.optString("modulename"));
    }
}
