package com.talrilor.ticket.Home.Bus.BusChooseDate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.params.common.calendar.util.CalendarConverter;
import app.params.common.calendar.util.CalendarDay;
import app.params.common.calendar.util.CalendarDayList;
import app.params.common.calendar.util.CalendarHelper;
import app.params.common.calendar.PersianDate;
import app.params.common.calendar.CalendarType;
import com.bazargah.app.android.R;
import com.talrilor.ticket.View.RtlGridLayoutManager;

/**
 * One month page of the date picker, built from the month reached by moving back dayOffset months
 * from the current one.
 */
public class BusChooseDateFragment extends Fragment implements OnDaySelectedListener {

    private BusChooseDateActivity activity;
    private View rootView;
    private BusChooseDateAdapter adapter;
    private RecyclerView recyclerView;
    private CalendarDayList days = new CalendarDayList();
    private int dayOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_choose_fragment, container, false);
        activity = (BusChooseDateActivity) g();
        // dayOffset must be set before the view is created, since the days are loaded here.
        loadDays(-dayOffset);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new BusChooseDateAdapter(activity, activity.getToday(), activity.getParams(), days, this);
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(activity, 7);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDaySelected(final int position) {
        // The position is an index into days, not a grid cell index.
        activity.sendResult(days.get(position).getYear(), days.get(position).getMonth(), days.get(position).getDay(), days.get(position).getTimeMillis());
    }

	public void loadDays(int ignoreDays)
	{
		days.clear();
		CalendarHelper.setContext(activity);
        CalendarType calendarType = CalendarHelper.getCalendarType();
        PersianDate todayDate = CalendarConverter.getPersianToday(calendarType);
        // A negative ignoreDays moves forward by months; modulo 12 with a borrow below keeps month
        // in 1..12, e.g. month 1 moved back two gives month 11 of the year before.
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
        PersianDate startDate = CalendarConverter.toPersianDate(calendarType, year, month, 1);
        long timestamp = CalendarConverter.toMillis(startDate);
        long nextTimestamp = CalendarConverter.dateToMillis(calendarType, (month == 12) ? year + 1 : year, (month == 12) ? 1 : month + 1, 1);
        // Month length is the difference of the two first-day values, as in the activity.
        int monthLength = (int) (nextTimestamp - timestamp);
        int day = CalendarConverter.getWeekDay(timestamp);
        long today = CalendarConverter.getTodayMillis();
        for (int i = 0; i < monthLength; i++) {
            CalendarDay calendarDay = new CalendarDay(year, month, i + 1);
            calendarDay.setTimeMillis(timestamp + i);
            if (timestamp + i == today)
                calendarDay.setToday(true);
            calendarDay.setWeekDay(day);
            days.add(calendarDay);
            day++;
            // Week days wrap in 0..6.
            if (day == 7)
                day = 0;
        }
    }


    public void setDayOffset(int offset) {
        dayOffset = offset;
    }

    /**
     * Null while no days are loaded.
     */
    public CalendarDay getFirstDay() {
        if (days.size()>0)
            return days.get(0);
        return null;
    }
}
