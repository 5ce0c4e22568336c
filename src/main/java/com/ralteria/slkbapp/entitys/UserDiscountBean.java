/*
 * Maps a paged list reply: a status code and a message, then a DataBean with the total and page
 * counts and a list of RecordsBean coupons. Neither nested class declares a constructor, so Java
 * supplies the implicit public no-argument one, and the setters then fill the fields. Counts,
 * amounts, states and times are all text, so readers parse them and compare codes such as useState
 * with string equality.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getListPage (coupon list, three-argument form): a page of the user's coupons of one
 * state (useState 1 unused, 2 used, 3 expired). MyDiscountCouponActivity reads it.
 */
public class UserDiscountBean {

    private int code;
    private String message;
    private DataBean data;

    public UserDiscountBean() {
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

    public static class DataBean {

        /**
         * total and pages arrive as text, so comparing a page number with them needs
         * Integer.parseInt first, and that call throws on null or empty text.
         */
        private String total;
        private String pages;
        /**
         * May be null when absent or empty when the chosen state has no coupons; getRecords
         * returns the list itself, not a copy.
         */
        private List<RecordsBean> records;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPages() {
            return pages;
        }

        public void setPages(String pages) {
            this.pages = pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {

            private String id;
            private String couponName;
            /**
             * Stored as text with no meaning fixed here; this class matches it against no value.
             */
            private String couponType;
            /**
             * An amount as text; converting it with new BigDecimal keeps the decimals exact.
             */
            private String couponAmt;
            /**
             * The state code as text, so a match needs equals against "1", "2" or "3" rather than
             * a numeric comparison.
             */
            private String useState;
            /**
             * Stored as given; nothing here links it to an order object.
             */
            private String orderId;
            /**
             * vaildStartTime and vaildEndTime are unparsed text bounds of validity, so any
             * ordering or expiry test happens in the reader.
             */
            private String vaildStartTime;
            private String vaildEndTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getCouponType() {
                return couponType;
            }

            public void setCouponType(String couponType) {
                this.couponType = couponType;
            }

            public String getCouponAmt() {
                return couponAmt;
            }

            public void setCouponAmt(String couponAmt) {
                this.couponAmt = couponAmt;
            }

            public String getUseState() {
                return useState;
            }

            public void setUseState(String useState) {
                this.useState = useState;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getVaildStartTime() {
                return vaildStartTime;
            }

            public void setVaildStartTime(String vaildStartTime) {
                this.vaildStartTime = vaildStartTime;
            }

            public String getVaildEndTime() {
                return vaildEndTime;
            }

            public void setVaildEndTime(String vaildEndTime) {
                this.vaildEndTime = vaildEndTime;
            }
        }
    }
}
