/*
 * Draws only the shown month's days, with fixed sizes, colours and a Sunday-first week, and
 * switches months at once with no paging animation. The library instead lays months out in a
 * pager, can fill the grid with greyed days of neighbouring months, and takes its colours, week
 * start and range from attributes.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for haibin CalendarView: a month grid (week row 日…六, then the days) drawn in code.
 * Today is in the accent colour, the selected day in a filled circle, and marked days (see
 * {@link #setSchemeDate}) get their mark text, or a dot when it is empty, in the mark's colour.
 * The months have no limits, so nothing is ever out of range. A tap on a day
 * selects it and reports it (isClick true); swiping sideways or {@link #scrollToPre()} /
 * {@link #scrollToNext()} change the month, select its first day (today in the current month),
 * report that selection (isClick false) and then the new month.
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = Color.parseColor("#ED470B");

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int shownYear;
    private int shownMonth;
    private int selectedDay;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    private final Paint weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint schemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float weekHeight;
    private final float rowHeight;
    private final GestureDetector gestures;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        shownYear = curYear;
        shownMonth = curMonth;
        selectedDay = curDay;
        weekHeight = dp(32);
        rowHeight = dp(52);
        weekPaint.setTextAlign(Paint.Align.CENTER);
        weekPaint.setTextSize(sp(12));
        weekPaint.setColor(Color.parseColor("#999999"));
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(sp(15));
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setTextSize(sp(9));
        circlePaint.setColor(ACCENT);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int day = dayAt(e.getX(), e.getY());
                if (day > 0) {
                    selectedDay = day;
                    invalidate();
                    if (selectListener != null) {
                        selectListener.onCalendarSelect(calendarOf(day), true);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX < 0) {
                        scrollToNext();
                    } else {
                        scrollToPre();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    /** Replaces the marks; the map is keyed by each mark's toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<>() : new HashMap<>(schemeDates);
        invalidate();
    }

    public void scrollToPre() {
        showMonth(-1);
    }

    public void scrollToNext() {
        showMonth(1);
    }

    private void showMonth(int step) {
        java.util.Calendar month = firstOfShownMonth();
        month.add(java.util.Calendar.MONTH, step);
        shownYear = month.get(java.util.Calendar.YEAR);
        shownMonth = month.get(java.util.Calendar.MONTH) + 1;
        selectedDay = shownYear == curYear && shownMonth == curMonth ? curDay : 1;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendarOf(selectedDay), false);
        }
        if (monthListener != null) {
            monthListener.onMonthChange(shownYear, shownMonth);
        }
    }

    private java.util.Calendar firstOfShownMonth() {
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.clear();
        month.set(shownYear, shownMonth - 1, 1);
        return month;
    }

    /** A day of the shown month, with its mark if it has one. */
    private Calendar calendarOf(int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(shownYear);
        calendar.setMonth(shownMonth);
        calendar.setDay(day);
        Calendar mark = schemes.get(calendar.toString());
        if (mark != null) {
            calendar.setScheme(mark.getScheme());
            calendar.setSchemeColor(mark.getSchemeColor());
        }
        return calendar;
    }

    /** Column of the 1st of the shown month (0 = Sunday). */
    private int firstColumn() {
        return firstOfShownMonth().get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        return firstOfShownMonth().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** The day of the shown month under a point, or 0. */
    private int dayAt(float x, float y) {
        if (y < weekHeight || getWidth() == 0) {
            return 0;
        }
        int column = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - weekHeight) / rowHeight);
        int day = row * 7 + column - firstColumn() + 1;
        return column < 7 && day >= 1 && day <= daysInMonth() ? day : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (weekHeight + rowHeight * 6), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, weekHeight / 2 - (weekPaint.ascent() + weekPaint.descent()) / 2, weekPaint);
        }
        int first = firstColumn();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            float cx = cell * (index % 7) + cell / 2;
            float top = weekHeight + rowHeight * (index / 7);
            float numberY = top + rowHeight * 0.4f;
            boolean selected = day == selectedDay;
            boolean today = shownYear == curYear && shownMonth == curMonth && day == curDay;
            if (selected) {
                canvas.drawCircle(cx, numberY, Math.min(cell, rowHeight) * 0.32f, circlePaint);
            }
            dayPaint.setColor(selected ? Color.WHITE : today ? ACCENT : Color.parseColor("#333333"));
            canvas.drawText(String.valueOf(day), cx, numberY - (dayPaint.ascent() + dayPaint.descent()) / 2, dayPaint);
            Calendar mark = schemes.get(calendarOf(day).toString());
            if (mark != null) {
                schemePaint.setColor(mark.getSchemeColor() == 0 ? ACCENT : mark.getSchemeColor());
                String text = mark.getScheme();
                if (text == null || text.isEmpty()) {
                    canvas.drawCircle(cx, top + rowHeight * 0.82f, dp(2.5f), schemePaint);
                } else {
                    canvas.drawText(text, cx, top + rowHeight * 0.92f, schemePaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /** A day was selected, by a tap (isClick) or by a change of month. */
    public interface OnCalendarSelectListener {

        /**
         * This code never calls it, while the library calls it when a day outside the range set on
         * the view is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** The shown month changed (month 1-based). */
    public interface OnMonthChangeListener {

        void onMonthChange(int year, int month);
    }
}
