/*
 * One process-wide map from string keys to objects, accessed through synchronized get and set. An
 * entry stays in the map until the same key is set again. A key holding null reads the same as an
 * absent key.
 */
package com.ralteria.slkbapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递大数据（如题目列表）：按 key 存取，Intent 里只放 key。
 */
public class DataHolder {

    private static final DataHolder INSTANCE = new DataHolder();

    private final Map<String, Object> data = new HashMap<>();

    private DataHolder() {
    }

    public static DataHolder getInstance() {
        return INSTANCE;
    }

    /** 存数据（同一 key 会覆盖） */
    public synchronized void setData(String key, Object value) {
        data.put(key, value);
    }

    /** 取数据，没有时为 null（取后仍保留） */
    public synchronized Object getData(String key) {
        return data.get(key);
    }
}
