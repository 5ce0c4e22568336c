/*
 * Wraps the invoice pre-check reply: a status code and message around one data object. That object
 * holds a status number, a customer name, a category and two lists of orders. The order type
 * implements Parcelable, writing and reading its single id field. This lets the order lists be put
 * into an Intent or Bundle and rebuilt on the other side.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Response of getSubmitInvoiceBeforeInfo: what to do before applying for an invoice.
 */
public class InvoiceBeforInfo {

    private int code;
    private String message;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * beReadyStatus: 1 personal invoice, 2 orders need an agreement first, 3 cannot be invoiced
     * together.
     */
    public static class DataBean {

        /**
         * Plain int that defaults to 0 when the reply omits it, which is a value outside the three
         * listed cases.
         */
        private int beReadyStatus;
        private String invoiceCustName;
        private String invoiceCategory;
        /**
         * Declared as ArrayList rather than List because Android's parcelable-list methods take
         * that type; either list may be null.
         */
        private ArrayList<OrderBean> notSignOrderList;
        private ArrayList<OrderBean> signIngOrderList;

        public int getBeReadyStatus() {
            return beReadyStatus;
        }

        public void setBeReadyStatus(int beReadyStatus) {
            this.beReadyStatus = beReadyStatus;
        }

        public String getInvoiceCustName() {
            return invoiceCustName;
        }

        public void setInvoiceCustName(String invoiceCustName) {
            this.invoiceCustName = invoiceCustName;
        }

        public String getInvoiceCategory() {
            return invoiceCategory;
        }

        public void setInvoiceCategory(String invoiceCategory) {
            this.invoiceCategory = invoiceCategory;
        }

        public ArrayList<OrderBean> getNotSignOrderList() {
            return notSignOrderList;
        }

        public void setNotSignOrderList(ArrayList<OrderBean> notSignOrderList) {
            this.notSignOrderList = notSignOrderList;
        }

        public ArrayList<OrderBean> getSignIngOrderList() {
            return signIngOrderList;
        }

        public void setSignIngOrderList(ArrayList<OrderBean> signIngOrderList) {
            this.signIngOrderList = signIngOrderList;
        }

        /**
         * An order in the agreement lists; passed on as a Parcelable list.
         */
        public static class OrderBean implements Parcelable {

            private String id;

            public OrderBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            @Override
            public int describeContents() {
                // Returning 0 means the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
            }

            protected OrderBean(Parcel in) {
                this.id = in.readString();
            }

            /**
             * Android finds this through the public static final field named CREATOR when it
             * rebuilds OrderBean objects from a Parcel, so its name and modifiers must stay as
             * they are.
             */
            public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
                @Override
                public OrderBean createFromParcel(Parcel source) {
                    return new OrderBean(source);
                }

                @Override
                public OrderBean[] newArray(int size) {
                    return new OrderBean[size];
                }
            };
        }
    }
}
