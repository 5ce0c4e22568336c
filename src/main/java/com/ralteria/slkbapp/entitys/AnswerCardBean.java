/*
 * Groups the questions of one answer-card section under a type and a stored count of unanswered
 * questions.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * One section of the mock exam answer card: a question type, its unanswered count and its
 * questions.
 */
public class AnswerCardBean {

    private int type;
    /**
     * unAnswer is stored as given and is not computed from list. If answers in list change without
     * a call to setUnAnswer, the count goes stale.
     */
    private int unAnswer;
    private List<RespExerciseListEntity.DataBean.RecordsBean> list;

    /**
     * Leaves type and unAnswer at 0 and list null.
     */
    public AnswerCardBean() {
    }

    public AnswerCardBean(
            int type,
            int unAnswer,
            List<RespExerciseListEntity.DataBean.RecordsBean> list) {
        this.type = type;
        this.unAnswer = unAnswer;
        // Keeps the passed list itself rather than a copy, so later changes to that list show
        // here.
        this.list = list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnAnswer() {
        return unAnswer;
    }

    public void setUnAnswer(int unAnswer) {
        this.unAnswer = unAnswer;
    }

    public List<RespExerciseListEntity.DataBean.RecordsBean> getList() {
        return list;
    }

    public void setList(List<RespExerciseListEntity.DataBean.RecordsBean> list) {
        this.list = list;
    }
}
