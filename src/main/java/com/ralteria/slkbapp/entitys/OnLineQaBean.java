/*
 * Pairs one live SDK Question with its list of SDK Answer objects. Both are held by reference and
 * start as null, so adding answers through getAnswerList only works after a list has been set.
 */
package com.ralteria.slkbapp.entitys;

import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.Question;

import java.util.List;

/**
 * One question of the live Q&A panel with its answers.
 */
public class OnLineQaBean {

    private Question question;
    private List<Answer> answerList;

    public OnLineQaBean() {
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }
}
