package com.ralteria.slkbapp.entitys;

/**
 * Response of getUserExamPaper. No caller reads it beyond the status fields.
 */
public class ReportBean {

    private int code;
    private String message;

    public ReportBean() {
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
