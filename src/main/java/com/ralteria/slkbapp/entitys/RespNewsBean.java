/*
 * Holds a decoded news page: the envelope's DataBean carries a records list of RecordsBean items,
 * each with an id, title, image URL, two counters and a praise flag. All three classes are plain
 * beans. Setters store the given references, so the records list returned is the same instance
 * held here, and unset fields keep Java defaults.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getNewsListPage: a page of news items.
 */
public class RespNewsBean {

    private int code;
    private String message;
    private DataBean data;

    public RespNewsBean() {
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
     * One page of news.
     */
    public static class DataBean {

        /**
         * Null when the page had no records field; changes made to the returned list are changes
         * to this page.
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
         * One news item. praise is local state (praised in this process).
         */
        public static class RecordsBean {

            private String id;
            private String title;
            private String imgUrl;
            /**
             * Both counters are ints that read 0 when absent. Nothing here ties praiseTotal to the
             * praise flag, so a caller toggling praise must update the count itself.
             */
            private int praiseTotal;
            private int readTotal;
            /**
             * Starts false on every freshly created item, so a reloaded page shows nothing as
             * praised until the flag is set again.
             */
            private boolean praise;

            public RecordsBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public int getPraiseTotal() {
                return praiseTotal;
            }

            public void setPraiseTotal(int praiseTotal) {
                this.praiseTotal = praiseTotal;
            }

            public int getReadTotal() {
                return readTotal;
            }

            public void setReadTotal(int readTotal) {
                this.readTotal = readTotal;
            }

            public boolean isPraise() {
                return praise;
            }

            public void setPraise(boolean praise) {
                this.praise = praise;
            }
        }
    }
}
