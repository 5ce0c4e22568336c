package com.ralteria.slkbapp.entitys;

/**
 * A check-in topic response as named in CardListActivity's lifecycle bindings. The endpoints there
 * (getTopic, answer, reCheckin) are declared to return CardExamBean and DoCardBean; no field is
 * read.
 */
public class TopicBean {

    private int code;
    private String message;

    public TopicBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
