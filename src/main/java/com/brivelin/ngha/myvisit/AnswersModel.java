package com.brivelin.ngha.myvisit;

/**
 * One answer row of a survey step: the text shown and the id that is sent.
 */
public class AnswersModel {

    private String answer;
    private String id;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
