/*
 * Holds a decoded page of orders: an envelope with code, message and timestamp wraps a DataBean
 * whose records list holds RecordsBean orders, each with an optional AdvanceOrderBean and a list
 * of OrderItemListBean items. All are plain beans with no-argument constructors; their setters
 * store references as given and their unset fields keep Java defaults. Only OrderItemListBean
 * implements Parcelable. Its writeToParcel writes its four strings, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order. This lets an item list be placed in
 * an Android Intent or Bundle and rebuilt on the other side.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the order list calls (getUserOrderListPage, getBeInvoiceOrderListPage,
 * getUserInvoiceInfo), with the server timestamp.
 */
public class RespOrderListBean {

    /**
     * An int, so an absent code reads as 0.
     */
    private int code;
    private String message;
    /**
     * Raw server timestamp string; this class does no parsing, so comparing it with the time
     * fields of a record is left to the caller.
     */
    private String timestamp;
    /**
     * Null when the response had no data object.
     */
    private DataBean data;

    public RespOrderListBean() {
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page of orders.
     */
    public static class DataBean {

        /**
         * Null when absent; the list returned is the stored instance, so edits to it show in this
         * page.
         */
        private List<RecordsBean> records;

        public DataBean() {
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One order. Amounts are strings; states are string codes except paymentTimeStatus.
         * checkOrder is local UI state.
         */
        public static class RecordsBean {

            /**
             * Ids and the order number are strings, so equality checks must use equals, not ==.
             */
            private String id;
            private String spocOrderNumber;
            private String productSkuId;
            private String productType;
            /**
             * payAmt and paidSum hold amounts as text; any arithmetic needs a parse first, for
             * example new BigDecimal("12.50"), which throws on null or non-numeric text.
             */
            private String payAmt;
            private String paidSum;
            private String payTime;
            /**
             * A missing orderState is null. A check written as "1".equals(orderState) then stays
             * false without throwing, while orderState.equals("1") would throw a
             * NullPointerException.
             */
            private String orderState;
            private String orderModel;
            /**
             * auditId and auditStatus are separate strings; nothing here keeps them consistent, so
             * one may be set while the other is null.
             */
            private String auditId;
            private String auditStatus;
            private String signType;
            private String sendType;
            private String changeFlag;
            private String chooseGiftFlag;
            private String chooseGiveaway;
            /**
             * refundCount is text, so numeric tests on it need Integer.parseInt, which throws on
             * null or non-numeric values.
             */
            private String refundCount;
            /**
             * The two refund status strings are stored independently of refundCount; this bean
             * derives neither from the other.
             */
            private String refundButtonStatus;
            private String refundRightShowStatus;
            /**
             * Refers to an address by id only; no address object is held here.
             */
            private String addressId;
            private String sarsType;
            private String linkType;
            /**
             * linkType, operationType and delFlag are raw codes passed through without checks.
             */
            private String operationType;
            private String delFlag;
            /**
             * actId and actType are plain strings, null when the server omits them.
             */
            private String actId;
            private String actType;
            /**
             * The four window bounds are raw time strings; this class neither parses them nor
             * checks that a start comes before its end.
             */
            private String advanceStartTime;
            private String advanceEndTime;
            private String paymentStartTime;
            private String paymentEndTime;
            /**
             * Declared as Integer, not int, so it can be null. Unboxing it, as in
             * getPaymentTimeStatus() == 1, throws a NullPointerException when the server omitted
             * it, so compare with Integer.valueOf(1).equals(...) or check for null first.
             */
            private Integer paymentTimeStatus;
            /**
             * Another raw time string, held apart from paymentEndTime; nothing here relates the
             * two.
             */
            private String userPayEndTime;
            /**
             * Null unless the server sent that object, so check getAdvanceOrder() for null before
             * calling getPayAmt().
             */
            private AdvanceOrderBean advanceOrder;
            /**
             * The ArrayList type fits Android methods that take ArrayList<? extends Parcelable>,
             * such as Intent.putParcelableArrayListExtra, without copying; the list is null when
             * absent.
             */
            private ArrayList<OrderItemListBean> orderItemList;
            /**
             * Starts false on each new RecordsBean, so a fresh page shows no order checked until
             * setCheckOrder(true) is called.
             */
            private boolean checkOrder;

            public RecordsBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSpocOrderNumber() {
                return spocOrderNumber;
            }

            public void setSpocOrderNumber(String spocOrderNumber) {
                this.spocOrderNumber = spocOrderNumber;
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

            public String getPayTime() {
                return payTime;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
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

            public String getSignType() {
                return signType;
            }

            public void setSignType(String signType) {
                this.signType = signType;
            }

            public String getSendType() {
                return sendType;
            }

            public void setSendType(String sendType) {
                this.sendType = sendType;
            }

            public String getChangeFlag() {
                return changeFlag;
            }

            public void setChangeFlag(String changeFlag) {
                this.changeFlag = changeFlag;
            }

            public String getChooseGiftFlag() {
                return chooseGiftFlag;
            }

            public void setChooseGiftFlag(String chooseGiftFlag) {
                this.chooseGiftFlag = chooseGiftFlag;
            }

            public String getChooseGiveaway() {
                return chooseGiveaway;
            }

            public void setChooseGiveaway(String chooseGiveaway) {
                this.chooseGiveaway = chooseGiveaway;
            }

            public String getRefundCount() {
                return refundCount;
            }

            public void setRefundCount(String refundCount) {
                this.refundCount = refundCount;
            }

            public String getRefundButtonStatus() {
                return refundButtonStatus;
            }

            public void setRefundButtonStatus(String refundButtonStatus) {
                this.refundButtonStatus = refundButtonStatus;
            }

            public String getRefundRightShowStatus() {
                return refundRightShowStatus;
            }

            public void setRefundRightShowStatus(String refundRightShowStatus) {
                this.refundRightShowStatus = refundRightShowStatus;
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

            public String getDelFlag() {
                return delFlag;
            }

            public void setDelFlag(String delFlag) {
                this.delFlag = delFlag;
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

            public String getUserPayEndTime() {
                return userPayEndTime;
            }

            public void setUserPayEndTime(String userPayEndTime) {
                this.userPayEndTime = userPayEndTime;
            }

            public AdvanceOrderBean getAdvanceOrder() {
                return advanceOrder;
            }

            public void setAdvanceOrder(AdvanceOrderBean advanceOrder) {
                this.advanceOrder = advanceOrder;
            }

            /**
             * Returns the stored list itself, so adding or removing items changes this order.
             */
            public ArrayList<OrderItemListBean> getOrderItemList() {
                return orderItemList;
            }

            public void setOrderItemList(ArrayList<OrderItemListBean> orderItemList) {
                this.orderItemList = orderItemList;
            }

            public boolean isCheckOrder() {
                return checkOrder;
            }

            public void setCheckOrder(boolean checkOrder) {
                this.checkOrder = checkOrder;
            }

            /**
             * The deposit order of a presale order.
             */
            public static class AdvanceOrderBean {

                /**
                 * Amount as text; it is null when absent, so parse it only after a null check.
                 */
                private String payAmt;

                public AdvanceOrderBean() {
                }

                public String getPayAmt() {
                    return payAmt;
                }

                public void setPayAmt(String payAmt) {
                    this.payAmt = payAmt;
                }
            }

            /**
             * One item of an order. Parcelable because the list is passed to the refund screens.
             */
            public static class OrderItemListBean implements Parcelable {

                /**
                 * These four strings are exactly the ones written to and read from a Parcel. A
                 * field added here is lost in transit unless both writeToParcel and the Parcel
                 * constructor handle it.
                 */
                private String productSkuPicture;
                private String skuName;
                private String valText;
                private String itemType;

                public OrderItemListBean() {
                }

                /**
                 * Reads the fields in the same order writeToParcel writes them. A Parcel carries
                 * no field names, so swapping two lines in either method would put, for example,
                 * skuName into productSkuPicture.
                 */
                protected OrderItemListBean(Parcel in) {
                    productSkuPicture = in.readString();
                    skuName = in.readString();
                    valText = in.readString();
                    itemType = in.readString();
                }

                /**
                 * Android looks up this public static CREATOR field by name to rebuild items from
                 * a Parcel. createFromParcel delegates to the Parcel constructor, and newArray
                 * makes the typed array used for arrays of items.
                 */
                public static final Creator<OrderItemListBean> CREATOR = new Creator<OrderItemListBean>() {
                    @Override
                    public OrderItemListBean createFromParcel(Parcel in) {
                        return new OrderItemListBean(in);
                    }

                    @Override
                    public OrderItemListBean[] newArray(int size) {
                        return new OrderItemListBean[size];
                    }
                };

                /**
                 * Returns 0 because none of the four fields is a file descriptor; the flag is only
                 * needed for such content.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes productSkuPicture, skuName, valText and itemType in that order.
                 * writeString accepts null and readString returns it as null, so unset fields
                 * survive the round trip. flags is not used because every field is a String.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(productSkuPicture);
                    dest.writeString(skuName);
                    dest.writeString(valText);
                    dest.writeString(itemType);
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

                public String getValText() {
                    return valText;
                }

                public void setValText(String valText) {
                    this.valText = valText;
                }

                /**
                 * Raw type code string, carried across a Parcel with the other three fields.
                 */
                public String getItemType() {
                    return itemType;
                }

                public void setItemType(String itemType) {
                    this.itemType = itemType;
                }
            }
        }
    }
}
