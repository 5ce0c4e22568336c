/*
 * Holds a product's spec dimensions for a spec picker. The reply's data is a list of DataBean, and
 * each DataBean names one dimension and holds a list of ValListBean values. A value can only be
 * reached through its dimension. Each value also carries two boolean flags, which start false on
 * every new instance and are changed only through their setters.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of ApiService.getKeyListPage: the spec dimensions of a product and their values.
 */
public class RespProductBean {

    private int code;
    private String message;
    /**
     * Null when the reply has no data array, and possibly empty; callers must handle both cases
     * before iterating.
     */
    private List<DataBean> data;

    public RespProductBean() {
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
     * One spec dimension.
     */
    public static class DataBean {

        /**
         * Dimension id; the keyValJson of a SKU in RespProductUseBean maps ids like this one to
         * value ids.
         */
        private String id;
        /** 规格名（如“期次”），规格选择框显示 */
        private String keyName;
        /**
         * Values of this dimension in reply order; null if the key is absent.
         */
        private List<ValListBean> valList;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKeyName() {
            return keyName;
        }

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }

        public List<ValListBean> getValList() {
            return valList;
        }

        public void setValList(List<ValListBean> valList) {
            this.valList = valList;
        }

        /**
         * One value of a dimension. ckeck (selected) and canUsed are local state; callers use them
         * as ckeck and canUsed.
         */
        public static class ValListBean {

            /**
             * Value id, the value side of a dimension-to-value pair in keyValJson.
             */
            private String id;
            /** 规格值名（如“春季班”），规格选择框显示 */
            private String valName;
            /**
             * Both flags are primitive booleans, so a new value starts unselected and with canUsed
             * false until code sets them; they are read through getCkeck and getCanUsed, not
             * through isX getters.
             */
            private boolean ckeck;
            private boolean canUsed;

            public ValListBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getValName() {
                return valName;
            }

            public void setValName(String valName) {
                this.valName = valName;
            }

            public boolean getCkeck() {
                return ckeck;
            }

            public void setCkeck(boolean ckeck) {
                this.ckeck = ckeck;
            }

            public boolean getCanUsed() {
                return canUsed;
            }

            public void setCanUsed(boolean canUsed) {
                this.canUsed = canUsed;
            }
        }
    }
}
