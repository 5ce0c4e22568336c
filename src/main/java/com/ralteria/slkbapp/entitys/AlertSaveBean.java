package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Course ids already alerted on one day, stored as JSON under the "alertBean" preference.
 */
public class AlertSaveBean {

    private String date;
    private List<String> ids;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
