/*
 * Turns one custom module item into a GeneralDTO. getGeneralObject uses the tag's item and module
 * name; the hero-shot parser calls parse with the item's "modulename". The category id always
 * comes from the caller, not from the JSON.
 */
package org.obratix.jsonparser;

import android.content.Context;

import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.GeneralDTO;

/**
 * Reads one item of a custom module into a GeneralDTO headed by its module's name and filed
 * under the given category id.
 */
public class GeneralJsonParser {

    private static GeneralJsonParser instance;

    private GeneralJsonParser() {
    }

    public static GeneralJsonParser getInstance() {
        if (instance == null) {
            instance = new GeneralJsonParser();
        }
        return instance;
    }

    public GeneralDTO getGeneralObject(Context context, ViewPagerTagCustomObject tag, String categoryId) {
        return parse(tag.getModuleJsonObject(), tag.getModuleName(), categoryId);
    }

    GeneralDTO parse(JSONObject item, String headerTitle, String categoryId) {
        GeneralDTO dto = new GeneralDTO();
        dto.setId(item.optString("id"));
        // Copied from the argument as given, even if it is null; the item's own keys are never
        // read for it.
        dto.setCategoryId(categoryId);
        dto.setTitle(item.optString("title"));
        dto.setDescription(item.optString("description"));
        dto.setThumbnail(ItemParser.thumbnail(item));
        // Follows setId so the media entries carry the parsed "id".
        dto.setMediaList(ItemParser.media(item, dto.getId()));
        dto.setHeaderTitle(headerTitle);
        return dto;
    }
}
