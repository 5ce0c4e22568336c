/*
 * Groups finished download records under one class and adds two booleans for the list's edit mode.
 * The list held is the caller's own, because the constructor and setter store the reference and
 * the getter returns it.
 */
package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * One class in the offline list: its finished downloads plus the edit-mode flags.
 */
public class DownLoadListBean {

    private boolean show;
    private boolean check;
    private List<DownLoadEntity> dataList;

    public DownLoadListBean() {
    }

    public DownLoadListBean(boolean show, boolean check, List<DownLoadEntity> dataList) {
        this.show = show;
        this.check = check;
        this.dataList = dataList;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<DownLoadEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<DownLoadEntity> dataList) {
        this.dataList = dataList;
    }
}
