/*
 * Carries one ballot as plain properties with no validation or logic. Dates and times are held as
 * separate String pairs (start, end and the four registration values), so any parsing or
 * comparison happens in the code that reads them. The three flags start false, totalNumberOfVotes
 * starts at 0, and both lists stay null until their setters run. The class is Serializable, and
 * MediaDTO and CandidatesDTO, the element types of its lists, implement Serializable too.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ballot; the results screen also fills title, vote total and candidates.
 */
public class BallotsDTO implements Serializable {

    private String ballotId;
    private String ballotTitle;
    private String ballotDescription;
    private String headerTitle;
    private String orgName;
    private String conventionName;
    private String location;
    /**
     * Kept as text in whatever form the source supplied. This class neither parses the dates nor
     * checks that the start comes before the end.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    /**
     * The registration window, held apart from the ballot's own start and end above and never
     * compared with them here.
     */
    private String registrationStartDate;
    private String registrationEndDate;
    private String registrationStartTime;
    private String registrationEndTime;
    private String district;
    private String county;
    private String thumbnail;
    private String visibleMessage;
    /**
     * Defaults to 0 and is not computed from candidatesList, so it can differ from the sum of the
     * candidates' numberOfVotes.
     */
    private int totalNumberOfVotes;
    /**
     * visible and visibleMessage are set independently. Nothing here clears the message when
     * visible changes.
     */
    private boolean visible;
    private boolean registered;
    /**
     * Independent of each CandidatesDTO's own voteEnabled; setting one does not change the other.
     */
    private boolean voteEnabled;
    private ArrayList<MediaDTO> mediaList;
    /**
     * Written only through setCandidatesList, and this class has no getter for it. It is still
     * carried along when the ballot is serialized.
     */
    private ArrayList<CandidatesDTO> candidatesList;

    /**
     * The id is a String, so ballots must be matched with equals, not ==.
     */
    public String getBallotId() { return ballotId; }
    public void setBallotId(String ballotId) { this.ballotId = ballotId; }

    public String getBallotTitle() { return ballotTitle; }
    public void setBallotTitle(String ballotTitle) { this.ballotTitle = ballotTitle; }

    public String getBallotDescription() { return ballotDescription; }
    public void setBallotDescription(String ballotDescription) { this.ballotDescription = ballotDescription; }

    public String getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(String headerTitle) { this.headerTitle = headerTitle; }

    public String getOrgName() { return orgName; }
    public void setOrgName(String orgName) { this.orgName = orgName; }

    public String getConventionName() { return conventionName; }
    public void setConventionName(String conventionName) { this.conventionName = conventionName; }

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }

    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }

    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }

    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }

    public String getRegistrationStartDate() { return registrationStartDate; }
    public void setRegistrationStartDate(String registrationStartDate) { this.registrationStartDate = registrationStartDate; }

    public String getRegistrationEndDate() { return registrationEndDate; }
    public void setRegistrationEndDate(String registrationEndDate) { this.registrationEndDate = registrationEndDate; }

    public String getRegistrationStartTime() { return registrationStartTime; }
    public void setRegistrationStartTime(String registrationStartTime) { this.registrationStartTime = registrationStartTime; }

    public String getRegistrationEndTime() { return registrationEndTime; }
    public void setRegistrationEndTime(String registrationEndTime) { this.registrationEndTime = registrationEndTime; }

    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }

    public String getCounty() { return county; }
    public void setCounty(String county) { this.county = county; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public String getVisibleMessage() { return visibleMessage; }
    public void setVisibleMessage(String visibleMessage) { this.visibleMessage = visibleMessage; }

    public int getTotalNumberOfVotes() { return totalNumberOfVotes; }
    public void setTotalNumberOfVotes(int totalNumberOfVotes) { this.totalNumberOfVotes = totalNumberOfVotes; }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isRegistered() { return registered; }
    public void setRegistered(boolean registered) { this.registered = registered; }

    public boolean isVoteEnabled() { return voteEnabled; }
    public void setVoteEnabled(boolean voteEnabled) { this.voteEnabled = voteEnabled; }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }

    /**
     * Stores the caller's list by reference, so later changes to that list show through this
     * ballot.
     */
    public void setCandidatesList(ArrayList<CandidatesDTO> candidatesList) { this.candidatesList = candidatesList; }
}
