/*
 * Lists the SKUs that can be bought, each as an id plus a keyValJson string. The string is kept
 * raw and never parsed here, so a caller must decode it before it can match its dimension and
 * value ids against those in RespProductBean.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getAbleValSet and getAbleValSetForChangClazz: the SKUs that can be bought.
 */
public class RespProductUseBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public RespProductUseBean() {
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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One SKU; keyValJson maps dimension id to value id.
     */
    public static class DataBean {

        private String id;
        /**
         * Kept as raw JSON text, not as a map; nothing here parses or checks it, so malformed text
         * only shows up when a caller decodes it.
         */
        private String keyValJson;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKeyValJson() {
            return keyValJson;
        }

        public void setKeyValJson(String keyValJson) {
            this.keyValJson = keyValJson;
        }
    }
}
