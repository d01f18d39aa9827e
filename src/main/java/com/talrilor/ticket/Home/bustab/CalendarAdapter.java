/*
 * Feeds the bus tab's horizontal day strip from a CalendarDayList, drawing the selected day with
 * one layout and every other day with another. getItemViewType picks the layout by comparing the
 * position with selectedPosition, which starts at 0. A tap on a row stores that row's bound
 * position as the selection and then reports it to the OnDayClickListener, which has to refresh
 * the adapter so the rows change layout.
 */
package com.talrilor.ticket.Home.bustab;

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

    private int selectedPosition = 0;
    private OnDayClickListener listener;
    /**
     * The list the constructor was given, held by reference, so the caller and the adapter see the
     * same days.
     */
    public CalendarDayList dates;
    private String[] weekDays;

    public interface OnDayClickListener{
        void onDayClick(int position);
    }

    /**
     * Inner and not static, so its click handler can write the adapter's selectedPosition.
     */
    public class ActiveDayViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Set by onBindViewHolder on each bind, so a reused holder reports the row it shows now.
         */
        int position;
        public TextViewSpecialCircleBackground dayText;
        public TextViewSpecial weekDayText;
        private OnDayClickListener listener;

        public ActiveDayViewHolder(View itemView, OnDayClickListener listener) {

            super(itemView);
            this.listener = listener;

            dayText  =  itemView.findViewById(R.id.day);
            weekDayText  = itemView.findViewById(R.id.dayOfWeek);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The selection is stored before the listener runs, so getSelectedPosition already
            // returns the new value inside the callback.
            selectedPosition = position;
            listener.onDayClick(position);
        }

    }
    /**
     * Works like ActiveDayViewHolder, but its day label is a TextViewSpecialPersianNumber rather
     * than a TextViewSpecialCircleBackground.
     */
    public class InactiveDayViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        int position;
        public TextViewSpecialPersianNumber dayText;
        public TextViewSpecial weekDayText;
        private OnDayClickListener listener;

        public InactiveDayViewHolder(View itemView, OnDayClickListener listener) {

            super(itemView);
            this.listener = listener;

            dayText  =  itemView.findViewById(R.id.day);
            weekDayText  = itemView.findViewById(R.id.dayOfWeek);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            selectedPosition = position;
            listener.onDayClick(position);
        }

    }

    public CalendarAdapter(Context context, CalendarDayList dates, OnDayClickListener listener){
        this.dates = dates;
        this.listener = listener;
        this.weekDays = context.getResources().getStringArray(R.array.week_days);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    // type 0 is the selected day, type 1 every other day
    @Override
    public int getItemViewType(int position) {
        if (position == selectedPosition) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the active layout with an ActiveDayViewHolder; any other type gets the
        // inactive layout.
        if (viewType == 0){
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_home_tab_bus_calender_item_active, parent, false);
            return new ActiveDayViewHolder(convertView, listener);
        }else{
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_home_tab_bus_calender_item_deactive, parent, false);
            return new InactiveDayViewHolder(convertView, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarDay dateItem = dates.get(position);

        // The holder's class follows the view type, so both branches fill the same fields: the day
        // number and the week day name at index getDayOfWeek, plus the position used by clicks.
        if (holder instanceof InactiveDayViewHolder){
            InactiveDayViewHolder viewHolder = (InactiveDayViewHolder) holder;
            viewHolder.dayText.setText(String.valueOf(dateItem.getDay()));
            viewHolder.weekDayText.setText(weekDays[dateItem.getDayOfWeek()]);

            viewHolder.position = position;
        }else{
            ActiveDayViewHolder viewHolder = (ActiveDayViewHolder) holder;
            viewHolder.dayText.setText(String.valueOf(dateItem.getDay()));
            viewHolder.weekDayText.setText(weekDays[dateItem.getDayOfWeek()]);

            viewHolder.position = position;
        }

    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

}
