/*
 * Builds a list of 90 calendar days starting today and shows it in a seven-column right-to-left
 * grid beside a six-column hour grid, then returns the chosen day and time. The incoming
 * CharterDateParams preselects the day, by its Julian day number, and the hour. A day tap only
 * moves the selection and updates the month caption. The first hour tap sends the result back
 * under "ParamsDataIntent", keeping the incoming direction. CalendarHelper.init is called before
 * the days are converted with CalendarHelper.getCalendarType().
 */
package com.talrilor.ticket.Home.Charter.CharterChooseDate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import app.params.callback.BaseActivity;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import calendar.convert.CalendarHelper;
import calendar.convert.PersianDate;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.Charter.CharterChooseDate.hours.DayAdapter;
import com.talrilor.ticket.Home.taxi.CalendarAdapter;
import com.talrilor.ticket.View.RtlGridLayoutManager;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

/**
 * Date and hour picker of a charter trip: the days from today on, then the 24 hours; picking an
 * hour returns the chosen day and "HH:mm" time in a CharterDateParams result.
 */
public class CharterChooseDateActivity extends BaseActivity implements CalendarAdapter.DayClickListener, DayAdapter.DayClickListener {

    /**
     * Number of days offered, counted from today; it is also the bound that a preselected day is
     * checked against.
     */
    private static final int DAYS_COUNT = 90;
    private CharterDateParams params;
    /**
     * Index i holds the Julian day today + i, so a day's position in the list equals its distance
     * from today.
     */
    private CalendarDayList dates = new CalendarDayList();
    private CalendarAdapter dateAdapter;
    private DayAdapter hourAdapter;
    private String[] monthNames;
    /**
     * Set on the first hour tap, so later taps during the 300 ms wait send no second result.
     */
    private boolean resultSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date_charter_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        monthNames = getResources().getStringArray(R.array.month_year);
        params = (CharterDateParams) getIntent().getSerializableExtra("ParamsDataIntent");

        CalendarHelper.init(this);
        long today = CalendarConverter.getTodayJulianDay();
        for (int i = 0; i < DAYS_COUNT; i++) {
            PersianDate date = CalendarConverter.fromJulianDay(CalendarHelper.getCalendarType(), today + i);
            CalendarDay day = new CalendarDay(date.getYear(), date.getMonth(), date.getDay(), CalendarConverter.getDayOfWeek(today + i), today + i);
            // Only position 0 is flagged as today.
            day.setToday(i == 0);
            dates.add(day);
        }
        RecyclerView dateList = (RecyclerView) findViewById(R.id.recyclerViewDate);
        dateList.setLayoutManager(new RtlGridLayoutManager(this, 7));
        dateAdapter = new CalendarAdapter(this, dates, this);
        dateList.setAdapter(dateAdapter);
        // The params carry a Julian day, so its difference from today is a list index. Example:
        // today + 5 gives 5, while a past day (-3) or one 90 or more days ahead falls back to
        // today at 0.
        int selected = (int) (params.getTimeMillis() - today);
        onDaySelected(selected < 0 || selected >= DAYS_COUNT ? 0 : selected);

        RecyclerView hourList = (RecyclerView) findViewById(R.id.recyclerViewHour);
        hourList.setLayoutManager(new RtlGridLayoutManager(this, 6));
        hourAdapter = new DayAdapter(this, this);
        // The incoming "HH:mm" label marks the hour already chosen, if there is one.
        hourAdapter.setSelectedHour(params.getLabel());
        hourList.setAdapter(hourAdapter);

        TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
        closePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });
    }

    @Override
    public void onDaySelected(int position) {
        dateAdapter.setSelectedPosition(position);
        CalendarDay day = dates.get(position);
        TextViewSpecialPersianNumber caption = (TextViewSpecialPersianNumber) findViewById(R.id.currentMonth);
        // Month numbers start at 1, hence month - 1 as the index into the month_year names.
        caption.setText(monthNames[day.getMonth() - 1] + " " + day.getYear());
    }

    /**
     * Only the first hour tap counts; the result is sent after 300 ms, as in the other date
     * pickers, so the highlighted hour is seen before the screen closes.
     */
    @Override
    public void onDayClick(int position) {
        // Runs before the guard, so the hour grid is redrawn on every tap, even after the result
        // is already on its way.
        hourAdapter.notifyDataSetChanged();
        if (resultSent)
            return;
        resultSent = true;
        // Day and time are read at tap time, so the delayed result carries them even if the
        // selection changes during the wait.
        final CalendarDay day = dates.get(dateAdapter.getSelectedPosition());
        final String time = hourAdapter.getSelectedTime();
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent returnIntent = new Intent();
                // The direction is copied from the incoming params, which tells the caller which
                // of its two dates this result fills.
                returnIntent.putExtra("ParamsDataIntent", new CharterDateParams(day.getYear(), day.getMonth(), day.getDay(), day.getJulianDay(), time, params.getDirection()));
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }, 300);
    }
}
