/*
 * Holds the parsed reply of the sku activity config request: result code, message and timestamp,
 * with data carrying the activity. DataBean holds the activity's kind, discount and deduction
 * amounts and its advance and payment time windows. All members are plain fields with getters and
 * setters and no logic.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getSkuActivityConfig: the sale activity (price, deposit, countdown times) configured
 * for a course sku.
 */
public class ActConfigBean {

    /**
     * code is a primitive int, so if it is never set it reads 0.
     */
    private int code;
    private String message;
    /**
     * timestamp is kept as the received String and is not parsed.
     */
    private String timestamp;
    /**
     * data stays null until set, so readers must check it before use.
     */
    private DataBean data;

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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Activity settings. actType 3 marks an activity product; type 2 also deducts basePayAmt for
     * logged-in users.
     */
    public static class DataBean {

        /**
         * actType and type are primitive ints that read 0 when unset, so an explicit 0 cannot be
         * told apart from a missing value.
         */
        private int actType;
        private int type;
        /**
         * Amounts and limits such as discount, basePayAmt, countLimit, multiplesFactor,
         * directReduction and deposit are Strings. Callers must parse them and handle null or
         * non-numeric text themselves.
         */
        private String discount;
        private String basePayAmt;
        /**
         * actEndTime and the window times are kept as received Strings, with no parsing or
         * ordering check here.
         */
        private String actEndTime;
        private String countLimit;
        private String multiplesFactor;
        private String directReduction;
        private String deposit;
        /**
         * The advance window (advanceStartTime to advanceEndTime) and the payment window
         * (paymentStartTime to paymentEndTime) are independent pairs. Nothing here checks that a
         * start comes before its end.
         */
        private String advanceStartTime;
        private String advanceEndTime;
        private String paymentStartTime;
        private String paymentEndTime;
        /**
         * paymentTimeStatus is a boxed Integer, unlike actType and type, so it stays null when
         * unset. Unboxing it into an int without a null check throws NullPointerException.
         */
        private Integer paymentTimeStatus;

        public int getActType() {
            return actType;
        }

        public void setActType(int actType) {
            this.actType = actType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getBasePayAmt() {
            return basePayAmt;
        }

        public void setBasePayAmt(String basePayAmt) {
            this.basePayAmt = basePayAmt;
        }

        public String getActEndTime() {
            return actEndTime;
        }

        public void setActEndTime(String actEndTime) {
            this.actEndTime = actEndTime;
        }

        public String getCountLimit() {
            return countLimit;
        }

        public void setCountLimit(String countLimit) {
            this.countLimit = countLimit;
        }

        public String getMultiplesFactor() {
            return multiplesFactor;
        }

        public void setMultiplesFactor(String multiplesFactor) {
            this.multiplesFactor = multiplesFactor;
        }

        public String getDirectReduction() {
            return directReduction;
        }

        public void setDirectReduction(String directReduction) {
            this.directReduction = directReduction;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getAdvanceStartTime() {
            return advanceStartTime;
        }

        public void setAdvanceStartTime(String advanceStartTime) {
            this.advanceStartTime = advanceStartTime;
        }

        public String getAdvanceEndTime() {
            return advanceEndTime;
        }

        public void setAdvanceEndTime(String advanceEndTime) {
            this.advanceEndTime = advanceEndTime;
        }

        public String getPaymentStartTime() {
            return paymentStartTime;
        }

        public void setPaymentStartTime(String paymentStartTime) {
            this.paymentStartTime = paymentStartTime;
        }

        public String getPaymentEndTime() {
            return paymentEndTime;
        }

        public void setPaymentEndTime(String paymentEndTime) {
            this.paymentEndTime = paymentEndTime;
        }

        public Integer getPaymentTimeStatus() {
            return paymentTimeStatus;
        }

        public void setPaymentTimeStatus(Integer paymentTimeStatus) {
            this.paymentTimeStatus = paymentTimeStatus;
        }
    }
}
