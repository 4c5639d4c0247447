/*
 * Holds one survey as a Serializable mutable bean: its texts, its start and end as separate date
 * and time strings, a header title, flags for whether the user has answered and whether results
 * may be shown, a prize-draw value, a thumbnail, a media list and its questions. Nothing is
 * computed here; each getter returns what its setter last stored, and the two list getters return
 * the stored lists themselves.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One survey; isSurveyed is "true" or "false".
 */
public class SurveysDTO implements Serializable {

    private String surveyId;
    private String surveyTitle;
    private String surveyDescription;
    /**
     * Start and end dates and times are kept apart as raw strings; nothing here parses them or
     * checks their order.
     */
    private String surveyStartDate;
    private String surveyEndDate;
    private String surveyStartTime;
    private String surveyEndTime;
    /**
     * Set by the caller; nothing here ties it to surveyTitle.
     */
    private String headerTitle;
    /**
     * A String, not a boolean, so callers must compare its text; it is null until set, which
     * matches neither value.
     */
    private String isSurveyed;
    /**
     * Plain boolean, false until setResultVisible is called.
     */
    private boolean resultVisible;
    private String visibleMessage;
    /**
     * Stored as an int, not a boolean, and 0 until set; the class puts no range on it.
     */
    private int surveyIsPrizeDraw;
    private String thumbnail;
    /**
     * Null until set; it holds MediaDTO entries and is returned as it is, so changes made through
     * the getter affect this survey.
     */
    private ArrayList<MediaDTO> mediaList;
    private ArrayList<SurveysQuestionDTO> questionsList;

    public String getSurveyId() { return surveyId; }
    public void setSurveyId(String surveyId) { this.surveyId = surveyId; }

    public String getSurveyTitle() { return surveyTitle; }
    public void setSurveyTitle(String surveyTitle) { this.surveyTitle = surveyTitle; }

    public String getSurveyDescription() { return surveyDescription; }
    public void setSurveyDescription(String surveyDescription) { this.surveyDescription = surveyDescription; }

    public String getSurveyStartDate() { return surveyStartDate; }
    public void setSurveyStartDate(String surveyStartDate) { this.surveyStartDate = surveyStartDate; }

    public String getSurveyEndDate() { return surveyEndDate; }
    public void setSurveyEndDate(String surveyEndDate) { this.surveyEndDate = surveyEndDate; }

    public String getSurveyStartTime() { return surveyStartTime; }
    public void setSurveyStartTime(String surveyStartTime) { this.surveyStartTime = surveyStartTime; }

    public String getSurveyEndTime() { return surveyEndTime; }
    public void setSurveyEndTime(String surveyEndTime) { this.surveyEndTime = surveyEndTime; }

    public String getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(String headerTitle) { this.headerTitle = headerTitle; }

    public String getIsSurveyed() { return isSurveyed; }
    public void setIsSurveyed(String isSurveyed) { this.isSurveyed = isSurveyed; }

    public boolean isResultVisible() { return resultVisible; }
    public void setResultVisible(boolean resultVisible) { this.resultVisible = resultVisible; }

    public String getVisibleMessage() { return visibleMessage; }
    public void setVisibleMessage(String visibleMessage) { this.visibleMessage = visibleMessage; }

    public int getSurveyIsPrizeDraw() { return surveyIsPrizeDraw; }
    public void setSurveyIsPrizeDraw(int surveyIsPrizeDraw) { this.surveyIsPrizeDraw = surveyIsPrizeDraw; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }

    public ArrayList<SurveysQuestionDTO> getQuestionsList() { return questionsList; }
    public void setQuestionsList(ArrayList<SurveysQuestionDTO> questionsList) { this.questionsList = questionsList; }
}
