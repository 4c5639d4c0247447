/*
 * Maps quiz module objects taken from a view-pager tag into DTOs for four views: list rows,
 * previous-result rows (read by the same code as list rows), a quiz to take, and the graded
 * answers of a result. Each method reads only the tag's module object and copies keys with
 * optString or optBoolean, so missing keys give empty strings or false. A quiz's questions come
 * from SurveyJsonParser.questions, so they carry a question type but no selection state.
 */
package org.obratix.jsonparser;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obratix.commonutils.ViewPagerTagCustomObject;
import org.obratix.dto.QuizAnswersDTO;
import org.obratix.dto.QuizResultsDTO;
import org.obratix.dto.SaulsDTO;
import org.obratix.dto.SaulsTakeQuizDTO;

/**
 * Reads the quiz module's items: list rows, previous results, a quiz to take and the graded
 * questions of a result.
 */
public class SaulsParser {

    private static SaulsParser instance;

    private SaulsParser() {
    }

    public static SaulsParser getInstance() {
        if (instance == null) {
            instance = new SaulsParser();
        }
        return instance;
    }

    /** A row of "saulsquizzes", or (with a home tag) a quiz tile. */
    public SaulsDTO getSaulsData(Context context, ViewPagerTagCustomObject tag) {
        JSONObject item = tag.getModuleJsonObject();
        SaulsDTO dto = new SaulsDTO();
        dto.setSaulsId(item.optString("quizid"));
        dto.setTitle(item.optString("title"));
        dto.setStartDate(item.optString("startdate"));
        dto.setThumbnail(ItemParser.thumbnail(item));
        dto.setHasQuiz(item.optBoolean("hasquiz"));
        // Kept as the text the server sent, not parsed as a number; an absent key gives an empty
        // string.
        dto.setPercentage(item.optString("percentage"));
        return dto;
    }

    /** A row of "previousresults": the same fields, percentage being the one shown. */
    public SaulsDTO getSaulsPreviousResultsData(Context context, ViewPagerTagCustomObject tag) {
        // Delegates wholesale, so any key added to getSaulsData also shows up for previous
        // results.
        return getSaulsData(context, tag);
    }

    public SaulsTakeQuizDTO getSalusTakeQuiz(Context context, ViewPagerTagCustomObject tag) {
        JSONObject item = tag.getModuleJsonObject();
        SaulsTakeQuizDTO dto = new SaulsTakeQuizDTO();
        dto.setHasQuiz(item.optBoolean("hasquiz"));
        dto.setTitle(item.optString("title"));
        dto.setDescription(item.optString("description"));
        dto.setStartDate(item.optString("startdate"));
        dto.setEndDate(item.optString("enddate"));
        dto.setStartTime(item.optString("starttime"));
        dto.setEndTime(item.optString("endtime"));
        // A missing "questions" array gives an empty list, not null.
        dto.setQuestionsList(SurveyJsonParser.questions(item.optJSONArray("questions")));
        return dto;
    }

    /** An entry of "questionsanswers": {questiontype, title, answers: [{id, answertitle, isselected, iscorrect}]}. */
    public QuizResultsDTO getQuizAnswers(Context context, ViewPagerTagCustomObject tag) {
        JSONObject item = tag.getModuleJsonObject();
        QuizResultsDTO dto = new QuizResultsDTO();
        dto.setQuestiontype(item.optString("questiontype"));
        dto.setQuestionText(item.optString("title"));
        ArrayList<QuizAnswersDTO> answers = new ArrayList<>();
        JSONArray array = item.optJSONArray("answers");
        // No "answers" array gives an empty list, as in the question readers. Each answer keeps
        // both whether the user picked it and whether it is correct, so a picked but wrong answer
        // reads isselected true and iscorrect false.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject answer = array.optJSONObject(i);
            QuizAnswersDTO answerDTO = new QuizAnswersDTO();
            answerDTO.setAnswerId(answer.optString("id"));
            answerDTO.setAnswerTitle(answer.optString("answertitle"));
            answerDTO.setSelectd(answer.optBoolean("isselected"));
            answerDTO.setCorrectAnswer(answer.optBoolean("iscorrect"));
            answers.add(answerDTO);
        }
        dto.setQuizAnswersList(answers);
        return dto;
    }
}
