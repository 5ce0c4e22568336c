package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Stand-in for Android-PickerView's options picker: up to three wheels, each showing one list
 * given by {@link #setNPicker} (a null list hides its wheel). Each move of a wheel by the user is
 * reported to the change listener with the three positions; confirm reports them to the select
 * listener. The wheels are not linked to each other: callers that need province/city/district
 * linking supply new lists from the change listener.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final WheelView[] wheels = new WheelView[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener, String title, boolean[] cyclic,
                             int titleBgColor, int cancelColor, int submitColor) {
        super(context, title, titleBgColor, cancelColor, submitColor);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel(cyclic[i]);
            wheels[i].setOnItemSelectedListener(index -> {
                if (this.changeListener != null) {
                    this.changeListener.onOptionsSelectChanged(position(0), position(1), position(2));
                }
            });
        }
    }

    /** Sets the lists of the three wheels; a null list hides that wheel. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        setWheel(0, options1Items);
        setWheel(1, options2Items);
        setWheel(2, options3Items);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheels[0].setCurrentItem(option1);
        wheels[1].setCurrentItem(option2);
        wheels[2].setCurrentItem(option3);
    }

    private void setWheel(int i, List<T> items) {
        wheels[i].setVisibility(items == null ? View.GONE : View.VISIBLE);
        wheels[i].setAdapter(new ArrayWheelAdapter<>(items));
    }

    /** The wheel's position, or 0 for a hidden wheel. */
    private int position(int i) {
        return wheels[i].getVisibility() == View.VISIBLE ? wheels[i].getCurrentItem() : 0;
    }

    @Override
    protected void onSubmit(View v) {
        if (selectListener != null) {
            selectListener.onOptionsSelect(position(0), position(1), position(2), v);
        }
    }
}
