/*
 * Shows a list of calendar days in a RecyclerView, drawing one day with an "active" layout and
 * every other day with a "deactive" layout. The choice rests on one index, selectedIndex, shared
 * by the adapter and both view holder kinds. The constructor sets it from a Julian day through
 * selectDay, and getItemViewType reads it to pick the layout. A tap on any row writes the index
 * and passes that row's CalendarDay to the OnDayClickListener. A changed index only alters layouts
 * once refresh() makes the RecyclerView rebind its rows.
 */
package com.talrilor.ticket.Service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialCircleBackground;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public CalendarDayList days;
    private OnDayClickListener listener;
    private String[] weekdayNames;
    /**
     * Index into days of the row drawn with the active layout. It starts at 0, so the first day
     * stays selected when selectDay finds no match.
     */
    private int selectedIndex = 0;


    public CalendarAdapter(Context context, CalendarDayList days, OnDayClickListener listener, Long selectedDate) {
        this.days = days;
        this.listener = listener;
        // Indexed in onBindViewHolder by CalendarDay.getDayOfWeek(), so every day-of-week value a
        // day can return must be a valid index into this resource array.
        this.weekdayNames =
                context.getResources().getStringArray(R.array.week_days);
        // Runs after days is assigned, because selectDay scans that list.
        selectDay(selectedDate);


    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Scans every day and keeps the last index whose Julian day equals selected. With no match,
     * selectedIndex keeps its earlier value. The method does not notify the RecyclerView itself.
     */
    public void selectDay(Long selected) {
        for (int i = 0; i < days.size(); i++) {

            if (selected == days.get(i).getJulianDay()) {
                this.selectedIndex = i;

            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 0 marks the selected row and type 1 every other row. onCreateViewHolder relies on
        // exactly these two values.
        if (position == selectedIndex) return 0;
        else return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_service_calender_item_active, parent, false);
            holder = new CalendarAdapter.ActiveDayViewHolder(v, listener);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_service_calender_item_deactive, parent, false);
            holder = new CalendarAdapter.DeactiveDayViewHolder(v, listener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CalendarDay currentDay = days.get(position);

        // Both holder kinds get the same two texts. The stored position is what the holder's
        // onClick later uses to look the day up in days.
        if (holder instanceof CalendarAdapter.DeactiveDayViewHolder) {
            ((CalendarAdapter.DeactiveDayViewHolder) holder).dayNumberView.setText(String.valueOf(currentDay.getDay()));
            ((CalendarAdapter.DeactiveDayViewHolder) holder).weekdayView.setText(weekdayNames[currentDay.getDayOfWeek()]);
            ((CalendarAdapter.DeactiveDayViewHolder) holder).position = position;
        } else {
            ((CalendarAdapter.ActiveDayViewHolder) holder).dayNumberView.setText(String.valueOf(currentDay.getDay()));
            ((CalendarAdapter.ActiveDayViewHolder) holder).weekdayView.setText(weekdayNames[currentDay.getDayOfWeek()]);
            ((CalendarAdapter.ActiveDayViewHolder) holder).position = position;
        }

    }

    public void refresh() {

        notifyDataSetChanged();
    }

    public interface OnDayClickListener {
        void onDayClick(CalendarDay day);
    }

    /**
     * Non-static inner class, so onClick can write the adapter's selectedIndex and read its days
     * list.
     */
    public class ActiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        int position;
        private OnDayClickListener listener;
        public TextViewSpecial weekdayView;
        public TextViewSpecialCircleBackground dayNumberView;


        public ActiveDayViewHolder(View itemView, OnDayClickListener listener) {

            super(itemView);
            this.listener = listener;
            dayNumberView = (TextViewSpecialCircleBackground) itemView.findViewById(R.id.day);
            weekdayView = (TextViewSpecial) itemView.findViewById(R.id.dayOfWeek);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Records the tap as the new selection before notifying the listener. Rows are redrawn
            // with their new layouts only after refresh() triggers a rebind.
            selectedIndex = position;
            listener.onDayClick(days.get(position));
        }
    }

    public class DeactiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        int position;
        private OnDayClickListener listener;
        public TextViewSpecial weekdayView;
        public TextViewSpecialPersianNumber dayNumberView;


        public DeactiveDayViewHolder(View itemView, OnDayClickListener listener) {

            super(itemView);
            this.listener = listener;
            dayNumberView = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.day);
            weekdayView = (TextViewSpecial) itemView.findViewById(R.id.dayOfWeek);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same behaviour as the active holder, so tapping the already-selected row or another
            // row goes through one path.
            selectedIndex = position;
            listener.onDayClick(days.get(position));
        }
    }

}
