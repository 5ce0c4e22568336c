package com.ralteria.slkbapp.entitys;

/**
 * Whether a list request is a pull-to-refresh or a load-more.
 */
public enum RefreshState {
    REFRESH,
    LOADMORE
}
