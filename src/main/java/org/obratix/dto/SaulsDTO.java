/*
 * Holds one quiz entry as a Serializable mutable bean of strings plus the hasQuiz flag; nothing is
 * derived, and each getter returns what its setter last stored.
 */
package org.obratix.dto;

import java.io.Serializable;

/**
 * One quiz of the quiz list or of the previous results.
 */
public class SaulsDTO implements Serializable {

    private String saulsId;
    private String title;
    private String startDate;
    private String thumbnail;
    /**
     * False until setHasQuiz is called.
     */
    private boolean hasQuiz;
    /**
     * Kept as text, not a number, so whatever the setter was given is returned unchanged; null
     * until set.
     */
    private String percentage;

    public String getSaulsId() { return saulsId; }
    public void setSaulsId(String saulsId) { this.saulsId = saulsId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public boolean isHasQuiz() { return hasQuiz; }
    public void setHasQuiz(boolean hasQuiz) { this.hasQuiz = hasQuiz; }

    public String getPercentage() { return percentage; }
    public void setPercentage(String percentage) { this.percentage = percentage; }
}
