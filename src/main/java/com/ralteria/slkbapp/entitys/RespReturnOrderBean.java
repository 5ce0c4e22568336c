/*
 * Holds the refund record of one order as the refund form needs it. The wrapper keeps a code, a
 * message and a DataBean. The DataBean holds the refund id and status, a reject reason, a display
 * status, the refund way and amount, how books and bills are handled with their descriptions, the
 * payee's bank details, and the tracking numbers for returned books and invoices. Every field is a
 * String, so amounts and codes are never parsed or range-checked here, and any absent key reads as
 * null.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of getRefundByOrderId: the refund record of one order. Status codes are strings such as
 * "1".
 */
public class RespReturnOrderBean {

    private int code;
    private String message;
    /**
     * Null when the reply has no data object; check it before reading any field.
     */
    private DataBean data;

    public RespReturnOrderBean() {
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
     * The refund record shown on the refund form: state, refund way, amount, payee bank details and
     * return tracking numbers.
     */
    public static class DataBean {

        private String id;
        /**
         * Compare it with equals, for example "1".equals(getStatus()), which returns false instead
         * of throwing when status is null.
         */
        private String status;
        /**
         * Stored on its own; nothing here ties it to status, so it may be set or null whatever the
         * status is.
         */
        private String rejectReason;
        /**
         * A status of its own, separate from status; the two are set independently and neither is
         * computed from the other.
         */
        private String refundRightShowStatus;
        private String refundWay;
        /**
         * Text, not a number; if it holds something like "100.00", new BigDecimal keeps both
         * decimals exactly, whereas Double.parseDouble may not represent cents exactly, and both
         * throw on null.
         */
        private String refundAmt;
        /**
         * bookWay and billWay each have a Desc field beside them; the code and its description are
         * separate fields set independently, and neither is derived from the other here.
         */
        private String bookWay;
        private String bookWayDesc;
        private String billWay;
        private String billWayDesc;
        /**
         * payeeName through bankNo hold the payee's bank details as separate strings; none is
         * validated here, so an empty or malformed bankNo passes through unchanged.
         */
        private String payeeName;
        private String receiveBank;
        private String branchBankProvice;
        private String branchBankCity;
        private String branchBank;
        private String bankNo;
        /**
         * The tracking numbers for the returned books and the returned invoice are independent
         * strings, and either may be null when the reply omits it.
         */
        private String bookSendBackExpressNo;
        private String invoiceSendBackExpressNo;
        private String msgImg;
        /**
         * A String, not a boolean, so a check on it has to compare text rather than test a truth
         * value.
         */
        private String isdiffer;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(String rejectReason) {
            this.rejectReason = rejectReason;
        }

        public String getRefundRightShowStatus() {
            return refundRightShowStatus;
        }

        public void setRefundRightShowStatus(String refundRightShowStatus) {
            this.refundRightShowStatus = refundRightShowStatus;
        }

        public String getRefundWay() {
            return refundWay;
        }

        public void setRefundWay(String refundWay) {
            this.refundWay = refundWay;
        }

        public String getRefundAmt() {
            return refundAmt;
        }

        public void setRefundAmt(String refundAmt) {
            this.refundAmt = refundAmt;
        }

        public String getBookWay() {
            return bookWay;
        }

        public void setBookWay(String bookWay) {
            this.bookWay = bookWay;
        }

        public String getBookWayDesc() {
            return bookWayDesc;
        }

        public void setBookWayDesc(String bookWayDesc) {
            this.bookWayDesc = bookWayDesc;
        }

        public String getBillWay() {
            return billWay;
        }

        public void setBillWay(String billWay) {
            this.billWay = billWay;
        }

        public String getBillWayDesc() {
            return billWayDesc;
        }

        public void setBillWayDesc(String billWayDesc) {
            this.billWayDesc = billWayDesc;
        }

        public String getPayeeName() {
            return payeeName;
        }

        public void setPayeeName(String payeeName) {
            this.payeeName = payeeName;
        }

        public String getReceiveBank() {
            return receiveBank;
        }

        public void setReceiveBank(String receiveBank) {
            this.receiveBank = receiveBank;
        }

        public String getBranchBankProvice() {
            return branchBankProvice;
        }

        public void setBranchBankProvice(String branchBankProvice) {
            this.branchBankProvice = branchBankProvice;
        }

        public String getBranchBankCity() {
            return branchBankCity;
        }

        public void setBranchBankCity(String branchBankCity) {
            this.branchBankCity = branchBankCity;
        }

        public String getBranchBank() {
            return branchBank;
        }

        public void setBranchBank(String branchBank) {
            this.branchBank = branchBank;
        }

        public String getBankNo() {
            return bankNo;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }

        public String getBookSendBackExpressNo() {
            return bookSendBackExpressNo;
        }

        public void setBookSendBackExpressNo(String bookSendBackExpressNo) {
            this.bookSendBackExpressNo = bookSendBackExpressNo;
        }

        public String getInvoiceSendBackExpressNo() {
            return invoiceSendBackExpressNo;
        }

        public void setInvoiceSendBackExpressNo(String invoiceSendBackExpressNo) {
            this.invoiceSendBackExpressNo = invoiceSendBackExpressNo;
        }

        public String getMsgImg() {
            return msgImg;
        }

        public void setMsgImg(String msgImg) {
            this.msgImg = msgImg;
        }

        public String getIsdiffer() {
            return isdiffer;
        }

        public void setIsdiffer(String isdiffer) {
            this.isdiffer = isdiffer;
        }
    }
}
