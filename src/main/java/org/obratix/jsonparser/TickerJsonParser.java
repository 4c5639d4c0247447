/*
 * Converts the home reply's ticker array into a list of TickerDTOs, one per entry and in the same
 * order. Each holds the entry's key name, module name, navigation type and module id.
 */
package org.obratix.jsonparser;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obratix.dto.TickerDTO;

/**
 * Reads the home reply's "ticker" array: one entry per module strip.
 */
public class TickerJsonParser {

    private static TickerJsonParser instance;

    private TickerJsonParser() {
    }

    public static TickerJsonParser getInstance() {
        if (instance == null) {
            instance = new TickerJsonParser();
        }
        return instance;
    }

    public ArrayList<TickerDTO> getTickerList(Context context, JSONArray ticker) {
        ArrayList<TickerDTO> list = new ArrayList<>();
        // The array itself must be non-null, since length() is called on it directly; an empty
        // array gives an empty list.
        for (int i = 0; i < ticker.length(); i++) {
            JSONObject entry = ticker.optJSONObject(i);
            TickerDTO dto = new TickerDTO();
            dto.setModuleKeyName(entry.optString("keyname"));
            dto.setModuleName(entry.optString("modulename"));
            dto.setModuleNavigationType(entry.optString("navigationtype"));
            dto.setModuleId(entry.optString("moduleid"));
            list.add(dto);
        }
        return list;
    }
}
