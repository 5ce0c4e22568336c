/*
 * Holds a decoded response that lists the user's classes. An envelope of code, message and
 * timestamp wraps a DataBean, whose records list holds RecordsBean entries, each with its own list
 * of ListLesperiodBean lessons. Every type is a plain bean with a public no-argument constructor
 * and a getter/setter pair per field, so it can be created empty and filled field by field.
 * Setters store the given reference and getters return it, so a list handed out is the same object
 * held here, and changes made through it show up in the bean. Fields never set keep Java defaults:
 * null for objects, 0 for ints.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.mySkuVoAllLimitList: a page of my classes, with the server timestamp.
 */
public class RespMyNewClassBean {

    /**
     * Status code of the call; it reads 0 when the field was absent, because an int cannot hold
     * null, so an absent code cannot be told apart from a literal 0.
     */
    private int code;
    private String message;
    /**
     * Kept as the raw string; this class parses nothing, so callers convert it before doing any
     * time arithmetic.
     */
    private String timestamp;
    private DataBean data;

    public RespMyNewClassBean() {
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
     * One page of classes.
     */
    public static class DataBean {

        /**
         * Null when the page had no records field, so callers iterating it need a null check
         * first.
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
         * One class. timerTips is local state: remaining milliseconds of the start countdown.
         */
        public static class RecordsBean {

            private String id;
            private String skuName;
            private String spuType;
            /**
             * isDisabled and limitType are ints, so a missing value reads as 0 rather than null.
             */
            private int isDisabled;
            private int limitType;
            private String expiryDate;
            /**
             * Stored as a String, so the countdown value must be parsed before any subtraction and
             * turned back into text when saved; it is null until something sets it.
             */
            private String timerTips;
            /** "1" when the class has a mini-class (interview 1v1) entry; local state set by the list. */
            private String isMiNiClass;
            /**
             * Null when absent; this is the same list instance the setter received, not a copy.
             */
            private List<ListLesperiodBean> listLesperiod;

            public RecordsBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }

            public String getSpuType() {
                return spuType;
            }

            public void setSpuType(String spuType) {
                this.spuType = spuType;
            }

            public int getIsDisabled() {
                return isDisabled;
            }

            public void setIsDisabled(int isDisabled) {
                this.isDisabled = isDisabled;
            }

            public int getLimitType() {
                return limitType;
            }

            public void setLimitType(int limitType) {
                this.limitType = limitType;
            }

            public String getExpiryDate() {
                return expiryDate;
            }

            public void setExpiryDate(String expiryDate) {
                this.expiryDate = expiryDate;
            }

            public String getTimerTips() {
                return timerTips;
            }

            public void setTimerTips(String timerTips) {
                this.timerTips = timerTips;
            }

            public String getIsMiNiClass() {
                return isMiNiClass;
            }

            public void setIsMiNiClass(String isMiNiClass) {
                this.isMiNiClass = isMiNiClass;
            }

            public List<ListLesperiodBean> getListLesperiod() {
                return listLesperiod;
            }

            public void setListLesperiod(List<ListLesperiodBean> listLesperiod) {
                this.listLesperiod = listLesperiod;
            }

            /**
             * An upcoming lesson of the class.
             */
            public static class ListLesperiodBean {

                private String beginDate;

                public ListLesperiodBean() {
                }

                public String getBeginDate() {
                    return beginDate;
                }

                public void setBeginDate(String beginDate) {
                    this.beginDate = beginDate;
                }
            }
        }
    }
}
