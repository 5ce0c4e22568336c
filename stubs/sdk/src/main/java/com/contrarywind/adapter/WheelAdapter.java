package com.contrarywind.adapter;

/**
 * Stand-in for the WheelView library's item source (com.contrarywind.adapter.WheelAdapter):
 * the rows a {@link com.contrarywind.view.WheelView} shows.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
