/*
 * Shows one month of days in a seven-column grid and forwards a picked day to the hosting
 * BusChooseDateActivity. onCreateView loads the month selected by dayOffset, then builds the
 * adapter from that list together with the activity's today and date params. setDayOffset must be
 * called before the view is created for the offset to take effect. getFirstDay lets the activity
 * title the page with its month.
 */
package com.talrilor.ticket.Home.Bus.BusChooseDate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import calendar.convert.CalendarHelper;
import calendar.convert.PersianDate;
import calendar.convert.CalendarType;
import com.bazargah.app.android.R;
import com.talrilor.ticket.View.RtlGridLayoutManager;

public class BusChooseDateFragment extends Fragment implements OnDaySelectedListener {

    private BusChooseDateActivity activity;
    private View rootView;
    private BusChooseDateAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Reused across loads: loadDays clears it first, and it is shared with the adapter.
     */
    private CalendarDayList days = new CalendarDayList();
    /**
     * Months ahead of the current month; 0 shows the current month.
     */
    private int dayOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_choose_fragment, container, false);
        // Set before loadDays, which needs it for CalendarHelper.init.
        activity = (BusChooseDateActivity) getActivity();
        // Days must be loaded before the adapter is built, because its constructor reads the first
        // day.
        loadDays(-dayOffset);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new BusChooseDateAdapter(activity, activity.getToday(), activity.getDateParams(), days, this);
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(activity, 7);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDaySelected(final int position) {
        activity.sendResult(days.get(position).getYear(), days.get(position).getMonth(), days.get(position).getDay(), days.get(position).getJulianDay());
    }

	public void loadDays(int ignoreDays)
	{
		days.clear();
		CalendarHelper.init(activity);
        CalendarType calendarType = CalendarHelper.getCalendarType();
        PersianDate todayDate = CalendarConverter.getToday(calendarType);
        // Target month, zero-based; ignoreDays is -dayOffset, so e.g. month 11 with offset 2 gives
        // 12, which wraps to month 0 of the next year and then to month 1. A negative result
        // borrows from the year.
        int month = todayDate.getMonth() - ignoreDays - 1;
        int year = todayDate.getYear();
        year = year + (month / 12);
        month = (month % 12);
        if (month < 0)
        {
            year--;
            month += 12;
        }
        month += 1;
        PersianDate startDate = CalendarConverter.createDate(calendarType, year, month, 1);
        long timestamp = CalendarConverter.toJulianDay(startDate);
        long nextTimestamp = CalendarConverter.getJulianDay(calendarType, (month == 12) ? year + 1 : year, (month == 12) ? 1 : month + 1, 1);
        int monthLength = (int) (nextTimestamp - timestamp);
        // Week day of day 1, advanced and wrapped at 7 for each following day.
        int day = CalendarConverter.getDayOfWeek(timestamp);
        long today = CalendarConverter.getTodayJulianDay();
        for (int i = 0; i < monthLength; i++) {
            CalendarDay calendarDay = new CalendarDay(year, month, i + 1);
            calendarDay.setJulianDay(timestamp + i);
            if (timestamp + i == today)
                calendarDay.setToday(true);
            calendarDay.setDayOfWeek(day);
            days.add(calendarDay);
            day++;
            if (day == 7)
                day = 0;
        }
    }


    public void setDayOffset(int offset) {
        dayOffset = offset;
    }

    public CalendarDay getFirstDay() {
        if (days.size()>0)
            return days.get(0);
        return null;
    }
}
