/*
 * Fills a seven-column grid for one month: a row of week-day names, blank cells up to the first
 * day's week day, then one cell per day. Each bound cell stores in its holder the index of its day
 * in the days list, or -1 when it may not be picked. A tap on a pickable cell highlights it and
 * reports that index through OnDaySelectedListener. The day whose Julian day equals
 * params.getTimeMillis starts out highlighted, and which days are pickable depends on today's
 * Julian day.
 */
package com.talrilor.ticket.Home.Bus.BusChooseDate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class BusChooseDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public CalendarDayList days;
    private BusDateParams params;
    private CalendarDay today;
    private OnDaySelectedListener listener;
    // one row of week-day names, then empty cells up to the week day of the first day
    private int leadingBlanks = 0;
    private String[] weekDays;
    private int colorWhite, colorGray, colorGrayDark, colorBlue, colorError;
    public BusChooseDateAdapter(Context context, CalendarDay today, BusDateParams params, CalendarDayList calendarDays, OnDaySelectedListener listener) {
        days = calendarDays;
        this.today = today;
        this.params = params;
        // Example: a month starting on week day 3 gives 10, so cells 7 to 9 are blank and cell 10
        // is day 1.
        leadingBlanks = days.get(0).getDayOfWeek() + 7;
        this.listener = listener;
        weekDays = context.getResources().getStringArray(R.array.week_days);
        colorWhite = context.getResources().getColor(R.color.colorWhite);
        colorGray = context.getResources().getColor(R.color.colorGray);
        colorGrayDark = context.getResources().getColor(R.color.colorGrayDark);
        colorBlue = context.getResources().getColor(R.color.colorBlue);
        colorError = context.getResources().getColor(R.color.colorError);
    }

    @Override
    public int getItemCount() {
        // Header row and blank cells come before the days.
        return days.size() + leadingBlanks;
    }

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextViewSpecialPersianNumber dayText;
        View dayContainer;
        /**
         * Index into days, or -1 for header, blank and disabled cells; it is set on every bind
         * because holders are recycled.
         */
        int position;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayText = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.day);
            dayContainer = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Header, blank and disabled cells ignore taps.
            if (position >= 0) {
                // Clears the highlight of the cell marked as selected during binding before
                // highlighting this one.
                if (selectedHolder != null) {
                    selectedHolder.dayText.setTextColor(colorGrayDark);
                    selectedHolder.dayContainer.setBackgroundColor(colorWhite);
                }
                dayText.setTextColor(colorWhite);
                dayContainer.setBackgroundColor(colorBlue);
                listener.onDaySelected(position);
            }
        }
    }

    /**
     * Set while binding the cell that matches the chosen date.
     */
    private DayViewHolder selectedHolder = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_choose_date_item_choosed, parent, false);
        return new DayViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayViewHolder dayHolder = (DayViewHolder) holder;
        if (position < 7) {
            dayHolder.position = -1;
            dayHolder.dayText.setText(weekDays[position]);
            dayHolder.dayText.setTextColor(colorGray);
            dayHolder.dayContainer.setBackgroundColor(colorWhite);
        } else if (position < leadingBlanks) {
            dayHolder.position = -1;
            dayHolder.dayText.setText("");
            dayHolder.dayContainer.setBackgroundColor(colorWhite);
        } else {
            CalendarDay d = days.get(position - leadingBlanks);
            // timeMillis holds a Julian day number, so it is compared with the day's Julian day
            // directly.
            if (d.getJulianDay() == params.getTimeMillis()) {
                selectedHolder = dayHolder;
                dayHolder.position = position - leadingBlanks;
                dayHolder.dayText.setText("" + d.getDay());
                dayHolder.dayText.setTextColor(colorWhite);
                dayHolder.dayContainer.setBackgroundColor(colorBlue);
            } else {
                // (position + 1) % 7 == 0 picks the last cell of each seven-cell row; those days
                // use colorError and stay pickable unless they fall before today.
                if ((position + 1) % 7 == 0 && d.getJulianDay() < today.getJulianDay()) {
                    dayHolder.position = -1;
                    dayHolder.dayText.setText("" + d.getDay());
                    dayHolder.dayText.setTextColor(colorError);
                    dayHolder.dayContainer.setBackgroundColor(colorWhite);
                } else if ((position + 1) % 7 == 0) {
                    dayHolder.position = position - leadingBlanks;
                    dayHolder.dayText.setText("" + d.getDay());
                    dayHolder.dayText.setTextColor(colorError);
                    dayHolder.dayContainer.setBackgroundColor(colorWhite);
                } else if (d.getJulianDay() >= today.getJulianDay() && d.getJulianDay() <= today.getJulianDay()+60*1) {
                    dayHolder.position = position - leadingBlanks;
                    dayHolder.dayText.setText("" + d.getDay());
                    dayHolder.dayText.setTextColor(colorGrayDark);
                    dayHolder.dayContainer.setBackgroundColor(colorWhite);
                } else {
                    dayHolder.position = -1;
                    dayHolder.dayText.setText("" + d.getDay());
                    dayHolder.dayText.setTextColor(colorGray);
                    dayHolder.dayContainer.setBackgroundColor(colorWhite);
                }
            }
        }
    }
}
