package com.contrarywind.listener;

/**
 * Stand-in for the WheelView library's selection callback: called with the row a user scrolled
 * or tapped the wheel to.
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
