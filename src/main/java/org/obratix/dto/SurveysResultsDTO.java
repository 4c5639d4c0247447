/*
 * Holds one written answer as a mutable bean: its text and its date, both strings kept exactly as
 * set and null until then.
 */
package org.obratix.dto;

/**
 * One written answer to a survey comment question.
 */
public class SurveysResultsDTO {

    private String answerText;
    private String answerDate;

    public String getAnswerText() { return answerText; }
    public void setAnswerText(String answerText) { this.answerText = answerText; }

    public String getAnswerDate() { return answerDate; }
    public void setAnswerDate(String answerDate) { this.answerDate = answerDate; }
}
