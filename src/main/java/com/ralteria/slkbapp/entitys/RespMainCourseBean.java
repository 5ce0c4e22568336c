/*
 * Holds a code, a message, one timestamp string and a list of course cards. The timestamp sits on
 * the envelope, not on each card, so every card in one response shares the same value. Each card
 * is a flat DataBean whose fields are all strings except buyers. Reference fields start null and
 * buyers starts at 0 until their setters run.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getIndexCScourse: the home page course list, with the server timestamp.
 */
public class RespMainCourseBean {

    private int code;
    private String message;
    /**
     * A single string for the whole response; nothing here parses it or ties it to any card's
     * countdownDate.
     */
    private String timestamp;
    /**
     * Null until setData is called; an empty list and a missing list are different cases for a
     * reader.
     */
    private List<DataBean> data;

    public RespMainCourseBean() {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One course card. Prices are strings.
     */
    public static class DataBean {

        /**
         * The card id is a string, so matching a card must use equals, not ==.
         */
        private String id;
        private String skuName;
        private String image;
        /**
         * The only numeric field of a card; it reads 0 when never set, which can't be told apart
         * from a real count of zero.
         */
        private int buyers;
        /**
         * actType and spuType are strings, so comparing them to codes must use string equality,
         * not numeric comparison.
         */
        private String actType;
        /**
         * Kept as an unparsed string; turning it into a time is left to the code that shows the
         * countdown.
         */
        private String countdownDate;
        /**
         * priceSale and deposit are strings, so summing or comparing them requires parsing. For
         * example, string order puts "100" before "20".
         */
        private String priceSale;
        private String deposit;
        private String spuType;

        public DataBean() {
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

        public int getBuyers() {
            return buyers;
        }

        public void setBuyers(int buyers) {
            this.buyers = buyers;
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

        public String getPriceSale() {
            return priceSale;
        }

        public void setPriceSale(String priceSale) {
            this.priceSale = priceSale;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getSpuType() {
            return spuType;
        }

        public void setSpuType(String spuType) {
            this.spuType = spuType;
        }
    }
}
