/*
 * Carries one graded question as a mutable bean: its type, its text and the list of its answers,
 * each of which records whether it was picked and whether it is correct.
 */
package org.obratix.dto;

import java.util.ArrayList;

/**
 * One graded question of a quiz result.
 */
public class QuizResultsDTO {

    private String questiontype;
    private String questionText;
    /**
     * Null until set; the getter hands back this same list, so every caller shares it.
     */
    private ArrayList<QuizAnswersDTO> quizAnswersList;

    public String getQuestiontype() { return questiontype; }
    public void setQuestiontype(String questiontype) { this.questiontype = questiontype; }

    public String getQuestionText() { return questionText; }
    public void setQuestionText(String questionText) { this.questionText = questionText; }

    public ArrayList<QuizAnswersDTO> getQuizAnswersList() { return quizAnswersList; }
    public void setQuizAnswersList(ArrayList<QuizAnswersDTO> quizAnswersList) { this.quizAnswersList = quizAnswersList; }
}
