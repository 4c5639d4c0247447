/*
 * Turns one survey item into a SurveysDTO by the same steps as the poll reader. parse copies the
 * scalar keys, takes thumbnail and media from ItemParser, builds the questions through questions
 * and sets the given header title. getSurveysObject takes the object and module name from a
 * view-pager tag, while the hero-shot reader passes the item's "modulename" instead. questions is
 * static and package-wide, and SaulsParser reuses it for a quiz's questions.
 */
package org.obratix.jsonparser;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.SurveysAnswerDTO;
import org.obratix.dto.SurveysDTO;
import org.obratix.dto.SurveysQuestionDTO;

/**
 * Reads one item of a surveys list, with its questions, into a SurveysDTO headed by its
 * module's name.
 */
public class SurveyJsonParser {

    private static SurveyJsonParser instance;

    private SurveyJsonParser() {
    }

    public static SurveyJsonParser getInstance() {
        if (instance == null) {
            instance = new SurveyJsonParser();
        }
        return instance;
    }

    public SurveysDTO getSurveysObject(Context context, ViewPagerTagCustomObject tag) {
        return parse(tag.getModuleJsonObject(), tag.getModuleName());
    }

    SurveysDTO parse(JSONObject item, String headerTitle) {
        SurveysDTO dto = new SurveysDTO();
        dto.setSurveyId(item.optString("surveyid"));
        dto.setSurveyTitle(item.optString("title"));
        dto.setSurveyDescription(item.optString("description"));
        dto.setSurveyStartDate(item.optString("startdate"));
        dto.setSurveyEndDate(item.optString("enddate"));
        dto.setSurveyStartTime(item.optString("starttime"));
        dto.setSurveyEndTime(item.optString("endtime"));
        // Stored as the text "true" or "false"; an absent key gives "false".
        dto.setIsSurveyed(String.valueOf(item.optBoolean("issurveyed")));
        dto.setResultVisible(item.optBoolean("isresultvisible"));
        dto.setVisibleMessage(item.optString("visiblemessage"));
        dto.setSurveyIsPrizeDraw(item.optBoolean("hasdraw") ? 1 : 0);
        dto.setThumbnail(ItemParser.thumbnail(item));
        // Reads the survey id back from the DTO, so setSurveyId must come first.
        dto.setMediaList(ItemParser.media(item, dto.getSurveyId()));
        dto.setQuestionsList(questions(item.optJSONArray("questions")));
        dto.setHeaderTitle(headerTitle);
        return dto;
    }

    /**
     * Questions {questionid, title, questiontype, answers: [{id, answertitle}]}; empty for null.
     */
    static ArrayList<SurveysQuestionDTO> questions(JSONArray array) {
        ArrayList<SurveysQuestionDTO> list = new ArrayList<>();
        // A null array stops the loop at once, giving an empty list. Unlike the poll version, each
        // question also keeps its "questiontype", and answers hold only id and title, with no
        // selection state. For example, one question with four answers gives one
        // SurveysQuestionDTO with four SurveysAnswerDTOs.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject question = array.optJSONObject(i);
            SurveysQuestionDTO questionDTO = new SurveysQuestionDTO();
            questionDTO.setQuestionIndex(question.optString("questionid"));
            questionDTO.setQuestionTitle(question.optString("title"));
            questionDTO.setQuestionType(question.optString("questiontype"));
            ArrayList<SurveysAnswerDTO> answers = new ArrayList<>();
            JSONArray answersArray = question.optJSONArray("answers");
            for (int j = 0; answersArray != null && j < answersArray.length(); j++) {
                JSONObject answer = answersArray.optJSONObject(j);
                SurveysAnswerDTO answerDTO = new SurveysAnswerDTO();
                answerDTO.setAnswerIndex(answer.optString("id"));
                answerDTO.setAnswerTitle(answer.optString("answertitle"));
                answers.add(answerDTO);
            }
            questionDTO.setAnswersList(answers);
            list.add(questionDTO);
        }
        return list;
    }
}
