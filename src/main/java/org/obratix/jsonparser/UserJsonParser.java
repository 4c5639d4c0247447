/*
 * Builds a UsersDTO from the profile reply, copying its capitalised keys with optString so any
 * missing field becomes an empty string. The single instance is created on the first getInstance
 * call and reused after.
 */
package org.obratix.jsonparser;

import org.json.JSONObject;
import org.obratix.dto.UsersDTO;

/**
 * Reads the profile reply, with the keys the profile update posts, and its questions from
 * "questionsanswers".
 */
public class UserJsonParser {

    private static UserJsonParser instance;

    private UserJsonParser() {
    }

    public static UserJsonParser getInstance() {
        if (instance == null) {
            instance = new UserJsonParser();
        }
        return instance;
    }

    public UsersDTO getUserData(JSONObject profile) {
        UsersDTO dto = new UsersDTO();
        dto.setFirstName(profile.optString("FirstName"));
        dto.setLastName(profile.optString("LastName"));
        dto.setGender(profile.optString("Gender"));
        dto.setYearOfBirth(profile.optString("YearofBirth"));
        dto.setEmail(profile.optString("Email"));
        dto.setZipCode(profile.optString("ZIPCode"));
        dto.setAddress(profile.optString("Address"));
        dto.setMobile(profile.optString("MobileNumber"));
        dto.setLandLine(profile.optString("Landline"));
        dto.setImage(profile.optString("Image"));
        // Reuses the poll question reader, so each profile answer keeps its isselected state; a
        // missing "questionsanswers" array gives an empty list.
        dto.setQuestionsList(PollJsonParser.questions(profile.optJSONArray("questionsanswers")));
        return dto;
    }
}
