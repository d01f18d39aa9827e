/*
 * Shows a list of calendar days in which at most one position, selectedPosition, is drawn with the
 * active item layout and every other position with the inactive one. The adapter makes this choice
 * through the view type, so a new selection only shows once items are rebound, which
 * setSelectedPosition forces with a full notifyDataSetChanged. Each holder remembers the position
 * it was last bound to. A click writes that position into the adapter's shared selectedPosition
 * and passes it to the DayClickListener given at construction.
 */
package com.talrilor.ticket.Home.taxi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialCircleBackground;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public CalendarDayList days;
    /**
     * Starts at 0, so the first day is shown active until another position is set.
     */
    private int selectedPosition = 0;
    private DayClickListener listener;
    /**
     * Indexed directly by CalendarDay.getDayOfWeek(), so that value must lie within the bounds of
     * the week_days string array.
     */
    private String[] weekDayNames;

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 means the active layout and 1 the inactive one; with selectedPosition 3, only
        // position 3 gets type 0.
        if (position == selectedPosition) return 0;
        else return 1;
    }

    public CalendarAdapter(Context context, CalendarDayList dateList, DayClickListener listener) {
        this.days = dateList;
        this.listener = listener;
        weekDayNames = context.getResources().getStringArray(R.array.week_days);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_home_tab_bus_calender_item_active, parent, false);
            return new ActiveDayViewHolder(v, listener);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_home_tab_bus_calender_item_deactive, parent, false);
            return new InactiveDayViewHolder(v, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarDay day = days.get(position);
        if (holder instanceof InactiveDayViewHolder) {
            InactiveDayViewHolder h = (InactiveDayViewHolder) holder;
            h.dayText.setText(String.valueOf(day.getDay()));
            h.dayOfWeekText.setText(weekDayNames[day.getDayOfWeek()]);
            // Kept so the holder's click reports the position it currently shows.
            h.position = position;
        } else {
            ActiveDayViewHolder h = (ActiveDayViewHolder) holder;
            h.dayText.setText(String.valueOf(day.getDay()));
            h.dayOfWeekText.setText(weekDayNames[day.getDayOfWeek()]);
            h.position = position;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws every item, since the active layout must move from the old selected position to the
     * new one.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public class InactiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextViewSpecialPersianNumber dayText;
        public TextViewSpecial dayOfWeekText;
        int position;
        private DayClickListener listener;

        public InactiveDayViewHolder(View view, DayClickListener listener) {
            super(view);
            this.listener = listener;
            dayText = (TextViewSpecialPersianNumber) view.findViewById(R.id.day);
            dayOfWeekText = (TextViewSpecial) view.findViewById(R.id.dayOfWeek);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only records the selection; the layouts change when the adapter is next notified,
            // for example through setSelectedPosition.
            selectedPosition = position;
            listener.onDaySelected(position);
        }
    }

    public class ActiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextViewSpecialCircleBackground dayText;
        public TextViewSpecial dayOfWeekText;
        int position;
        private DayClickListener listener;

        public ActiveDayViewHolder(View view, DayClickListener listener) {
            super(view);
            this.listener = listener;
            dayText = (TextViewSpecialCircleBackground) view.findViewById(R.id.day);
            dayOfWeekText = (TextViewSpecial) view.findViewById(R.id.dayOfWeek);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            selectedPosition = position;
            listener.onDaySelected(position);
        }
    }

    /**
     * Receives the adapter position of the tapped day, as last bound to that holder.
     */
    public interface DayClickListener {
        void onDaySelected(int position);
    }
}
