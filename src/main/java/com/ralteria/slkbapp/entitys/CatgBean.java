package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * A question category (name and id) shown as a tab or filter row.
 */
public class CatgBean {

    private String name;
    private String id;

    public CatgBean() {
    }

    public CatgBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Appends the categories of a "name~~id~~name~~id" string to list. A trailing name without
     * an id is dropped; a null or empty string adds nothing.
     */
    public static void catgStringToList(List<CatgBean> list, String catgString) {
        if (list == null || catgString == null || catgString.isEmpty()) {
            return;
        }
        String[] parts = catgString.split("~~");
        for (int i = 0; i + 1 < parts.length; i += 2) {
            list.add(new CatgBean(parts[i], parts[i + 1]));
        }
    }
}
