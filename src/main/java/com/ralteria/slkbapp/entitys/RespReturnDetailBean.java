/*
 * Models the detail reply for one re-shipment feedback as a code, a message and a DataBean. The
 * DataBean holds the request's own id; the order, order item, SKU and product it refers to; the
 * user's reason, description and proof pictures; the status and the reply text; the insert date;
 * and a company address id with a receiver name, phone and address. Every field is a String with a
 * plain getter and setter, including the status, the date and the pictures, so no value is parsed
 * or checked here.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Response of ApiService.cancelOrderReturnApply and getOrderReturnApplyDetail: a course-material
 * feedback (re-shipment request) with its state (1 being handled, 2 re-shipped, 3 cancelled).
 * SupplyAgainDetailDetailActivity reads it.
 */
public class RespReturnDetailBean {

    private int code;
    private String message;
    /**
     * Null when the reply carries no data object, which a screen reading it must handle first.
     */
    private DataBean data;

    public RespReturnDetailBean() {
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
     * Declares no constructor, so Java supplies the implicit public no-argument one, and a new
     * instance starts with every field null.
     */
    public static class DataBean {

        /**
         * Id of the feedback record itself, distinct from orderId and orderItemId below.
         */
        private String id;
        private String orderId;
        /**
         * orderSn is kept beside orderId; both are strings and neither is derived from the other
         * here.
         */
        private String orderSn;
        private String orderItemId;
        private String skuId;
        private String productId;
        private String skuName;
        private String productSkuPicture;
        private String valText;
        private String reason;
        private String description;
        /**
         * A single String, not a list; if it holds several picture addresses, splitting them is up
         * to the reader.
         */
        private String proofPics;
        /**
         * A string, so compare it with equals against "1", "2" or "3"; == on strings compares
         * references, and a null status matches none of them.
         */
        private String status;
        private String reply;
        /**
         * Kept as the text received; nothing here parses it into a date, so its format and time
         * zone are whatever the reply sends.
         */
        private String insertDate;
        /**
         * Id of a company address; the receiver name, phone and address that follow are stored as
         * their own strings and are not looked up from this id here.
         */
        private String companyAddressId;
        private String receiverName;
        private String receiverPhone;
        private String receiverAddress;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getOrderItemId() {
            return orderItemId;
        }

        public void setOrderItemId(String orderItemId) {
            this.orderItemId = orderItemId;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getProductSkuPicture() {
            return productSkuPicture;
        }

        public void setProductSkuPicture(String productSkuPicture) {
            this.productSkuPicture = productSkuPicture;
        }

        public String getValText() {
            return valText;
        }

        public void setValText(String valText) {
            this.valText = valText;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProofPics() {
            return proofPics;
        }

        public void setProofPics(String proofPics) {
            this.proofPics = proofPics;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getInsertDate() {
            return insertDate;
        }

        public void setInsertDate(String insertDate) {
            this.insertDate = insertDate;
        }

        public String getCompanyAddressId() {
            return companyAddressId;
        }

        public void setCompanyAddressId(String companyAddressId) {
            this.companyAddressId = companyAddressId;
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
    }
}
