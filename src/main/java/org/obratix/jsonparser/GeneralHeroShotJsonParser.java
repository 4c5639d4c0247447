package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.GeneralDTO;

/**
 * Reads a home hero shot of a custom module item: the tag's item headed by its "modulename".
 */
public class GeneralHeroShotJsonParser {

    private static GeneralHeroShotJsonParser instance;

    private GeneralHeroShotJsonParser() {
    }

    public static GeneralHeroShotJsonParser getInstance() {
        if (instance == null) {
            instance = new GeneralHeroShotJsonParser();
        }
        return instance;
    }

    public GeneralDTO getGeneralObject(Context context, ViewPagerTagCustomObject tag, String categoryId) {
        JSONObject heroShot = tag.getModuleJsonObject();
        return GeneralJsonParser.getInstance().parse(heroShot, heroShot.optString("modulename"), categoryId);
    }
}
