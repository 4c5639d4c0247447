/*
 * Carries one event as plain properties with no logic of its own. Every field except mediaList is
 * a String, so dates, times, the price and the paid flag reach readers as unparsed text. Each
 * field is null until its setter runs, and serializing the object depends on MediaDTO, which is
 * Serializable too.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One event of the events module, from the server or the offline cache.
 */
public class EventsDTO implements Serializable {

    private String eventId;
    private String eventsTitle;
    private String eventsDescription;
    /**
     * Start and end are split into date and time Strings. Nothing here joins or orders them, so an
     * end before the start is kept as given.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String location;
    private String notes;
    /**
     * Text rather than a boolean, stored independently of price, so a value marking the event as
     * unpaid can still sit beside a price.
     */
    private String isPaid;
    /**
     * Stored as given, with no number parsing, rounding or currency handling here.
     */
    private String price;
    private String thumbnail;
    private String headerTitle;
    /**
     * Stored and returned by reference, so the caller and this object share one list.
     */
    private ArrayList<MediaDTO> mediaList;

    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }

    public String getEventsTitle() { return eventsTitle; }
    public void setEventsTitle(String eventsTitle) { this.eventsTitle = eventsTitle; }

    public String getEventsDescription() { return eventsDescription; }
    public void setEventsDescription(String eventsDescription) { this.eventsDescription = eventsDescription; }

    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }

    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }

    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public String getIsPaid() { return isPaid; }
    public void setIsPaid(String isPaid) { this.isPaid = isPaid; }

    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public String getHeaderTitle() { return headerTitle; }
    public void setHeaderTitle(String headerTitle) { this.headerTitle = headerTitle; }

    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }
}
