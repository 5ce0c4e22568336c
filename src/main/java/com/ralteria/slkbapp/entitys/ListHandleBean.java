package com.ralteria.slkbapp.entitys;

/**
 * One entry of RespHomeBean.listHandle. No caller reads any field of it.
 */
public class ListHandleBean {

    public ListHandleBean() {
    }
}
