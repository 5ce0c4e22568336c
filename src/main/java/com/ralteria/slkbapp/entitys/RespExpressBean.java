/*
 * Carries one order's shipment in a code, message and data envelope. DataBean holds the carrier
 * name, tracking number, state text and receiver details, and traces lists the tracking steps,
 * each as text with a time string. Both nested classes rely on the implicit no-argument
 * constructor, and every field is a nullable string or list set only through setters.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.expressDetails: the parcel of an order (company, number, state, receiver)
 * and its tracking steps, newest first. LogisticsActivity reads it.
 */
public class RespExpressBean {

    private int code;
    private String message;
    private DataBean data;

    public RespExpressBean() {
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
     * Shipment details for one order; all fields are strings, so expressStatus is shown or
     * compared as text, never as a number.
     */
    public static class DataBean {

        private String orderId;
        private String expressName;
        private String expressNo;
        private String expressStatus;
        private String receiverName;
        /**
         * receiverName, receiverPhone and receiverAddress are kept as sent, with no format check
         * on the phone number.
         */
        private String receiverPhone;
        private String receiverAddress;
        /**
         * With newest-first order, index 0 is the latest step and the last index is the earliest.
         * The list is null when absent, so check it before get(0), which also throws on an empty
         * list.
         */
        private List<TracesBean> traces;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getExpressName() {
            return expressName;
        }

        public void setExpressName(String expressName) {
            this.expressName = expressName;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        public String getExpressStatus() {
            return expressStatus;
        }

        public void setExpressStatus(String expressStatus) {
            this.expressStatus = expressStatus;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public void setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
        }

        public String getReceiverAddress() {
            return receiverAddress;
        }

        public void setReceiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress;
        }

        public List<TracesBean> getTraces() {
            return traces;
        }

        public void setTraces(List<TracesBean> traces) {
            this.traces = traces;
        }

        /**
         * One tracking step: context is the step's text and ftime its time, both raw strings with
         * no parsing here.
         */
        public static class TracesBean {

            private String context;
            private String ftime;

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }

            public String getFtime() {
                return ftime;
            }

            public void setFtime(String ftime) {
                this.ftime = ftime;
            }
        }
    }
}
