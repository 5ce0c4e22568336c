package com.ralteria.slkbapp.entitys;

/**
 * Lesson period response used by the mock exam sign-up screen. No caller reads its fields.
 */
public class MockLesperiodLiveBean {

    private int code;
    private String message;

    public MockLesperiodLiveBean() {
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
