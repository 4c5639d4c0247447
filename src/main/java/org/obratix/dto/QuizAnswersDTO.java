package org.obratix.dto;

/**
 * One answer of a graded quiz question: whether the user picked it and whether it is right.
 */
public class QuizAnswersDTO {

    private String answerId;
    private String answerTitle;
    private boolean selectd;
    private boolean correctAnswer;

    public String getAnswerId() { return answerId; }
    public void setAnswerId(String answerId) { this.answerId = answerId; }

    public String getAnswerTitle() { return answerTitle; }
    public void setAnswerTitle(String answerTitle) { this.answerTitle = answerTitle; }

    public boolean isSelectd() { return selectd; }
    public void setSelectd(boolean selectd) { this.selectd = selectd; }

    public boolean isCorrectAnswer() { return correctAnswer; }
    public void setCorrectAnswer(boolean correctAnswer) { this.correctAnswer = correctAnswer; }
}
