/*
 * Adapts one month's day list to a seven-column grid: the first row shows week-day names, blank
 * cells pad up to the first day's column, and every later cell shows one day. Binding decides per
 * cell whether it can be tapped by storing the day's list index in the holder, or -1 for names,
 * padding and blocked days. A tap repaints the cell and reports that index through
 * DateSelectListener. The day whose Julian day matches the value held in TaxiDateParams is drawn
 * highlighted and remembered in selectedHolder, so a later tap can clear its colors.
 */
package com.talrilor.ticket.Home.Taxi.TaxiChooseDate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private String[] weekDayNames;
    public CalendarDayList dates;
    private int headerOffset = 0;
    private CalendarDay today;
    private TaxiDateParams params;
    private DateSelectListener listener;
    /**
     * Set only while binding the day that matches params; onClick restores its colors but does not
     * replace it with the tapped holder.
     */
    private DayViewHolder selectedHolder = null;
    private int whiteColor;
    private int grayColor;
    private int grayDarkColor;
    private int blueColor;
    private int errorColor;

    public DayAdapter(Context context,CalendarDay today,TaxiDateParams params,CalendarDayList dates,DateSelectListener listener)
    {
        this.dates = dates;
        this.today = today;
        this.params = params;
        // one row of week-day names, then empty cells up to the first day's week day
        this.headerOffset = dates.get(0).getDayOfWeek() + 7;
        this.listener = listener;
        weekDayNames = context.getResources().getStringArray(R.array.week_days);
        whiteColor = context.getResources().getColor(R.color.colorWhite);
        grayColor = context.getResources().getColor(R.color.colorGray);
        grayDarkColor = context.getResources().getColor(R.color.colorGrayDark);
        blueColor = context.getResources().getColor(R.color.colorBlue);
        errorColor = context.getResources().getColor(R.color.colorError);
    }


    public class DayViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener
    {
        TextViewSpecialPersianNumber dayText;
        View cell;
        int position;

        public DayViewHolder(View itemView)
        {
            super(itemView);
            dayText = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.day);
            cell = itemView;
            // Each cell acts as its own click listener and reads the index stored in it during the
            // latest bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Week-day names, padding and blocked days hold -1, so tapping them does nothing.
            if(position >= 0)
            {
                if(selectedHolder!=null)
                {
                    selectedHolder.dayText.setTextColor( grayDarkColor);
                    selectedHolder.cell.setBackgroundColor(whiteColor);
                }
                dayText.setTextColor(whiteColor);
                cell.setBackgroundColor(blueColor);
                // The host then closes after a short delay, during which this cell stays painted
                // blue.
                listener.onDateSelected(position);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Example: a 30-day month starting on week day 3 needs 30 + 10 = 40 cells.
        return dates.size() + headerOffset;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i)
    {
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_choose_date_item_choosed, parent, false);
        return new DayViewHolder(header);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final DayViewHolder vh = (DayViewHolder) holder;
        if(position < 7 )
        {
            vh.position = -1;
            // Positions 0 to 6 index weekDayNames directly, so the array needs at least seven
            // entries.
            vh.dayText.setText( weekDayNames[position]);
            vh.dayText.setTextColor(grayColor);
            vh.cell.setBackgroundColor(whiteColor);
        }
        else if(position < headerOffset)
        {
            vh.position = -1;
            // Holders are reused, so the text is cleared here in case the holder showed a day
            // before.
            vh.dayText.setText("");
            vh.cell.setBackgroundColor(whiteColor);
        }
        else
        {
            CalendarDay date = dates.get(position - headerOffset);
            // The activity's returnResult fills this field with getJulianDay(), which is why it is
            // compared with a Julian day here.
            if(date.getJulianDay() ==params.getTimeMillis())
            {
                selectedHolder = vh;
                vh.position =  position - headerOffset;
                vh.dayText.setText(String.valueOf( date.getDay()));
                vh.dayText.setTextColor(whiteColor);
                vh.cell.setBackgroundColor(blueColor);
            }
            else
            {
                // the last column of each week is shown in the error color
                int weekDay =  (position + 1) % 7;
                // Example: position 13 gives (13 + 1) % 7 = 0, the seventh cell of the second row;
                // such days before today get -1 and cannot be tapped.
                if(weekDay == 0 && date.getJulianDay() < today.getJulianDay())
                {
                    vh.position = -1;
                    vh.dayText.setText( String.valueOf( date.getDay()));
                    vh.dayText.setTextColor(errorColor);
                }
                else
                {
                    // Last-column days from today onward stay tappable, and the 60-day window
                    // below is not checked for them.
                    if(weekDay == 0 )
                    {
                        vh.position =  position - headerOffset;
                        vh.dayText.setText( String.valueOf( date.getDay()));
                        vh.dayText.setTextColor(errorColor);
                    }
                    else
                    {
                        // only days from today up to 60 days ahead can be chosen
                        if(date.getJulianDay() < today.getJulianDay() || date.getJulianDay() > today.getJulianDay() + 60)
                        {
                            // With today at Julian day J, days J - 1 and J + 61 land here, shown
                            // gray and not tappable.
                            vh.position = -1;
                            vh.dayText.setText(String.valueOf( date.getDay()));
                            vh.dayText.setTextColor(grayColor);
                        }
                        else
                        {
                            vh.position = position-headerOffset;
                            vh.dayText.setText(String.valueOf( date.getDay()));
                            vh.dayText.setTextColor(grayDarkColor);
                        }
                    }
                }
                // Every non-selected day cell gets a white background, which clears any blue left
                // on a reused holder.
                vh.cell.setBackgroundColor(whiteColor);
            }
        }
    }
}
