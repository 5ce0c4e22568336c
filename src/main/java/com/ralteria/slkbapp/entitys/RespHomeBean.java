/*
 * Holds a response made of an int code and two lists, listClass and listHandle. Each ListClassBean
 * entry groups a name with a list of RespCourseDetailBean items and two boolean flags, check and
 * show, which default to false. All members are plain stored values with no logic, and lists are
 * kept as the same instances that were passed in.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

public class RespHomeBean {

    private int code;
    private List<ListClassBean> listClass;
    private List<ListHandleBean> listHandle;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ListClassBean> getListClass() {
        return listClass;
    }

    public void setListClass(List<ListClassBean> listClass) {
        this.listClass = listClass;
    }

    public List<ListHandleBean> getListHandle() {
        return listHandle;
    }

    public void setListHandle(List<ListHandleBean> listHandle) {
        this.listHandle = listHandle;
    }

    private String edit_ddc41c48_343b_4b9b_a6c6_0d19437410d0() {
        return "edit_ddc41c48_343b_4b9b_a6c6_0d19437410d0";
    }

    /**
     * check and show are independent flags; nothing here makes them exclusive or resets one when
     * the other changes.
     */
    public static class ListClassBean {

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        private boolean check;

        private boolean show;
        private String name;
        private List<RespCourseDetailBean> list;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<RespCourseDetailBean> getList() {
            return list;
        }

        public void setList(List<RespCourseDetailBean> list) {
            this.list = list;
        }
    }
}
