/*
 * Maps a paged listing reply: a status code, a message, a server timestamp and a DataBean whose
 * records list holds one RecordsBean per course, each with an optional list of TeacherListBean
 * photos. Each nested level is a separate static class built by its no-argument constructor and
 * filled by setters, so any level can be null when its value is missing. Apart from code and
 * spuType every value is a String, which leaves the parsing of counts, prices and times to each
 * reader.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of listCScourseSku and listExamClass: one page of courses. timestamp is the server time
 * in ms as a string.
 */
public class SystemClassItemBean {

    private int code;
    private String message;
    private DataBean data;
    /**
     * Parse it with Long.parseLong, not Integer.parseInt, because millisecond counts for current
     * times are far above the int maximum of 2147483647.
     */
    private String timestamp;

    public SystemClassItemBean() {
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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * One page of course records.
     */
    public static class DataBean {

        /**
         * May be null when absent from the reply and empty when the page has no rows, so an
         * adapter fed from it must handle both cases.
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
         * One course row. spuType is numeric (1 system class ... 8 free); actType "3" is a timed
         * sale ending at countdownDate. Prices are decimal strings.
         */
        public static class RecordsBean {

            private String id;
            private String skuName;
            private String image;
            /**
             * A count kept as text; it is shown as is or parsed by the reader.
             */
            private String buyers;
            /**
             * priceSale, priceView and deposit are text, so new BigDecimal("19.90") keeps such a
             * value exact where parsing to double may not.
             */
            private String priceSale;
            private String priceView;
            private String deposit;
            private String actType;
            /**
             * Stored unparsed, and nothing here ties it to actType; a reader decides when the end
             * time applies.
             */
            private String countdownDate;
            /**
             * An int, so a missing spuType reads as 0, which matches none of the numbered kinds.
             */
            private int spuType;
            /**
             * Each entry exposes only a photo URL; the list may be null or empty.
             */
            private List<TeacherListBean> teacherList;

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

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getBuyers() {
                return buyers;
            }

            public void setBuyers(String buyers) {
                this.buyers = buyers;
            }

            public String getPriceSale() {
                return priceSale;
            }

            public void setPriceSale(String priceSale) {
                this.priceSale = priceSale;
            }

            public String getPriceView() {
                return priceView;
            }

            public void setPriceView(String priceView) {
                this.priceView = priceView;
            }

            public String getDeposit() {
                return deposit;
            }

            public void setDeposit(String deposit) {
                this.deposit = deposit;
            }

            public String getActType() {
                return actType;
            }

            public void setActType(String actType) {
                this.actType = actType;
            }

            public String getCountdownDate() {
                return countdownDate;
            }

            public void setCountdownDate(String countdownDate) {
                this.countdownDate = countdownDate;
            }

            public int getSpuType() {
                return spuType;
            }

            public void setSpuType(int spuType) {
                this.spuType = spuType;
            }

            public List<TeacherListBean> getTeacherList() {
                return teacherList;
            }

            public void setTeacherList(List<TeacherListBean> teacherList) {
                this.teacherList = teacherList;
            }

            /**
             * A teacher of the course; only the photo is shown.
             */
            public static class TeacherListBean {

                private String photoUrl;

                public TeacherListBean() {
                }

                public String getPhotoUrl() {
                    return photoUrl;
                }

                public void setPhotoUrl(String photoUrl) {
                    this.photoUrl = photoUrl;
                }
            }
        }
    }
}
