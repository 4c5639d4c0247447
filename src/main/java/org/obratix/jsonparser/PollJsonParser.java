/*
 * Turns one poll item into a PollsDTO. parse copies the scalar keys, hands the thumbnail and media
 * to ItemParser, builds the question tree through questions and then stamps the given header
 * title. getPollsObject feeds parse the module object and name carried by a view-pager tag, while
 * the hero-shot reader passes the item's own "modulename". questions is static and visible across
 * the package, so UserJsonParser reuses it for a profile's "questionsanswers".
 */
package org.obratix.jsonparser;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.AnswerDTO;
import org.obratix.dto.PollsDTO;
import org.obratix.dto.QuestionDTO;

/**
 * Reads one item of a polls list, with its questions, into a PollsDTO headed by its module's
 * name.
 */
public class PollJsonParser {

    private static PollJsonParser instance;

    private PollJsonParser() {
    }

    public static PollJsonParser getInstance() {
        if (instance == null) {
            instance = new PollJsonParser();
        }
        return instance;
    }

    public PollsDTO getPollsObject(Context context, ViewPagerTagCustomObject tag) {
        return parse(tag.getModuleJsonObject(), tag.getModuleName());
    }

    PollsDTO parse(JSONObject item, String headerTitle) {
        PollsDTO dto = new PollsDTO();
        dto.setPollId(item.optString("pollid"));
        dto.setPollTitle(item.optString("title"));
        dto.setPollDescription(item.optString("description"));
        dto.setPollStartDate(item.optString("startdate"));
        dto.setPollEndDate(item.optString("enddate"));
        dto.setPollStartTime(item.optString("starttime"));
        dto.setPollEndTime(item.optString("endtime"));
        // Stored as the text "true" or "false"; a missing key gives "false".
        dto.setIsPolled(String.valueOf(item.optBoolean("ispolled")));
        dto.setResultVisible(item.optBoolean("isresultvisible"));
        dto.setVisibleMessage(item.optString("visiblemessage"));
        // hasdraw becomes a 1 or 0 flag, and 0 when absent.
        dto.setPollIsPrizeDraw(item.optBoolean("hasdraw") ? 1 : 0);
        dto.setThumbnail(ItemParser.thumbnail(item));
        // Reads the poll id back from the DTO, so setPollId must run before this.
        dto.setMediaList(ItemParser.media(item, dto.getPollId()));
        dto.setQuestionsList(questions(item.optJSONArray("questions")));
        dto.setHeaderTitle(headerTitle);
        return dto;
    }

    /**
     * Questions {questionid, title, answers: [{id, answertitle, isselected}]}; empty for null.
     */
    static ArrayList<QuestionDTO> questions(JSONArray array) {
        ArrayList<QuestionDTO> list = new ArrayList<>();
        // The null check sits in the loop condition, so a missing "questions" array yields an
        // empty list. For example, two questions with three answers each give two QuestionDTOs
        // holding three AnswerDTOs apiece.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject question = array.optJSONObject(i);
            QuestionDTO questionDTO = new QuestionDTO();
            questionDTO.setQuestionIndex(question.optString("questionid"));
            questionDTO.setQuestionTitle(question.optString("title"));
            ArrayList<AnswerDTO> answers = new ArrayList<>();
            JSONArray answersArray = question.optJSONArray("answers");
            for (int j = 0; answersArray != null && j < answersArray.length(); j++) {
                JSONObject answer = answersArray.optJSONObject(j);
                AnswerDTO answerDTO = new AnswerDTO();
                answerDTO.setAnswerIndex(answer.optString("id"));
                answerDTO.setAnswerTitle(answer.optString("answertitle"));
                answerDTO.setSelected(answer.optBoolean("isselected"));
                answers.add(answerDTO);
            }
            questionDTO.setAnswersList(answers);
            list.add(questionDTO);
        }
        return list;
    }
}
