package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.dto.BallotsDTO;

/**
 * Reads a home hero shot of a ballot: a ballots item headed by its "modulename".
 */
public class BallotHeroShotJsonParser {

    private static BallotHeroShotJsonParser instance;

    private BallotHeroShotJsonParser() {
    }

    public static BallotHeroShotJsonParser getInstance() {
        if (instance == null) {
            instance = new BallotHeroShotJsonParser();
        }
        return instance;
    }

    public BallotsDTO getBallotObject(Context context, JSONObject heroShot) {
        return BallotJsonParser.getInstance().parse(heroShot, heroShot.optString("modulename"));
    }
}
