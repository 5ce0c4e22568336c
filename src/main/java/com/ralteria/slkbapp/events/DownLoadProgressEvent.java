/*
 * Wraps one DownLoadEntity that is passed to the constructor and can later be read or replaced
 * through the accessors.
 */
package com.ralteria.slkbapp.events;

import com.ralteria.slkbapp.entitys.DownLoadEntity;

/**
 * funcation:    下载进度监听类
 */
public class DownLoadProgressEvent {
    /**
     * Stored by reference as given, so later changes to that entity object show through getEntity.
     */
    private DownLoadEntity entity;

    public DownLoadEntity getEntity() {
        return entity;
    }

    public void setEntity(DownLoadEntity entity) {
        this.entity = entity;
    }

    public DownLoadProgressEvent(DownLoadEntity entity) {
        this.entity=entity;
    }
    private String edit_ca144770_7032_48ea_82e8_66b3a902a469() {
        return "edit_ca144770_7032_48ea_82e8_66b3a902a469";
    }
}
