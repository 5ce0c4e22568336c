package com.bigkoo.pickerview.listener;

/**
 * Stand-in for Android-PickerView's change callback of the options picker: the positions of the
 * three wheels each time the user moves one of them.
 */
public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
