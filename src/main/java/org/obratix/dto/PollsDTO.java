/*
 * Carries one poll and its questions as plain properties with no logic. Dates and times are held
 * as four separate Strings. isPolled is a String while resultVisible is a real boolean, so readers
 * must test them differently. Serializing a poll also requires every QuestionDTO in questionsList
 * to be serializable.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One poll; isPolled is "true" or "false".
 */
public class PollsDTO implements Serializable {

    private String pollId;
    private String pollTitle;
    private String pollDescription;
    /**
     * Kept as text; this class never parses or compares the start and end values.
     */
    private String pollStartDate;
    private String pollEndDate;
    private String pollStartTime;
    private String pollEndTime;
    private String headerTitle;
    /**
     * Being a String, this must be compared as text, and null (never set) is a different case from
     * any text value.
     */
    private String isPolled;
    /**
     * Defaults to false. It and visibleMessage are stored independently.
     */
    private boolean resultVisible;
    private String visibleMessage;
    /**
     * An int that is 0 when unset.
     */
    private int pollIsPrizeDraw;
    private String thumbnail;
    private ArrayList<MediaDTO> mediaList;
    /**
     * Null until setQuestionsList runs. It is stored and returned by reference, so an edit made by
     * any holder reaches this poll.
     */
    private ArrayList<QuestionDTO> questionsList;

    public String getPollId() { return pollId; }
    public void setPollId(String pollId) { this.pollId = pollId; }

    public String getPollTitle() { return pollTitle; }
    public void setPollTitle(String pollTitle) { this.pollTitle = pollTitle; }

    public String getPollDescription() { return pollDescription; }
    public void setPollDescription(String pollDescription) { this.pollDescription = pollDescription; }

    public String getPollStartDate() { return pollStartDate; }
    public void setPollStartDate(String pollStartDate) { this.pollStartDate = pollStartDate; }

    public String getPollEndDate() { return pollEndDate; }
    public void setPollEndDate(String pollEndDate) { this.pollEndDate = pollEndDate; }

    public String getPollStartTime() { return pollStartTime; }
    public void setPollStartTime(String pollStartTime) { this.pollStartTime = pollStartTime; }

    public String getPollEndTime() { return pollEndTime; }
    public void setPollEndTime(String pollEndTime) { this.pollEndTime = pollEndTime; }

    public String getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(String headerTitle) { this.headerTitle = headerTitle; }

    public String getIsPolled() { return isPolled; }
    public void setIsPolled(String isPolled) { this.isPolled = isPolled; }

    public boolean isResultVisible() { return resultVisible; }
    public void setResultVisible(boolean resultVisible) { this.resultVisible = resultVisible; }

    public String getVisibleMessage() { return visibleMessage; }
    public void setVisibleMessage(String visibleMessage) { this.visibleMessage = visibleMessage; }

    public int getPollIsPrizeDraw() { return pollIsPrizeDraw; }
    public void setPollIsPrizeDraw(int pollIsPrizeDraw) { this.pollIsPrizeDraw = pollIsPrizeDraw; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }

    public ArrayList<QuestionDTO> getQuestionsList() { return questionsList; }
    public void setQuestionsList(ArrayList<QuestionDTO> questionsList) { this.questionsList = questionsList; }
}
