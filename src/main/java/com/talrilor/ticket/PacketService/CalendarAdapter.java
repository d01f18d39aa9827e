/*
 * Shows a CalendarDayList as a horizontal strip of day cells, each with the day number and its
 * weekday name looked up from the week_days string array. The day at selectedPosition gets the
 * active layout (view type 0) and every other day the inactive one (type 1). Tapping either kind
 * of cell stores its position in the adapter's selectedPosition and passes that CalendarDay to the
 * DaySelectListener. Neither click handler notifies the adapter, so the active layout only moves
 * when the adapter is rebound or recreated.
 */
package com.talrilor.ticket.PacketService;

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
    private int selectedPosition = 0;
    private DaySelectListener listener;
    private String[] weekDays;

    public CalendarAdapter(Context context, CalendarDayList days, int selectedPos, DaySelectListener listener) {
        this.selectedPosition = selectedPos;
        this.days = days;
        this.listener = listener;
        // Loaded once here and indexed by getDayOfWeek in onBindViewHolder.
        weekDays = context.getResources().getStringArray(R.array.week_days);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Exactly one position can map to type 0: with selectedPos 3, position 3 returns 0 and all
        // others return 1; if selectedPosition is outside the list, no cell is active.
        return (position == selectedPosition ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so 0 means this holder is for the selected
        // day.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_service_calender_item_active, parent, false);

            return new ActiveDayViewHolder(v, listener);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_service_calender_item_deactive, parent, false);
            return new InactiveDayViewHolder(v, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getDayOfWeek must be a valid index into the week_days array, or an exception is
        // thrown.
        CalendarDay day = days.get(position);

        // Both branches bind the same data and differ only in the holder class, because the two
        // layouts use different text view types for the day number.
        if (holder instanceof InactiveDayViewHolder) {
            InactiveDayViewHolder viewHolder = (InactiveDayViewHolder) holder;

            viewHolder.dayNumber.setText(String.valueOf(day.getDay()));
            viewHolder.dayName.setText(weekDays[day.getDayOfWeek()]);

            // Overwritten on every bind, so a recycled holder always reports the day it currently
            // shows when clicked.
            viewHolder.position = position;
        } else {
            ActiveDayViewHolder viewHolder = (ActiveDayViewHolder) holder;
            viewHolder.dayNumber.setText(String.valueOf(day.getDay()));
            viewHolder.dayName.setText(weekDays[day.getDayOfWeek()]);
            viewHolder.position = position;
        }
    }

    public String getSelectedDate() {
        // Joins the selected day's year, month and day with slashes as they print, giving for
        // example year 1399, month 7, day 5 as "1399/7/5".
        return days.get(selectedPosition).getYear() + "/" + days.get(selectedPosition).getMonth() + "/" + days.get(selectedPosition).getDay();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface DaySelectListener {
        void onDaySelected(CalendarDay day);
    }

    /**
     * Holder for the selected day, whose number is drawn over a circle background.
     */
    public class ActiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextViewSpecialCircleBackground dayNumber;
        public TextViewSpecial dayName;
        int position;
        private DaySelectListener listener;

        public ActiveDayViewHolder(View itemView, DaySelectListener listener) {
            super(itemView);
            this.listener = listener;
            dayNumber = (TextViewSpecialCircleBackground) itemView.findViewById(R.id.day);
            dayName = (TextViewSpecial) itemView.findViewById(R.id.dayOfWeek);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Being an inner class, the holder writes the adapter's own selectedPosition, so
            // getSelectedDate and getSelectedPosition reflect the tap immediately.
            selectedPosition = position;
            listener.onDaySelected(days.get(position));
        }
    }

    /**
     * Holder for the unselected days, whose number is shown with Persian digits.
     */
    public class InactiveDayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextViewSpecialPersianNumber dayNumber;
        public TextViewSpecial dayName;
        int position;
        private DaySelectListener listener;

        public InactiveDayViewHolder(View itemView, DaySelectListener listener) {
            super(itemView);
            this.listener = listener;
            dayNumber = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.day);
            dayName = (TextViewSpecial) itemView.findViewById(R.id.dayOfWeek);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same selection path as the active holder: records the position, then hands the day
            // to the listener.
            selectedPosition = position;
            listener.onDaySelected(days.get(position));
        }
    }
}
