/*
 * Holds one survey or quiz question as a Serializable mutable bean: an index and a title as
 * strings, a questionType string, its SurveysAnswerDTO answers and a results total.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A survey or quiz question with its type and answers; numberOfSurveys is the results' total.
 */
public class SurveysQuestionDTO implements Serializable {

    private String questionIndex;
    private String questionTitle;
    /**
     * Free text; the class checks it against no set of allowed values, so readers must match the
     * exact string.
     */
    private String questionType;
    private ArrayList<SurveysAnswerDTO> answersList;
    /**
     * An int, 0 until set; nothing here sums the answers' own counts into it, so it holds only
     * what setNumberOfSurveys stored.
     */
    private int numberOfSurveys;

    public String getQuestionIndex() { return questionIndex; }
    public void setQuestionIndex(String questionIndex) { this.questionIndex = questionIndex; }

    public String getQuestionTitle() { return questionTitle; }
    public void setQuestionTitle(String questionTitle) { this.questionTitle = questionTitle; }

    public String getQuestionType() { return questionType; }
    public void setQuestionType(String questionType) { this.questionType = questionType; }

    public ArrayList<SurveysAnswerDTO> getAnswersList() { return answersList; }
    public void setAnswersList(ArrayList<SurveysAnswerDTO> answersList) { this.answersList = answersList; }

    public int getNumberOfSurveys() { return numberOfSurveys; }
    public void setNumberOfSurveys(int numberOfSurveys) { this.numberOfSurveys = numberOfSurveys; }
}
