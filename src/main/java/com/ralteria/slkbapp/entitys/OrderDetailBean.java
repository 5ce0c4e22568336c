/*
 * Models an order detail response: a status code, message and timestamp wrap one Data object. Data
 * carries the order's product, audit, state, payment, address and type fields, plus nested lists
 * of items, shipments and refunds, an advance order and a remittance voucher. Every accessor reads
 * or writes its field directly, with no checks, conversion or copying. Nearly all values are
 * strings, including amounts, dates, counts and codes, so arithmetic or comparison needs parsing
 * and a null check. Nested objects and lists are null when absent, not empty.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Order detail returned by getUserOrder.
 */
public class OrderDetailBean {

    private int code;
    private String message;
    /**
     * Kept as raw text; no format or time zone is assumed here.
     */
    private String timestamp;
    /**
     * Null when the response carries no order, so callers must check it before calling any Data
     * getter.
     */
    private Data data;

    public OrderDetailBean() {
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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Order data.
     */
    public static class Data {

        /**
         * productId and productSkuId also appear on each OrderItemList entry, and nothing keeps
         * these top-level values in step with the items.
         */
        private String productId;
        private String productSkuId;
        private String productType;
        /**
         * auditId and auditStatus are independent strings; the status is not derived from the id.
         */
        private String auditId;
        private String auditStatus;
        /**
         * orderState and orderModel are codes stored as strings, so checks must compare text, and
         * null means the field was absent.
         */
        private String orderState;
        private String orderModel;
        private String actId;
        private String actType;
        /**
         * The amounts are strings and are not linked. Nothing here computes payAmt from totalAmt
         * minus discountAmt, so a total of "100.00" with a discount of "20.00" gives a payAmt of
         * "80.00" only if the source sends that value. Arithmetic needs parsing first, and parsing
         * fails on null or non-numeric text.
         */
        private String totalAmt;
        private String discountAmt;
        private String payAmt;
        /**
         * paidSum is separate from payAmt; no relation between the two is kept here.
         */
        private String paidSum;
        /**
         * payType and payTime on the order are set independently of the fields with the same names
         * on advanceOrder.
         */
        private String payType;
        private String payTime;
        private String signType;
        /**
         * chooseGiveaway and changeFlag are flags stored as strings, so comparisons use text and
         * null stands for absent.
         */
        private String chooseGiveaway;
        private String changeFlag;
        private String spocOrderNumber;
        /**
         * The order's insertDate is independent of the insertDate fields on shipment and refund
         * entries.
         */
        private String insertDate;
        private String sendType;
        /**
         * The receiver fields are separate parts of the address. Building one display line means
         * joining province, city, region and detail, and any of them may be null.
         */
        private String receiverName;
        private String receiverPhone;
        private String receiverProvinceName;
        private String receiverCityName;
        private String receiverRegionName;
        private String receiverDetailAddress;
        /**
         * addressId is kept beside the copied receiver fields; nothing here reloads the fields or
         * checks them against the id.
         */
        private String addressId;
        /**
         * sarsType, linkType and operationType are type codes stored as strings; no set of allowed
         * values is enforced here.
         */
        private String sarsType;
        private String linkType;
        private String operationType;
        /**
         * The refund count is text and is not derived from refundList, so the two can differ.
         * Reading refundList.size() also requires a non-null list.
         */
        private String refundCount;
        /**
         * Null, not an empty list, when the response omits it, so loops need a null check.
         */
        private List<OrderItemList> orderItemList;
        /**
         * Null unless the source sends a deposit order.
         */
        private AdvanceOrder advanceOrder;
        private List<OrderShippingList> orderShippingList;
        /**
         * Null when there is no offline remittance.
         */
        private RemitVoucher remitVoucher;
        private List<RefundList> refundList;

        public Data() {
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductSkuId() {
            return productSkuId;
        }

        public void setProductSkuId(String productSkuId) {
            this.productSkuId = productSkuId;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getAuditId() {
            return auditId;
        }

        public void setAuditId(String auditId) {
            this.auditId = auditId;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getOrderModel() {
            return orderModel;
        }

        public void setOrderModel(String orderModel) {
            this.orderModel = orderModel;
        }

        public String getActId() {
            return actId;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public String getActType() {
            return actType;
        }

        public void setActType(String actType) {
            this.actType = actType;
        }

        public String getTotalAmt() {
            return totalAmt;
        }

        public void setTotalAmt(String totalAmt) {
            this.totalAmt = totalAmt;
        }

        public String getDiscountAmt() {
            return discountAmt;
        }

        public void setDiscountAmt(String discountAmt) {
            this.discountAmt = discountAmt;
        }

        public String getPayAmt() {
            return payAmt;
        }

        public void setPayAmt(String payAmt) {
            this.payAmt = payAmt;
        }

        public String getPaidSum() {
            return paidSum;
        }

        public void setPaidSum(String paidSum) {
            this.paidSum = paidSum;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public String getChooseGiveaway() {
            return chooseGiveaway;
        }

        public void setChooseGiveaway(String chooseGiveaway) {
            this.chooseGiveaway = chooseGiveaway;
        }

        public String getChangeFlag() {
            return changeFlag;
        }

        public void setChangeFlag(String changeFlag) {
            this.changeFlag = changeFlag;
        }

        public String getSpocOrderNumber() {
            return spocOrderNumber;
        }

        public void setSpocOrderNumber(String spocOrderNumber) {
            this.spocOrderNumber = spocOrderNumber;
        }

        public String getInsertDate() {
            return insertDate;
        }

        public void setInsertDate(String insertDate) {
            this.insertDate = insertDate;
        }

        public String getSendType() {
            return sendType;
        }

        public void setSendType(String sendType) {
            this.sendType = sendType;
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

        public String getReceiverProvinceName() {
            return receiverProvinceName;
        }

        public void setReceiverProvinceName(String receiverProvinceName) {
            this.receiverProvinceName = receiverProvinceName;
        }

        public String getReceiverCityName() {
            return receiverCityName;
        }

        public void setReceiverCityName(String receiverCityName) {
            this.receiverCityName = receiverCityName;
        }

        public String getReceiverRegionName() {
            return receiverRegionName;
        }

        public void setReceiverRegionName(String receiverRegionName) {
            this.receiverRegionName = receiverRegionName;
        }

        public String getReceiverDetailAddress() {
            return receiverDetailAddress;
        }

        public void setReceiverDetailAddress(String receiverDetailAddress) {
            this.receiverDetailAddress = receiverDetailAddress;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getSarsType() {
            return sarsType;
        }

        public void setSarsType(String sarsType) {
            this.sarsType = sarsType;
        }

        public String getLinkType() {
            return linkType;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public String getOperationType() {
            return operationType;
        }

        public void setOperationType(String operationType) {
            this.operationType = operationType;
        }

        public String getRefundCount() {
            return refundCount;
        }

        public void setRefundCount(String refundCount) {
            this.refundCount = refundCount;
        }

        /**
         * Returns the held list itself. Changes made through it, such as calling setHide on an
         * item, are visible to everything that holds this Data.
         */
        public List<OrderItemList> getOrderItemList() {
            return orderItemList;
        }

        public void setOrderItemList(List<OrderItemList> orderItemList) {
            this.orderItemList = orderItemList;
        }

        public AdvanceOrder getAdvanceOrder() {
            return advanceOrder;
        }

        public void setAdvanceOrder(AdvanceOrder advanceOrder) {
            this.advanceOrder = advanceOrder;
        }

        public List<OrderShippingList> getOrderShippingList() {
            return orderShippingList;
        }

        public void setOrderShippingList(List<OrderShippingList> orderShippingList) {
            this.orderShippingList = orderShippingList;
        }

        public RemitVoucher getRemitVoucher() {
            return remitVoucher;
        }

        public void setRemitVoucher(RemitVoucher remitVoucher) {
            this.remitVoucher = remitVoucher;
        }

        public List<RefundList> getRefundList() {
            return refundList;
        }

        public void setRefundList(List<RefundList> refundList) {
            this.refundList = refundList;
        }

        /**
         * One product line of the order.
         */
        public static class OrderItemList {

            private String id;
            /**
             * orderId and orderSn are stored per item; nothing here ties them to the enclosing
             * order's fields.
             */
            private String orderId;
            private String orderSn;
            private String productId;
            private String productSkuId;
            private String productSkuPicture;
            private String skuName;
            /**
             * The item price is text, like the order amounts. Summing item prices requires parsing
             * each one and is not done here.
             */
            private String productPrice;
            private String itemType;
            /**
             * valText and keyValJson are stored as raw text. keyValJson is not parsed here, so
             * reading it as JSON needs a parser and handling for null or malformed text.
             */
            private String valText;
            private String supplyFlag;
            private String keyValJson;
            /**
             * The only boolean in the item. It defaults to false and has two getters that read the
             * same field.
             */
            private boolean hide;

            public OrderItemList() {
            }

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

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getProductSkuId() {
                return productSkuId;
            }

            public void setProductSkuId(String productSkuId) {
                this.productSkuId = productSkuId;
            }

            public String getProductSkuPicture() {
                return productSkuPicture;
            }

            public void setProductSkuPicture(String productSkuPicture) {
                this.productSkuPicture = productSkuPicture;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public String getProductPrice() {
                return productPrice;
            }

            public void setProductPrice(String productPrice) {
                this.productPrice = productPrice;
            }

            public String getItemType() {
                return itemType;
            }

            public void setItemType(String itemType) {
                this.itemType = itemType;
            }

            public String getValText() {
                return valText;
            }

            public void setValText(String valText) {
                this.valText = valText;
            }

            public String getSupplyFlag() {
                return supplyFlag;
            }

            public void setSupplyFlag(String supplyFlag) {
                this.supplyFlag = supplyFlag;
            }

            public String getKeyValJson() {
                return keyValJson;
            }

            public void setKeyValJson(String keyValJson) {
                this.keyValJson = keyValJson;
            }

            public boolean isHide() {
                return hide;
            }

            /**
             * A second accessor for the same field as isHide, so either name returns the same
             * value.
             */
            public boolean getHide() {
                return hide;
            }

            public void setHide(boolean hide) {
                this.hide = hide;
            }
        }

        /**
         * The deposit (advance) order of a presale order.
         */
        public static class AdvanceOrder {

            /**
             * The deposit order's payment type and time, stored apart from the main order's pair.
             */
            private String payType;
            private String payTime;

            public AdvanceOrder() {
            }

            public String getPayType() {
                return payType;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public String getPayTime() {
                return payTime;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }
        }

        /**
         * One shipment of the order.
         */
        public static class OrderShippingList {

            private String id;
            /**
             * The delivery date and the record's insertDate are separate strings; nothing checks
             * their order.
             */
            private String deliveryDate;
            /**
             * expressStatus is a code kept as text and expressMsg is free text; either may be
             * null.
             */
            private String expressStatus;
            private String expressMsg;
            private String insertDate;

            public OrderShippingList() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDeliveryDate() {
                return deliveryDate;
            }

            public void setDeliveryDate(String deliveryDate) {
                this.deliveryDate = deliveryDate;
            }

            public String getExpressStatus() {
                return expressStatus;
            }

            public void setExpressStatus(String expressStatus) {
                this.expressStatus = expressStatus;
            }

            public String getExpressMsg() {
                return expressMsg;
            }

            public void setExpressMsg(String expressMsg) {
                this.expressMsg = expressMsg;
            }

            public String getInsertDate() {
                return insertDate;
            }

            public void setInsertDate(String insertDate) {
                this.insertDate = insertDate;
            }
        }

        /**
         * Offline transfer voucher; remitterVoucher may hold several keys separated by commas.
         */
        public static class RemitVoucher {

            private String remitterName;
            /**
             * Held as one raw string and not split here. A caller that splits it on commas must
             * also handle null.
             */
            private String remitterVoucher;

            public RemitVoucher() {
            }

            public String getRemitterName() {
                return remitterName;
            }

            public void setRemitterName(String remitterName) {
                this.remitterName = remitterName;
            }

            public String getRemitterVoucher() {
                return remitterVoucher;
            }

            public void setRemitterVoucher(String remitterVoucher) {
                this.remitterVoucher = remitterVoucher;
            }
        }

        /**
         * One refund record of the order.
         */
        public static class RefundList {

            /**
             * Each refund's status is its own text code, independent of the order's orderState.
             */
            private String status;
            /**
             * The refund amount as text. Summing refunds requires parsing each amount, and nothing
             * here compares the total with paidSum.
             */
            private String amount;
            private String refundNote;
            private String refundOutNum;
            private String insertDate;
            /**
             * insertDate, auditDate and refundTime are three separate timestamps; nothing checks
             * their order, and any of them may be null.
             */
            private String auditDate;
            private String refundTime;

            public RefundList() {
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getRefundNote() {
                return refundNote;
            }

            public void setRefundNote(String refundNote) {
                this.refundNote = refundNote;
            }

            public String getRefundOutNum() {
                return refundOutNum;
            }

            public void setRefundOutNum(String refundOutNum) {
                this.refundOutNum = refundOutNum;
            }

            public String getInsertDate() {
                return insertDate;
            }

            public void setInsertDate(String insertDate) {
                this.insertDate = insertDate;
            }

            public String getAuditDate() {
                return auditDate;
            }

            public void setAuditDate(String auditDate) {
                this.auditDate = auditDate;
            }

            public String getRefundTime() {
                return refundTime;
            }

            public void setRefundTime(String refundTime) {
                this.refundTime = refundTime;
            }
        }
    }
}
