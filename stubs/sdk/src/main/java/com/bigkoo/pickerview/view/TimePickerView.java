package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for Android-PickerView's time picker: year, month and day wheels opening on today; the
 * day wheel follows the length of the chosen month. Confirm reports the chosen date (at 00:00) to
 * the listener.
 */
public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context, "", Color.parseColor("#F5F5F5"), Color.parseColor("#999999"), Color.parseColor("#ED470B"));
        this.listener = listener;
        yearWheel = addWheel(false);
        monthWheel = addWheel(false);
        dayWheel = addWheel(false);
        yearWheel.setAdapter(new ArrayWheelAdapter<>(numbers(START_YEAR, END_YEAR, "年")));
        monthWheel.setAdapter(new ArrayWheelAdapter<>(numbers(1, 12, "月")));
        Calendar today = Calendar.getInstance();
        yearWheel.setCurrentItem(today.get(Calendar.YEAR) - START_YEAR);
        monthWheel.setCurrentItem(today.get(Calendar.MONTH));
        refreshDays();
        dayWheel.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
        yearWheel.setOnItemSelectedListener(index -> refreshDays());
        monthWheel.setOnItemSelectedListener(index -> refreshDays());
    }

    /** Refills the day wheel with the days of the chosen month, keeping the day where it fits. */
    private void refreshDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int day = dayWheel.getCurrentItem();
        dayWheel.setAdapter(new ArrayWheelAdapter<>(numbers(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "日")));
        dayWheel.setCurrentItem(day);
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            Calendar date = Calendar.getInstance();
            date.clear();
            date.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
            listener.onTimeSelect(date.getTime(), v);
        }
    }
}
