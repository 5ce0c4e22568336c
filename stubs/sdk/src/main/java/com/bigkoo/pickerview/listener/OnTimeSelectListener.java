package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView's confirm callback of the time picker: the chosen date when the
 * user pressed the confirm button (v).
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
