/*
 * Builds the list of days for one calendar month relative to today and shows it in a seven-column
 * grid through DayAdapter. onCreateView fills the day list through loadDates before it creates the
 * adapter, and the adapter keeps a reference to that same list object, so indexes it reports line
 * up with it. A tap on a day comes back through onDateSelected and is handed to the host
 * TaxiChooseDateActivity as year, month, day and Julian day. setOffset has to be called before the
 * view is created for a month other than the current one to be shown.
 */
package com.talrilor.ticket.Home.Taxi.TaxiChooseDate;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import calendar.convert.CalendarHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.RtlGridLayoutManager;

public class ChooseDateFragment extends android.support.v4.app.Fragment implements DateSelectListener
{

    private View rootView;
    private RecyclerView dayList;
    private DayAdapter dayAdapter;
    /**
     * Months ahead of the current one; onCreateView passes its negation to loadDates, so 0 shows
     * this month and 1 shows the next.
     */
    private int offset = 0;
    private CalendarDayList dates = new CalendarDayList();
    private TaxiChooseDateActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_choose_fragment, container, false);

        // The fragment only works inside TaxiChooseDateActivity, and this must be assigned before
        // loadDates, which passes it to CalendarHelper.init.
        activity = (TaxiChooseDateActivity) getActivity();
        loadDates(-offset);
        dayList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The adapter reads the first entry of dates in its constructor, so loadDates must have
        // filled the list before this line.
        dayAdapter = new DayAdapter(activity,activity.getTodayDate(),activity.getDateParams(),dates,this);
        RtlGridLayoutManager rtlGridLayoutManager = new com.talrilor.ticket.View.RtlGridLayoutManager(activity,7);
        dayList.setLayoutManager(rtlGridLayoutManager);
        dayList.setAdapter(dayAdapter);
        return rootView;
    }
    @Override
    public void onDateSelected(int dateIndex)
    {
        // dateIndex is an index into dates, because the adapter subtracts its header cells before
        // reporting a position.
        activity.returnResult(dates.get(dateIndex).getYear(),dates.get(dateIndex).getMonth(),dates.get(dateIndex).getDay(),dates.get(dateIndex).getJulianDay());
    }

    public void loadDates(int offsetFromToday) {
        int month, year, dayOfWeek = 0;
        int daysCount;
        dates.clear();
        CalendarHelper.init(activity);
        CalendarType calendar = CalendarHelper.getCalendarType();
        PersianDate now = CalendarConverter.getToday(calendar);
        // Works in zero-based months: with today in month 11 and offsetFromToday -2, month becomes
        // 12, year gains 12/12 = 1 and month wraps to 0, then 1; with today in month 1 and
        // offsetFromToday 1, month is -1, wraps to 11 with year minus one, giving month 12.
        month = (int) (now.getMonth() - offsetFromToday - 1);
        year = (int) (now.getYear() + (month / 12));
        month = (month % 12);
        if (month < 0) {
            month += 12;
            year--;
        }
        month = (int) (month + 1);
        PersianDate firstOfMont = CalendarConverter.createDate(calendar, year, month, 1);
        PersianDate firstOfMonth = firstOfMont;
        long firstDate = CalendarConverter.toJulianDay(firstOfMonth);
        // The month length is the Julian day of the next month's first day minus this month's, and
        // month 12 rolls over to month 1 of the following year.
        daysCount = (int) (CalendarConverter.getJulianDay(calendar, month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1) - firstDate);
        dayOfWeek = CalendarConverter.getDayOfWeek(firstDate);
        long now_time = CalendarConverter.getTodayJulianDay();
        for (int i = 0; i < daysCount; i++) {
            CalendarDay calendarDay = new CalendarDay(year, month, i + 1);
            calendarDay.setJulianDay(i + firstDate);
            // Only the entry whose Julian day equals today's gets the today flag, so lists for
            // other months have none.
            if (i + firstDate == now_time)
            {
                calendarDay.setToday(true);
            }


            calendarDay.setDayOfWeek(dayOfWeek);
            dates.add(calendarDay);
            dayOfWeek++;
            if (dayOfWeek == 7)
                dayOfWeek = 0;

        }
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    /**
     * Returns null until loadDates has filled the list; the activity's selectMonth uses it to
     * caption the month.
     */
    public CalendarDay getFirstDate()
    {
        return dates.size() > 0 ? dates.get(0) : null;
    }
}
