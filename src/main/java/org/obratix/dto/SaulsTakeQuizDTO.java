/*
 * Holds a quiz ready to be taken as a mutable bean: a hasQuiz flag, a title, a description, the
 * start and end as separate date and time strings, and its questions as SurveysQuestionDTO, the
 * same question type that surveys use.
 */
package org.obratix.dto;

import java.util.ArrayList;

/**
 * A quiz to take, with its questions.
 */
public class SaulsTakeQuizDTO {

    /**
     * False by default until setHasQuiz is called.
     */
    private boolean hasQuiz;
    private String title;
    private String description;
    /**
     * Dates and times are four separate strings; the class never combines or checks them, so their
     * format is whatever the caller stored.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    /**
     * Null until setQuestionsList runs; the getter returns this very list, not a copy.
     */
    private ArrayList<SurveysQuestionDTO> questionsList;

    public boolean isHasQuiz() { return hasQuiz; }
    public void setHasQuiz(boolean hasQuiz) { this.hasQuiz = hasQuiz; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }

    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }

    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }

    public ArrayList<SurveysQuestionDTO> getQuestionsList() { return questionsList; }
    public void setQuestionsList(ArrayList<SurveysQuestionDTO> questionsList) { this.questionsList = questionsList; }
}
