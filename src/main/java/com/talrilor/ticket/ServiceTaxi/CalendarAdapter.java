/*
 * Lists calendar days, drawing the day at selectedIndex with the active layout and every other day
 * with the inactive one. The constructor picks the starting selection by matching a time against
 * each day's Julian day. A click on either holder sets selectedIndex to that holder's bound
 * position and passes the day to the listener. View types depend on selectedIndex, but changing it
 * here triggers no redraw, so rows only swap layouts once refresh or another notify runs.
 */
package com.talrilor.ticket.ServiceTaxi;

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

    private String[] weekDayNames;
    /**
     * Public and read by both holders through their stored position; a caller changing it must
     * call refresh so the count and bindings follow.
     */
    public CalendarDayList days;
    private OnDaySelectedListener dayListener;
    /**
     * Defaults to 0, so the first day is active when selectByTime finds no match.
     */
    private int selectedIndex=0;

    public CalendarAdapter(Context context, CalendarDayList days, OnDaySelectedListener dayListener,Long selectedTime) {
        this.days = days;
        this.dayListener = dayListener;
        this.weekDayNames = context.getResources().getStringArray(R.array.week_days);
        selectByTime(selectedTime);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Keeps the last matching index; with no match, selectedIndex keeps its previous value. It
     * does not notify, so call refresh afterwards to redraw.
     */
    public void selectByTime(Long time) {
        for (int i = 0; i < days.size(); i++) {
            if (time==days.get(i).getJulianDay()) {
                selectedIndex = i;
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public interface OnDaySelectedListener{
        void onDayClick(CalendarDay calendarDay);
    }

    public class InactiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextViewSpecialPersianNumber dayNumber;
        public TextViewSpecial dayName;
        private OnDaySelectedListener listener;

        /**
         * Set in onBindViewHolder and read in onClick, so a click maps to the day this holder
         * currently shows.
         */
        int position;

        public InactiveDayViewHolder(View view,OnDaySelectedListener listener) {
            super(view);
            this.listener = listener;
            dayNumber = (TextViewSpecialPersianNumber) view.findViewById(R.id.day);
            dayName = (TextViewSpecial) view.findViewById(R.id.dayOfWeek);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Only updates the index; the active highlight moves once refresh is called.
            selectedIndex = position;
            listener.onDayClick(days.get(position));
        }

    }

    public class ActiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextViewSpecialCircleBackground dayNumberCircle;

        public TextViewSpecial dayName;
        private OnDaySelectedListener listener;
        int position;

        public ActiveDayViewHolder(View view,OnDaySelectedListener listener) {
            super(view);
            this.listener = listener;
            dayNumberCircle = (TextViewSpecialCircleBackground) view.findViewById(R.id.day);
            dayName = (TextViewSpecial) view.findViewById(R.id.dayOfWeek);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            selectedIndex = position;
          listener.onDayClick(days.get(position));
        }
    }

    // view type 0 is the selected day, 1 any other day
    @Override
    public int getItemViewType(int position) {
        if (position == selectedIndex)
            return 0;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the circle-background day number; the inactive layout uses the plain number
        // view.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_service_calender_item_active, parent, false);
            ActiveDayViewHolder vh = new ActiveDayViewHolder(v,dayListener);
            return vh;
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_service_calender_item_deactive, parent, false);
            InactiveDayViewHolder vh = new InactiveDayViewHolder(v,dayListener);
            return vh;
        }
    }


    @Override
    public void onBindViewHolder (final RecyclerView.ViewHolder holder,int position) {

        CalendarDay day = days.get(position);

        if (holder instanceof InactiveDayViewHolder) {
            InactiveDayViewHolder nonActiveHolder = (InactiveDayViewHolder) holder;
            nonActiveHolder.dayNumber.setText(String.valueOf(day.getDay()));
            // getDayOfWeek must be a valid index into the week_days array.
            nonActiveHolder.dayName.setText(weekDayNames[day.getDayOfWeek()]);
            // Updated on every bind because a recycled holder may now show a different day.
            nonActiveHolder.position = position;
        } else {
            ActiveDayViewHolder activeHolder = (ActiveDayViewHolder) holder;
            activeHolder.dayNumberCircle.setText(String.valueOf(day.getDay()));
            activeHolder.dayName.setText(weekDayNames[day.getDayOfWeek()]);
            activeHolder.position = position;
        }
    }
}
