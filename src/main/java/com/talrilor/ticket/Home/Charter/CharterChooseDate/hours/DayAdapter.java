/*
 * Shows the 24 hours of a day as a selectable list. The selected hour is drawn with an "active"
 * layout and every other hour with an "inactive" one. Positions equal hours because HourList adds
 * hours 0 to 23 in order, so setSelectedHour turns an "HH:mm" string straight into a position.
 * getSelectedTime and getSelectedHour read the item at selectedPosition. A tap on a row sets
 * selectedPosition from inside the holder and passes the position to the DayClickListener.
 */
package com.talrilor.ticket.Home.Charter.CharterChooseDate.hours;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialCircleBackground;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HourList hours;
    /**
     * -1 means no hour is selected; no row has that position, so every row uses the inactive
     * layout until a choice is made.
     */
    private int selectedPosition = -1;
    private DayClickListener listener;

    public DayAdapter(Context context, DayClickListener listener) {
            hours = new HourList(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    public void setSelectedHour(String hour) {

try {
    // Takes the text before the first colon as the position, e.g. "14:30" gives 14. An empty
    // string is ignored, and any parse or null failure is swallowed so the previous selection
    // stays.
    if (!hour.isEmpty()) {
        String[] times=hour.split(":");
        int selected=Integer.parseInt(times[0]);
        selectedPosition = selected;
        // A full refresh is needed so both the old and new selected rows get their view types
        // recomputed.
        notifyDataSetChanged();
    }
}catch (Exception ex) {}
    }

    @Override
    public int getItemViewType(int position) {
        // The view type decides which layout onCreateViewHolder inflates: 0 for the selected row,
        // 1 for all others.
        return position == selectedPosition ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_home_tab_bus_calender_item_active, parent, false);
            return new ActiveDayHolder(view, listener);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_home_tab_bus_calender_item_deactive, parent, false);
            return new InactiveDayHolder(view, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Both holder types show the "HH:00" text and the before/after-noon label. The
            // position is stored so the holder's click handler knows which row was tapped.
            HourItem time = hours.get(position);

            if (holder instanceof InactiveDayHolder) {
                ((InactiveDayHolder) holder).dayText.setText(String.valueOf(time.getTime()));
                ((InactiveDayHolder) holder).dayOfWeekText.setText(time.getPeriod());
                ((InactiveDayHolder)holder).position =position;

            } else {
                ((ActiveDayHolder) holder).dayText.setText(String.valueOf(time.getTime()));
                ((ActiveDayHolder) holder).dayOfWeekText.setText(time.getPeriod());
                ((ActiveDayHolder)holder).position =position;
            }
        }catch (Exception ex){}
    }

    /**
     * Before any selection selectedPosition is -1, and ArrayList.get(-1) throws
     * IndexOutOfBoundsException, so both getters must be called only after a selection.
     */
    public String getSelectedTime(){
       return hours.get(selectedPosition).getTime();
    }
    public int getSelectedHour(){
        return hours.get(selectedPosition).getHour();
    }

public interface DayClickListener {
    void onDayClick(int position);
}

    public class ActiveDayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextViewSpecialCircleBackground dayText;
        public TextViewSpecial dayOfWeekText;
        int position;
        private DayClickListener listener;

        public ActiveDayHolder(View view, DayClickListener listener) {
            super(view);
            this.listener = listener;
            dayText = (TextViewSpecialCircleBackground) view.findViewById(R.id.day);
            dayOfWeekText = (TextViewSpecial) view.findViewById(R.id.dayOfWeek);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Updates the selection without refreshing the list, then hands the position to the
            // listener.
            selectedPosition=position;
            listener.onDayClick(position);
        }
    }

    public class InactiveDayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextViewSpecialPersianNumber dayText;
        public TextViewSpecial dayOfWeekText;
        int position;
        private DayClickListener listener;

        public InactiveDayHolder(View view, DayClickListener listener) {
            super(view);
            this.listener = listener;
            dayText = (TextViewSpecialPersianNumber) view.findViewById(R.id.day);
            dayOfWeekText = (TextViewSpecial) view.findViewById(R.id.dayOfWeek);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Same as the active holder: records the tapped position for the getters, then reports
            // it to the listener.
            selectedPosition=position;
            listener.onDayClick(position);
        }
    }
}
