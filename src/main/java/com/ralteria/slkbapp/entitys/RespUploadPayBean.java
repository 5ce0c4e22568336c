/*
 * Holds a server reply as plain fields, filled through the no-argument constructor and the
 * setters, with the payload nested in DataBean. code defaults to 0 and message and data to null
 * until they are set. Every getter returns the stored value or reference as is, with no defaults
 * or checks.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getDgzzByOrderId: the company account for a bank transfer.
 */
public class RespUploadPayBean {

    private int code;
    private String message;
    /**
     * Null until setData runs, so a reader must check it before reaching the account fields.
     */
    private DataBean data;

    public RespUploadPayBean() {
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payee name, account number and bank of the transfer account.
     */
    public static class DataBean {

        private String gatheringName;
        /**
         * Kept as a String, so an account number is not bound by a numeric range or changed by
         * rounding.
         */
        private String gatheringNumber;
        private String openingBank;

        public DataBean() {
        }

        public String getGatheringName() {
            return gatheringName;
        }

        public void setGatheringName(String gatheringName) {
            this.gatheringName = gatheringName;
        }

        public String getGatheringNumber() {
            return gatheringNumber;
        }

        public void setGatheringNumber(String gatheringNumber) {
            this.gatheringNumber = gatheringNumber;
        }

        public String getOpeningBank() {
            return openingBank;
        }

        public void setOpeningBank(String openingBank) {
            this.openingBank = openingBank;
        }
    }
}
