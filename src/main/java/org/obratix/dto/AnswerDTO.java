/*
 * Holds one answer as plain properties with no logic. answerIndex is kept as a String rather than
 * a number.
 */
package org.obratix.dto;

import java.io.Serializable;

/**
 * An answer of a poll or profile question; optionPolls is its count on the results screen.
 */
public class AnswerDTO implements Serializable {

    private String answerIndex;
    private String answerTitle;
    /**
     * Defaults to 0 until set.
     */
    private int optionPolls;
    /**
     * Each answer keeps its own flag, false by default. Nothing in this class ties it to the flags
     * of other answers.
     */
    private boolean selected;

    public String getAnswerIndex() { return answerIndex; }
    public void setAnswerIndex(String answerIndex) { this.answerIndex = answerIndex; }

    public String getAnswerTitle() { return answerTitle; }
    public void setAnswerTitle(String answerTitle) { this.answerTitle = answerTitle; }

    public int getOptionPolls() { return optionPolls; }
    public void setOptionPolls(int optionPolls) { this.optionPolls = optionPolls; }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
