/*
 * Holds a reply whose data is a list of gift options. Each DataBean pairs a sku's id, name, image
 * and sale price with a boolean check flag. All members are plain fields with getters and setters.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getGiveawayOptionalBySkuId: the optional gifts of a sku (each a course sku the user
 * may pick); most callers only test whether the list is empty, OrderChooseGiftActicity lists them.
 */
public class BeanGiftList {

    private int code;
    private String message;
    /**
     * data stays null until set. A null list and an empty list are different cases, so callers
     * testing emptiness must check for null first.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String skuName;
        private String image;
        /**
         * priceSale is a String, so any arithmetic needs parsing by the caller.
         */
        private String priceSale;
        /**
         * check starts false and changes only through setCheck. It keeps no link to other entries,
         * so ensuring a single selection is up to whoever sets it.
         */
        private boolean check;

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

        public String getPriceSale() {
            return priceSale;
        }

        public void setPriceSale(String priceSale) {
            this.priceSale = priceSale;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
