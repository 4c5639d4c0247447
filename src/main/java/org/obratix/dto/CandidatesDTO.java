/*
 * Carries one ballot candidate as plain properties with no checks or logic. ballotId links the
 * candidate to its ballot by matching that ballot's String id, not by holding an object reference.
 * Fields stay null, false or 0 until set.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One candidate of a ballot, with its vote count on the results screen.
 */
public class CandidatesDTO implements Serializable {

    private String candidateId;
    private String candidateName;
    private String candidateDescription;
    private String thumbnail;
    private String headerTitle;
    /**
     * A copy of the owning ballot's id. Changing the ballot's id later does not update it.
     */
    private String ballotId;
    /**
     * Held per candidate and separate from the ballot's own voteEnabled flag.
     */
    private boolean voteEnabled;
    /**
     * Starts at 0. Nothing here keeps it in step with the ballot's totalNumberOfVotes.
     */
    private int numberOfVotes;
    /**
     * Stored and returned by reference, not copied.
     */
    private ArrayList<MediaDTO> mediaList;

    public String getCandidateId() { return candidateId; }
    public void setCandidateId(String candidateId) { this.candidateId = candidateId; }

    public String getCandidateName() { return candidateName; }
    public void setCandidateName(String candidateName) { this.candidateName = candidateName; }

    public String getCandidateDescription() { return candidateDescription; }
    public void setCandidateDescription(String candidateDescription) { this.candidateDescription = candidateDescription; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public String getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(String headerTitle) { this.headerTitle = headerTitle; }

    public String getBallotId() { return ballotId; }
    public void setBallotId(String ballotId) { this.ballotId = ballotId; }

    public boolean isVoteEnabled() { return voteEnabled; }
    public void setVoteEnabled(boolean voteEnabled) { this.voteEnabled = voteEnabled; }

    public int getNumberOfVotes() { return numberOfVotes; }
    public void setNumberOfVotes(int numberOfVotes) { this.numberOfVotes = numberOfVotes; }

    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }
}
