/*
 * Converts a JSON array of news categories into CategoriesData entries, one per element, in array
 * order.
 */
package org.obratix.jsonparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obratix.dto.CategoriesData;

/**
 * Reads the news reply's "categories", in their order, with the keys of the side menu's
 * categories ("CategoryName", "keyname").
 */
public class NewsCategoriesJsonParser {

    private static NewsCategoriesJsonParser instance;

    private NewsCategoriesJsonParser() {
    }

    public static NewsCategoriesJsonParser getInstance() {
        if (instance == null) {
            instance = new NewsCategoriesJsonParser();
        }
        return instance;
    }

    /**
     * An empty array gives an empty list; the array itself must not be null, since its length is
     * read at once.
     */
    public ArrayList<CategoriesData> getCategoriesList(JSONArray categories) {
        ArrayList<CategoriesData> list = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            CategoriesData dto = new CategoriesData();
            // Keys are matched exactly, case included; a missing key leaves "" in that field.
            dto.setCategoryName(category.optString("CategoryName"));
            dto.setKeyName(category.optString("keyname"));
            list.add(dto);
        }
        return list;
    }
}
