package org.obratix.dto;

import java.io.Serializable;

/**
 * An answer of a survey or quiz question; optionSurveys is its count on the results screen.
 */
public class SurveysAnswerDTO implements Serializable {

    private String answerIndex;
    private String answerTitle;
    private int optionSurveys;

    public String getAnswerIndex() { return answerIndex; }
    public void setAnswerIndex(String answerIndex) { this.answerIndex = answerIndex; }

    public String getAnswerTitle() { return answerTitle; }
    public void setAnswerTitle(String answerTitle) { this.answerTitle = answerTitle; }

    public int getOptionSurveys() { return optionSurveys; }
    public void setOptionSurveys(int optionSurveys) { this.optionSurveys = optionSurveys; }
}
