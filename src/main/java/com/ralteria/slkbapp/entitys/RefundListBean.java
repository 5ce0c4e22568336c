/*
 * Models a response holding a list of refund records, each with an id, two status strings, a
 * refund way and amount, a reject reason, and insert and update dates. Every record value,
 * refundAmt included, is a String, so any arithmetic or date comparison must parse it first. The
 * envelope adds a code and message, and all members are plain accessors.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getRecordsByOrderId: the refund work forms of an order, newest first.
 * RefundRecordListActivity reads it.
 */
public class RefundListBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public RefundListBean() {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declares no constructor, so Java supplies the implicit public no-argument one; adding any
     * other constructor removes that default unless one is written out.
     */
    public static class DataBean {

        private String id;
        private String status;
        /**
         * Held separately from status; this class does not relate the two.
         */
        private String refundRightShowStatus;
        private String refundWay;
        /**
         * A String, not a number, so a caller summing amounts has to parse it and handle null or
         * malformed text.
         */
        private String refundAmt;
        /**
         * Stays null unless set; nothing here ties it to a particular status value.
         */
        private String rejectReason;
        /**
         * insertDate and updateDate are raw text, and the class keeps no Date objects, so ordering
         * by them needs parsing first.
         */
        private String insertDate;
        private String updateDate;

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

        public String getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(String rejectReason) {
            this.rejectReason = rejectReason;
        }

        public String getInsertDate() {
            return insertDate;
        }

        public void setInsertDate(String insertDate) {
            this.insertDate = insertDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }
    }
}
