/*
 * Holds one question and its answers as a plain mutable bean; each field starts null or 0 until
 * its setter fills it, and being Serializable lets an instance be written out whole.
 */
package org.obratix.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A poll or profile question with its answers; numberOfPolls is the results' total.
 */
public class QuestionDTO implements Serializable {

    private String questionIndex;
    private String questionTitle;
    private ArrayList<AnswerDTO> answersList;
    private int numberOfPolls;

    public String getQuestionIndex() { return questionIndex; }
    public void setQuestionIndex(String questionIndex) { this.questionIndex = questionIndex; }

    public String getQuestionTitle() { return questionTitle; }
    public void setQuestionTitle(String questionTitle) { this.questionTitle = questionTitle; }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this question's answers;
     * it is null until setAnswersList is called.
     */
    public ArrayList<AnswerDTO> getAnswersList() { return answersList; }
    public void setAnswersList(ArrayList<AnswerDTO> answersList) { this.answersList = answersList; }

    public int getNumberOfPolls() { return numberOfPolls; }
    public void setNumberOfPolls(int numberOfPolls) { this.numberOfPolls = numberOfPolls; }
}
