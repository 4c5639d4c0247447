/*
 * Holds one ad as plain get/set properties with no logic of its own. Each setter stores the value
 * as given, and each getter returns the stored reference, so nothing is copied. It is
 * Serializable, and its media list holds MediaDTO objects, which are Serializable too.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ad picked for one screen from a reply's "ads" object.
 */
public class AdsDTO implements Serializable {

    /**
     * A primitive int, so it reads as 0 until setAdId runs.
     */
    private int adId;
    private String adType;
    private String adImage;
    /**
     * Null until set. getMediaList returns this same list, so changes made through it alter the
     * ad.
     */
    private ArrayList<MediaDTO> mediaList;
    private String address;
    private String targetUrl;
    private String pdfUrl;
    private String phoneNumber;

    public int getAdId() { return adId; }
    public void setAdId(int adId) { this.adId = adId; }

    public String getAdType() { return adType; }
    public void setAdType(String adType) { this.adType = adType; }

    public String getAdImage() { return adImage; }
    public void setAdImage(String adImage) { this.adImage = adImage; }

    public ArrayList<MediaDTO> getMediaList() { return mediaList; }
    public void setMediaList(ArrayList<MediaDTO> mediaList) { this.mediaList = mediaList; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getTargetUrl() { return targetUrl; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }

    public String getPdfUrl() { return pdfUrl; }
    public void setPdfUrl(String pdfUrl) { this.pdfUrl = pdfUrl; }

    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
}
