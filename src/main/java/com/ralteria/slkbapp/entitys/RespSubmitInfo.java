package com.ralteria.slkbapp.entitys;

/**
 * Response of getContractSignNameByOrderId and updateBankInfo. No caller reads more than code and
 * message.
 */
public class RespSubmitInfo {

    private int code;
    private String message;

    public RespSubmitInfo() {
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
