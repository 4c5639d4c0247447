/*
 * Carries one convention as plain properties with no logic. Every field except mediaList is a
 * String, including the price, the paid flag and the ballot values, so the code that reads them
 * must parse them. Start and end each come as a separate date and time pair. It is Serializable,
 * and its media list holds MediaDTO objects, which are Serializable too.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One convention, from the server or the offline cache.
 */
public class ConventionDTO implements Serializable {

    private String conventionId;
    private String conventionTitle;
    private String conventionDescription;
    /**
     * The date and time are split across four Strings. This class never joins, parses or compares
     * them, so an end before the start is kept as given.
     */
    private String conventionStartDate;
    private String conventionStartTime;
    private String conventionEndDate;
    private String conventionEndTime;
    private String conventionLocation;
    private String notes;
    /**
     * A String, not a boolean, so readers must compare its text. It is stored independently of
     * conventionPrice.
     */
    private String isPaid;
    /**
     * Held as text, so this class does no rounding or currency handling, and an empty or null
     * price is stored as is.
     */
    private String conventionPrice;
    /**
     * conventionBallotName and conventionBallots are plain Strings. This class does not split
     * conventionBallots into a list or link it to any BallotsDTO.
     */
    private String conventionBallotName;
    private String conventionBallots;
    private String thumbnail;
    private String headerTitle;
    /**
     * The list reference is stored and returned directly, so this object and every caller of the
     * getter share the same list.
     */
    private ArrayList<MediaDTO> mediaList;

    public String getConventionId() { return conventionId; }
    public void setConventionId(String conventionId) { this.conventionId = conventionId; }

    public String getConventionTitle() { return conventionTitle; }
    public void setConventionTitle(String conventionTitle) { this.conventionTitle = conventionTitle; }

    public String getConventionDescription() { return conventionDescription; }
    public void setConventionDescription(String conventionDescription) { this.conventionDescription = conventionDescription; }

    public String getConventionStartDate() { return conventionStartDate; }
    public void setConventionStartDate(String conventionStartDate) { this.conventionStartDate = conventionStartDate; }

    public String getConventionStartTime() { return conventionStartTime; }
    public void setConventionStartTime(String conventionStartTime) { this.conventionStartTime = conventionStartTime; }

    public String getConventionEndDate() { return conventionEndDate; }
    public void setConventionEndDate(String conventionEndDate) { this.conventionEndDate = conventionEndDate; }

    public String getConventionEndTime() { return conventionEndTime; }
    public void setConventionEndTime(String conventionEndTime) { this.conventionEndTime = conventionEndTime; }

    public String getConventionLocation() { return conventionLocation; }
    public void setConventionLocation(String conventionLocation) { this.conventionLocation = conventionLocation; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public String getIsPaid() { return isPaid; }
    public void setIsPaid(String isPaid) { this.isPaid = isPaid; }

    public String getConventionPrice() { return conventionPrice; }
    public void setConventionPrice(String conventionPrice) { this.conventionPrice = conventionPrice; }

    public String getConventionBallotName() { return conventionBallotName; }
    public void setConventionBallotName(String conventionBallotName) { this.conventionBallotName = conventionBallotName; }

    public String getConventionBallots() { return conventionBallots; }
    public void setConventionBallots(String conventionBallots) { this.conventionBallots = conventionBallots; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public String getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(String headerTitle) { this.headerTitle = headerTitle; }

    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }
}
