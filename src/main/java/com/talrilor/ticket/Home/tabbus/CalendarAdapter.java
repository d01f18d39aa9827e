/*
 * Shows a horizontal strip of CalendarDay items in which the selected day uses an active layout
 * and every other day an inactive one. The selection lives in selectedPosition. getItemViewType
 * turns it into view type 0 or 1, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills in the day number and weekday name. A click in either holder stores the
 * new selection and then tells the DayClickListener. The rows only switch layout after
 * notifyDataSetChanged, which setSelectedPosition calls itself but a click does not.
 */
package com.talrilor.ticket.Home.tabbus;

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
    /**
     * Held by reference from the caller; the adapter only reads it.
     */
    public CalendarDayList days;
    private String[] weekDays;
    /**
     * Index in days of the highlighted day; starts at 0, the first entry of the list.
     */
    private int selectedPosition = 0;
    private DayClickListener listener;

    public CalendarAdapter(Context context,CalendarDayList days , DayClickListener listener) {
        this.days = days;
        this.listener = listener;
        // Indexed by each day's getDayOfWeek(), so it needs an entry for every value that method
        // returns.
        this.weekDays = context.getResources().getStringArray(R.array.week_days);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        if (i == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_tab_bus_calender_item_active, parent, false);
            return new ActiveDayViewHolder(v, listener);
        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_tab_bus_calender_item_deactive, parent, false);
            return new InactiveDayViewHolder(v, listener);
        }
    }

    // the selected day uses the active layout (type 0), all others the inactive one
    @Override
    public int getItemViewType(int position) {
        if (position == selectedPosition) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarDay day = days.get(position);
        // The holder class follows the view type, so this branch mirrors whether the position is
        // the selected one.
        if (holder instanceof InactiveDayViewHolder) {
            InactiveDayViewHolder viewHolder = (InactiveDayViewHolder) holder;
            viewHolder.dayNumber.setText(String.valueOf(day.getDay()));
            viewHolder.dayOfWeek.setText(weekDays[day.getDayOfWeek()]);
            viewHolder.position = position;
        }else {
            ActiveDayViewHolder viewHolder = (ActiveDayViewHolder) holder;
            viewHolder.dayNumber.setText(String.valueOf(day.getDay()));
            viewHolder.dayOfWeek.setText(weekDays[day.getDayOfWeek()]);
            viewHolder.position = position;
        }
    }

    public class ActiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        public TextViewSpecialCircleBackground dayNumber;
        public TextViewSpecial dayOfWeek;
        private DayClickListener listener;

        public ActiveDayViewHolder(View itemView, DayClickListener listener) {
            super(itemView);
            this.listener = listener;
            dayNumber = itemView.findViewById(R.id.day);
            dayOfWeek = itemView.findViewById(R.id.dayOfWeek);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The selection is stored before the listener runs, so the listener can already read
            // the new index through getSelectedPosition; nothing is redrawn here.
            selectedPosition = position;
            listener.onDayClick(position);
        }
    }

    public class InactiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        private DayClickListener listener;
        public TextViewSpecialPersianNumber dayNumber;
        public TextViewSpecial dayOfWeek;

        public InactiveDayViewHolder(View itemView, DayClickListener listener) {
            super(itemView);
            this.listener = listener;
            dayNumber = itemView.findViewById(R.id.day);
            dayOfWeek = itemView.findViewById(R.id.dayOfWeek);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Same order as in the active holder: store the selection first, then notify the
            // listener.
            selectedPosition = position;
            listener.onDayClick(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is needed because changing the selection changes the view type of two
        // rows, the old selection and the new one.
        notifyDataSetChanged();
    }

    public interface DayClickListener {
        void onDayClick(int position);
    }
}
