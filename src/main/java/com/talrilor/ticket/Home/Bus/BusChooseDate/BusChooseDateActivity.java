/*
 * Shows a month calendar pager plus today and tomorrow shortcuts, and returns the picked date to
 * the caller. onCreate reads the current choice from the Intent extra "ParamsDataIntent" and turns
 * it into a starting page. It then fills the today/tomorrow captions with updateCaptions and
 * builds the pager, whose fragments read getToday and getDateParams back from this activity. The
 * month arrows, page scrolls and initial setup all go through updateMonthSelection, which keeps
 * pageIndex and the arrow colours in step with the pager. Every way of picking a date ends in
 * sendResult, which sends at most one result and closes the screen.
 */
package com.talrilor.ticket.Home.Bus.BusChooseDate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import app.params.callback.BaseActivity;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarHelper;
import calendar.convert.PersianDate;
import calendar.convert.CalendarType;
import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class BusChooseDateActivity extends BaseActivity{
    private TextViewFontIcon nextButton;
    private TextViewFontIcon backButton;
    private ViewPager pager;
    /**
     * Filled by updateCaptions and null until it runs; the today box click handler and the
     * fragments' adapters read it.
     */
    private CalendarDay today = null;
    /**
     * The day after today: taken from the current month, or from the first of the next month when
     * today is the month's last day.
     */
    private CalendarDay tomorrow = null;
    /**
     * Indexed by month - 1, since month values run from 1 to 12.
     */
    private String[] monthNames;
    /**
     * Indexed by day of week 0 to 6, as returned by CalendarConverter.getDayOfWeek and wrapped at
     * 7 in updateCaptions.
     */
    private String[] weekDays;
    private BusChooseDatePagerAdapter adapter;

    private BusDateParams params;

    /**
     * CalendarHelper.init runs before each lookup so the calendar type is read for this context.
     */
    private int getCurrentMonth()
    {
    	CalendarHelper.init(this);
        return CalendarConverter.getToday(CalendarHelper.getCalendarType()).getMonth();
    }

    private int getCurrentYear()
    {
    	CalendarHelper.init(this);
        return CalendarConverter.getToday(CalendarHelper.getCalendarType()).getYear();
    }

    public BusDateParams getDateParams()
    {
        return params;
    }

    public CalendarDay getToday() {
        return today;
    }

    @SuppressWarnings("deprecation")
	public void updateCaptions() {
    	CalendarHelper.init(this);
        CalendarType calendarType = CalendarHelper.getCalendarType();
        PersianDate currentDate = CalendarConverter.getToday(calendarType);
        // Shifts to a zero-based month and normalizes it; with no offset this gives back the same
        // month, e.g. month 7 becomes 6, stays 6, and becomes 7 again.
        int month = currentDate.getMonth() - 1;
        int year = currentDate.getYear();
        year += month / 12;
        month = month % 12;
        if (month < 0)
        {
            year--;
            month += 12;
        }
        month += 1;
        int dayOfWeek;
        long timestamp;
        PersianDate fromDate = CalendarConverter.createDate(calendarType, year,month, 1);
        timestamp = CalendarConverter.toJulianDay(fromDate);
        // Month length is the gap between Julian days of consecutive first days; for month 12 the
        // next first day is month 1 of year + 1.
        int monthLength =  (int) (CalendarConverter.getJulianDay(calendarType, (month ==12) ? year + 1 : year, (month == 12) ? 1 : month + 1, 1) - timestamp);
        dayOfWeek = CalendarConverter.getDayOfWeek(timestamp);
        long today = CalendarConverter.getTodayJulianDay();
        // Walks the month from day 1, advancing the week day in step; the day after the one
        // matching today becomes tomorrow and ends the loop.
        for (int day = 0; day < monthLength;day++)
        {
            CalendarDay calendarDay = new CalendarDay(year, month, day + 1);
            calendarDay.setJulianDay(timestamp + day);
            calendarDay.setDayOfWeek(dayOfWeek);
            // A day matches today only when its day value equals getTodayJulianDay exactly.
            if (timestamp + day == today) {
                calendarDay.setToday(true);
                this.today = calendarDay;
            }
            else
            if (this.today!=null) {
                this.tomorrow = calendarDay;
                break;
            }
            dayOfWeek++;
            if (dayOfWeek == 7)
                dayOfWeek = 0;
        }
        // today is the last day of the month, so tomorrow is the first day of the next month
        if (tomorrow==null)
        {
            // Builds the first day of the next month: the 1-based month read as zero-based is
            // already the next one, e.g. 12 becomes 0 with year + 1, then 1.
            month = fromDate.getMonth() + 1 - 1;
            year = fromDate.getYear();
            year += month / 12;
            month = month % 12;
            if (month < 0)
            {
                year--;
                month += 12;
            }
            month += 1;
            PersianDate todayNetxt = CalendarConverter.createDate(calendarType, year, month, 1);
            timestamp = CalendarConverter.toJulianDay(todayNetxt);
            dayOfWeek = CalendarConverter.getDayOfWeek(timestamp);
            CalendarDay calendarDay = new CalendarDay(year, month, 1);
            calendarDay.setJulianDay(timestamp);
            calendarDay.setDayOfWeek(dayOfWeek);
            this.tomorrow = calendarDay;
        }
        TextViewSpecialPersianNumber todayCaption = (TextViewSpecialPersianNumber) findViewById(R.id.today_caption);
        // Caption reads week day, day, month name and year, and needs this.today to have been set
        // above.
        todayCaption.setText(Html.fromHtml("<span>" + weekDays[this.today.getDayOfWeek()] + "</span>" + " ، " + "<span>" + this.today.getDay() + "</span>" +" "+ "<span>" +  monthNames[this.today.getMonth() - 1] + "</span>" + " ،" + "<span>" + this.today.getYear()));
        TextViewSpecialPersianNumber tomorrowCaption = (TextViewSpecialPersianNumber) findViewById(R.id.tomorrow_caption);
        tomorrowCaption.setText(Html.fromHtml("<span>" + weekDays[this.tomorrow.getDayOfWeek()] + "</span>" + " ، " + "<span>" + this.tomorrow.getDay() + "</span>" +" "+ "<span>" +  monthNames[this.tomorrow.getMonth() - 1] + "</span>" + " ،" + "<span>" + this.tomorrow.getYear()));
    }
    /**
     * Makes repeated taps during the delay produce only one result.
     */
    private boolean resultSent = false;
    /**
     * Callers pass a Julian day number as timeMillis, which the day adapter later compares with
     * getJulianDay. After 300 ms the activity sets RESULT_OK with a new BusDateParams under
     * "ParamsDataIntent" and finishes.
     */
    public void sendResult(final int year, final int month, final int day,final long timeMillis) {
        if (!resultSent) {
            resultSent = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    data.putExtra("ParamsDataIntent", new BusDateParams(year,month,day,timeMillis));
                    BusChooseDateActivity.this.setResult(Activity.RESULT_OK, data);
                    BusChooseDateActivity.this.finish();
                }
            }, 300);

        }
    }
    /**
     * Current page as stored by updateMonthSelection; the arrow handlers keep it within 0 to 2.
     */
    private int pageIndex = 0;

    /**
     * Sets the month caption from the fragment at the given item, then mirrors the item: 0 becomes
     * 2, 2 becomes 0, 1 stays 1, and any other value becomes 2. The mirrored value is stored in
     * pageIndex and drives the arrow colours and, when move is true, the pager position.
     */
    public void updateMonthSelection(int item, boolean move) {
        if (adapter.getFragment(item) != null) {
            // getFirstDay is null when the fragment holds no days, and the caption is then left
            // unchanged.
            CalendarDay day = adapter.getFragment(item).getFirstDay();
            if (day != null)
            {
                TextViewSpecialPersianNumber currentMonth = (TextViewSpecialPersianNumber) findViewById(R.id.currentMonth);
                currentMonth.setText(Html.fromHtml("<span>" + monthNames[day.getMonth() - 1] + "</span>" + " ،" + "<span>" + day.getYear()));

            }
        }
        if (item == 2 || item == 1)
            item = 2 - item;
        else
            item = 2;
        pageIndex = item;
        // At 0 the back arrow, and at 2 the next arrow, get colorWhiteDark; each is the arrow
        // whose click handler does nothing at that index.
        if (item == 0) {
            nextButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            backButton.setTextColor(getResources().getColor(R.color.colorWhiteDark));
        } else if (item == 1) {
            nextButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            backButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
        } else if (item == 2) {
            nextButton.setTextColor(getResources().getColor(R.color.colorWhiteDark));
            backButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
        }
        if (move)
            pager.setCurrentItem(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date_bus_layout);
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            nextButton = (TextViewFontIcon) findViewById(R.id.nextMonth);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bounded by 2, the highest index updateMonthSelection stores.
                    if (pageIndex < 2) {
                        pageIndex++;
                        updateMonthSelection(pageIndex, true);
                    }
                }
            });
            backButton = (TextViewFontIcon) findViewById(R.id.backMonth);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageIndex > 0) {
                        pageIndex--;
                        updateMonthSelection(pageIndex, true);
                    }
                }
            });
            LinearLayout todayBox = (LinearLayout) findViewById(R.id.layoutToday);
            LinearLayout tomrrowBox = (LinearLayout) findViewById(R.id.layoutTomorrow);
            todayBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendResult(today.getYear(), today.getMonth(),today.getDay(),today.getJulianDay());
                }
            });
            tomrrowBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendResult(tomorrow.getYear(), tomorrow.getMonth(),tomorrow.getDay(),tomorrow.getJulianDay());
                }
            });
            monthNames = getResources().getStringArray(R.array.month_year);
            weekDays = getResources().getStringArray(R.array.week_days);
            // The caller must supply a BusDateParams here, since getYear and getMonth are read
            // right away.
            params = (BusDateParams) getIntent().getSerializableExtra("ParamsDataIntent");
            // Starting page is the month distance from now, adding 12 when the chosen year is
            // later. E.g. current month 11 with chosen month 1 of next year gives 1 + 12 - 11 = 2,
            // which updateMonthSelection mirrors to pager item 0.
            if (getCurrentYear() < params.getYear())
            {
                pageIndex = (params.getMonth() + 12) - getCurrentMonth();
            }
            else {
                pageIndex = params.getMonth() - getCurrentMonth();
            }
            // Runs before the pager is built so that today is set before any fragment asks for it.
            updateCaptions();
            pager = (ViewPager) findViewById(R.id.pager);
            adapter = new BusChooseDatePagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Keeps caption, pageIndex and arrow colours in step while swiping, without
                    // moving the pager.
                    updateMonthSelection(position, false);
                }

                @Override
                public void onPageSelected(int state) {

                }
            });
            // Keeps up to three pages on each side of the current one alive.
            pager.setOffscreenPageLimit(3);
            updateMonthSelection(pageIndex, true);

            TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
            closePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage(null);
                }
            });
        }catch (Exception ex)
        {

        }
    }
}
