/*
 * Holds one page of invoice application records in three levels: a status code and message, a
 * DataBean with a page count and a record list, and one RecordsBean per record. Every accessor
 * reads or writes its field directly, with no checks or copying, so reference fields read as null
 * and ints as 0 until they are set. Of the three types, only RecordsBean implements Parcelable.
 * Its writeToParcel and its Parcel constructor must handle the eight fields in the same order, and
 * Android uses CREATOR to rebuild instances.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response of getUserInvoiceInfo: one page of the user's invoice applications.
 */
public class InvoiceHistoryBean {

    /**
     * Status of the result. It stays 0 if the source never sets it, so here a 0 cannot be told
     * apart from a missing value.
     */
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
     * A page of invoice records.
     */
    public static class DataBean {

        /**
         * The page count is kept as text, so any numeric comparison must parse it first, and
         * parsing fails on null or non-numeric text.
         */
        private String pages;
        private List<RecordsBean> records;

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        /**
         * Returns the held list itself, so a caller that adds or removes items changes this page's
         * records; the result is null when no records were set.
         */
        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * One invoice application; passed to the detail screens as a Parcelable.
         */
        public static class RecordsBean implements Parcelable {

            private String id;
            private String invoiceTitle;
            private String invoiceApplyDate;
            private String invoiceAmt;
            /**
             * Both status ints are stored and parcelled as given, with no range check. They are
             * written after the amount and before suggestion, so their place in the parcel
             * sequence matters.
             */
            private int invoiceStatus;
            private int status;
            private String suggestion;
            private String pdfLink;

            public RecordsBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getInvoiceTitle() {
                return invoiceTitle;
            }

            public void setInvoiceTitle(String invoiceTitle) {
                this.invoiceTitle = invoiceTitle;
            }

            public String getInvoiceApplyDate() {
                return invoiceApplyDate;
            }

            public void setInvoiceApplyDate(String invoiceApplyDate) {
                this.invoiceApplyDate = invoiceApplyDate;
            }

            public String getInvoiceAmt() {
                return invoiceAmt;
            }

            public void setInvoiceAmt(String invoiceAmt) {
                this.invoiceAmt = invoiceAmt;
            }

            public int getInvoiceStatus() {
                return invoiceStatus;
            }

            public void setInvoiceStatus(int invoiceStatus) {
                this.invoiceStatus = invoiceStatus;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getSuggestion() {
                return suggestion;
            }

            public void setSuggestion(String suggestion) {
                this.suggestion = suggestion;
            }

            public String getPdfLink() {
                return pdfLink;
            }

            public void setPdfLink(String pdfLink) {
                this.pdfLink = pdfLink;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.id);
                dest.writeString(this.invoiceTitle);
                dest.writeString(this.invoiceApplyDate);
                dest.writeString(this.invoiceAmt);
                dest.writeInt(this.invoiceStatus);
                dest.writeInt(this.status);
                dest.writeString(this.suggestion);
                dest.writeString(this.pdfLink);
            }

            /**
             * Reads the fields back in exactly the order writeToParcel wrote them: id, title,
             * apply date, amount, the two ints, suggestion, link. Adding, removing or reordering a
             * field on only one side shifts every later read and yields wrong values.
             */
            protected RecordsBean(Parcel in) {
                this.id = in.readString();
                this.invoiceTitle = in.readString();
                this.invoiceApplyDate = in.readString();
                this.invoiceAmt = in.readString();
                this.invoiceStatus = in.readInt();
                this.status = in.readInt();
                this.suggestion = in.readString();
                this.pdfLink = in.readString();
            }

            /**
             * Android looks up this static field by the name CREATOR to rebuild RecordsBean
             * instances from an Intent or Bundle. Renaming or removing it breaks unparcelling.
             */
            public static final Parcelable.Creator<RecordsBean> CREATOR = new Parcelable.Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel source) {
                    return new RecordsBean(source);
                }

                @Override
                public RecordsBean[] newArray(int size) {
                    return new RecordsBean[size];
                }
            };
        }
    }
}
