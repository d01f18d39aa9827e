/*
 * Hosts the date picker: it reads the current selection from the launching intent, works out today
 * and tomorrow for two quick-pick rows, and pages through month grids with a ViewPager fed by
 * MonthPagerAdapter. ChooseDateFragment reads getTodayDate and getDateParams in onCreateView, so
 * onCreate loads params and runs updateDateCaptions before attaching the pager adapter. The today
 * row, the tomorrow row and a tap in a month grid all end in returnResult, which sends one
 * TaxiDateParams back under the key that onCreate reads from and finishes the activity.
 * selectMonth keeps the month caption, the arrow colors and currentPage in step with the pager.
 */
package com.talrilor.ticket.Home.Taxi.TaxiChooseDate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import app.params.callback.BaseActivity;
import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class TaxiChooseDateActivity extends BaseActivity
{
    private String[] weekDayNames;
    private String[] monthNames;
    private TaxiDateParams params;
    private MonthPagerAdapter calendarAdapter;
    private ViewPager pager;
    private CalendarDay todayDate = null;
    private CalendarDay tomorrowDate = null;
    private TextViewFontIcon backMonthIcon;
    private TextViewFontIcon nextMonthIcon;
    /**
     * Holds a page value from 0 to 2; the arrow handlers only change it inside that range before
     * calling selectMonth.
     */
    private int currentPage = 0;
    /**
     * Calls CalendarHelper.init on every call, then returns today's month in the configured
     * calendar type.
     */
    private int currentMonth()
    {
        CalendarHelper.init(this);
        return CalendarConverter.getToday(CalendarHelper.getCalendarType()).getMonth();
    }
    private int currentYear()
    {
        CalendarHelper.init(this);
        return CalendarConverter.getToday(CalendarHelper.getCalendarType()).getYear();
    }
    public TaxiDateParams getDateParams()
    {
        return params;
    }
    public CalendarDay getTodayDate()
    {
        return todayDate;
    }
    /**
     * Set by the first returnResult, so taps made during the 300 ms delay send nothing more.
     */
    private boolean resultSent = false;
    public void updateDateCaptions()
    {
        CalendarHelper.init(this);
        CalendarType calendar = CalendarHelper.getCalendarType();

        PersianDate now = CalendarConverter.getToday(calendar);
        // For any month from 1 to 12, month - 1 is 0 to 11, so year gains 0 and the month is
        // unchanged: this block reproduces today's month and year.
        int month = (int) (now.getMonth() - 1);
        int year = (int) (now.getYear() + (month / 12));
        month = (month % 12);
        if (month < 0)
        {
            month += 12;
            year--;
        }
        month = (int)(month + 1);

        int offset;
        int dayOfWeek;

        PersianDate firstOfMont = CalendarConverter.createDate(calendar, year, month, 1);
        long firstDate = CalendarConverter.toJulianDay(firstOfMont);
        int daysCount = (int) (CalendarConverter.getJulianDay(calendar, month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1) - firstDate);
        dayOfWeek = CalendarConverter.getDayOfWeek(firstDate);
        long now_time = CalendarConverter.getTodayJulianDay();

        // When today's Julian day is found it becomes todayDate; the next pass takes tomorrowDate
        // and stops, and tomorrow already has the right week day because dayOfWeek advanced at the
        // end of today's pass.
        for (offset = 0; offset < daysCount; offset++)
        {
            CalendarDay calendarDay = new CalendarDay(year, month, offset + 1);
            calendarDay.setJulianDay(offset + firstDate);
            calendarDay.setDayOfWeek(dayOfWeek);
            if (offset + firstDate == now_time)
            {
                calendarDay.setToday(true);
                todayDate = calendarDay;
            }
            else if (todayDate != null)
            {
                tomorrowDate = calendarDay;
                break;
            }
            dayOfWeek++;
            if (dayOfWeek == 7) dayOfWeek = 0;
        }
        // today is the last day of the month, so tomorrow is the first day of the next one
        if(tomorrowDate == null)
        {
            // The one-based month read as zero-based is the next month: month 12 gives year + 12 /
            // 12 and month 0, then 1; month 5 gives month 6 in the same year.
            month = (int) (firstOfMont.getMonth() + 1 - 1);
            year = (int) (firstOfMont.getYear() + (month / 12));
            month = (month % 12);
            if (month < 0)
            {
                month += 12;
                year--;
            }
            month = (int) (month + 1);
            long firstDate2 = CalendarConverter.toJulianDay(CalendarConverter.createDate(calendar, year, month, 1));
            dayOfWeek = CalendarConverter.getDayOfWeek(firstDate2);
            CalendarDay tom = new CalendarDay(year, month, 1);
            tom.setJulianDay(firstDate2);
            tom.setDayOfWeek(dayOfWeek);
            tomorrowDate = tom;
        }
        TextViewSpecialPersianNumber todayCaption = (TextViewSpecialPersianNumber) findViewById(R.id.today_caption);
        // Needs todayDate to have been found above; the week day indexes weekDayNames and month -
        // 1 indexes monthNames, and onCreate loads both arrays before calling this.
        todayCaption.setText(Html.fromHtml("<span>" + weekDayNames[todayDate.getDayOfWeek()] + "</span> ، <span>" + todayDate.getDay() + "</span> <span>" + monthNames[todayDate.getMonth() - 1] + "</span> ،<span>" + todayDate.getYear()));
        TextViewSpecialPersianNumber tomorrowCaption = (TextViewSpecialPersianNumber) findViewById(R.id.tomorrow_caption);
        tomorrowCaption.setText(Html.fromHtml("<span>" + weekDayNames[tomorrowDate.getDayOfWeek()] + "</span> ، <span>" + tomorrowDate.getDay() + "</span> <span>" + monthNames[tomorrowDate.getMonth() - 1] + "</span> ،<span>" + tomorrowDate.getYear()));

    }
    /**
     * tm is stored as the timeMillis field; every caller here passes a getJulianDay() value.
     */
    public void returnResult(final int year,final int month,final  int day,final long tm)
    {
        if(!resultSent)
        {
            resultSent = true;
            // The Handler posts to the looper of the calling thread; all callers are click
            // handlers, and the tapped cell keeps its highlight for these 300 ms before the
            // activity finishes.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent returnIntent = new Intent();
                    // Uses the same extra key that onCreate reads its starting params from.
                    returnIntent.putExtra("ParamsDataIntent", new TaxiDateParams(year,month,day,tm));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }, 300);

        }
    }
    public void selectMonth(int position,boolean animate)
    {
        // getFragment can return null for a page not created yet, and then the month caption is
        // left unchanged.
        if(calendarAdapter.getFragment(position) != null)
        {
            CalendarDay currentDate = calendarAdapter.getFragment(position).getFirstDate();
            if (currentDate != null) {
                TextViewSpecialPersianNumber currentDateCaption = (TextViewSpecialPersianNumber) findViewById(R.id.currentMonth);
                currentDateCaption.setText(Html.fromHtml("<span>" + monthNames[currentDate.getMonth() - 1] + "</span> ،<span>" + currentDate.getYear()));
            }
        }
        // Maps pager position 0 to 2, 1 to 1, 2 to 0, and any other value to 2.
        currentPage = position == 2 || position == 1 ? 2 - position : 2;
        switch (currentPage)
        {
            // In each case, the arrow colored colorWhiteDark is the one whose click handler in
            // onCreate does nothing at that page value.
            case 0:
                nextMonthIcon.setTextColor( getResources().getColor(R.color.colorGrayDark));
                backMonthIcon.setTextColor( getResources().getColor(R.color.colorWhiteDark));
                break;
            case 1:
                nextMonthIcon.setTextColor( getResources().getColor(R.color.colorGrayDark));
                backMonthIcon.setTextColor( getResources().getColor(R.color.colorGrayDark));
                break;
            case 2:
                nextMonthIcon.setTextColor( getResources().getColor(R.color.colorWhiteDark));
                backMonthIcon.setTextColor( getResources().getColor(R.color.colorGrayDark));
                break;
        }
        // onPageScrolled passes false, so updates made while the user drags never call
        // setCurrentItem back on the pager.
        if(animate)
            pager.setCurrentItem(currentPage);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_choose_date_bus_layout);
        // All setup runs in one try block, so an exception at any step skips every later step with
        // no message.
        try
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            nextMonthIcon = (TextViewFontIcon) findViewById(R.id.nextMonth);
            nextMonthIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(currentPage < 2 )
                    {
                        currentPage++;
                        selectMonth(currentPage,true);
                    }
                }
            });
            backMonthIcon = (TextViewFontIcon) findViewById(R.id.backMonth);
            backMonthIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(currentPage > 0)
                    {
                        currentPage--;
                        selectMonth(currentPage,true);
                    }
                }
            });

            LinearLayout layoutToday = (LinearLayout) findViewById(R.id.layoutToday);
            LinearLayout layoutTomorrow = (LinearLayout) findViewById(R.id.layoutTomorrow);
            layoutToday.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Depends on updateDateCaptions having set todayDate earlier in onCreate.
                    returnResult(todayDate.getYear(),todayDate.getMonth(),todayDate.getDay(),todayDate.getJulianDay());
                }
            });
            layoutTomorrow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    returnResult(tomorrowDate.getYear(),tomorrowDate.getMonth(),tomorrowDate.getDay(),tomorrowDate.getJulianDay());
                }
            });
            monthNames = getResources().getStringArray(R.array.month_year);
            weekDayNames = getResources().getStringArray(R.array.week_days);
            // The launching intent must carry this extra, since its year and month are read on the
            // next line.
            params =(TaxiDateParams)getIntent().getSerializableExtra("ParamsDataIntent");
            // Example: today in month 11 of year Y with params in month 1 of Y + 1 gives 13 - 11 =
            // 2; params in month 11 of Y gives 0.
            currentPage = (currentYear() < params.getYear() ? params.getMonth()  + 12 : params.getMonth()) - currentMonth();
            // Runs before the pager adapter is set so that fragments created by the pager find
            // todayDate already set.
            updateDateCaptions();
            pager  = (ViewPager) findViewById(R.id.pager);
            calendarAdapter = new MonthPagerAdapter(this, getSupportFragmentManager());
            pager.setAdapter(calendarAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float l, int d) {
                    selectMonth(position,false);

                }

                @Override
                public void onPageSelected(int d) {
                }
            });
            // The ViewPager keeps up to three pages on each side of the current one created.
            pager.setOffscreenPageLimit(3);
            // Moves the pager to the page mapped from the starting value and paints the caption
            // and arrows to match.
            selectMonth(currentPage,true);
            TextViewFontIcon ivClosePage = (TextViewFontIcon) findViewById(R.id.closePage);
            ivClosePage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    closePage(null);
                }
            });
        }
        catch (Exception e)
        {

        }
    }
}
