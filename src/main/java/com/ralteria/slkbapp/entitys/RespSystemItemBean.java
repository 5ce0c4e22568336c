/*
 * Models the reply that lists the system-class projects as a three-level tree: each project holds
 * category key groups, and each group holds its values. The server fills ids and names. The value
 * level also carries a boolean check that starts false, so a freshly built tree has nothing
 * selected until the client sets it. Any list may be null when the reply omits it.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of listSkuProject: the system-class projects, each with its filter category groups.
 */
public class RespSystemItemBean {

    /**
     * Stays 0 if the reply omits it.
     */
    private int code;
    private String message;
    /**
     * Null when the reply has no data array.
     */
    private List<DataBean> data;

    public RespSystemItemBean() {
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
     * One project (tab) and its category groups.
     */
    public static class DataBean {

        private String id;
        private String projectName;
        /**
         * Uses the same property name as the list one level down; the two are told apart only by
         * element type, ListSkuCategoryKeyValBeanX here and ListSkuCategoryKeyValBean below.
         */
        private List<ListSkuCategoryKeyValBeanX> listSkuCategoryKeyVal;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public List<ListSkuCategoryKeyValBeanX> getListSkuCategoryKeyVal() {
            return listSkuCategoryKeyVal;
        }

        public void setListSkuCategoryKeyVal(List<ListSkuCategoryKeyValBeanX> listSkuCategoryKeyVal) {
            this.listSkuCategoryKeyVal = listSkuCategoryKeyVal;
        }

        /**
         * One category key (a filter group) and its values.
         */
        public static class ListSkuCategoryKeyValBeanX {

            private String id;
            private String keyName;
            /**
             * Values of this key group, null when the reply leaves them out.
             */
            private List<ListSkuCategoryKeyValBean> listSkuCategoryKeyVal;

            public ListSkuCategoryKeyValBeanX() {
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

            public List<ListSkuCategoryKeyValBean> getListSkuCategoryKeyVal() {
                return listSkuCategoryKeyVal;
            }

            public void setListSkuCategoryKeyVal(List<ListSkuCategoryKeyValBean> listSkuCategoryKeyVal) {
                this.listSkuCategoryKeyVal = listSkuCategoryKeyVal;
            }

            /**
             * One value of a category key. check is the client's selection flag.
             */
            public static class ListSkuCategoryKeyValBean {

                private String id;
                /**
                 * Carried as text; nothing here checks it against the id of the group that holds
                 * the value.
                 */
                private String keyId;
                private String valName;
                /**
                 * Starts false on each new instance, so a selection made through setCheck lives
                 * only in the object it was set on.
                 */
                private boolean check;

                public ListSkuCategoryKeyValBean() {
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getKeyId() {
                    return keyId;
                }

                public void setKeyId(String keyId) {
                    this.keyId = keyId;
                }

                public String getValName() {
                    return valName;
                }

                public void setValName(String valName) {
                    this.valName = valName;
                }

                /**
                 * The boolean getter uses the is prefix, so the property it exposes is named
                 * check.
                 */
                public boolean isCheck() {
                    return check;
                }

                public void setCheck(boolean check) {
                    this.check = check;
                }
            }
        }
    }
}
