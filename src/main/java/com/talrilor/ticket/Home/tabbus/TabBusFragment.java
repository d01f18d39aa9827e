/*
 * Runs the bus tab of the home screen, where the user picks a source and a destination, chooses a
 * travel day from a horizontal strip of upcoming days, and starts a search through HomeActivity.
 * onCreateView inflates the layout, wires the click handlers, builds the day list with
 * setupCalendar and fills the month and year labels from the selected day. The search,
 * date-chooser and label code share three pieces of state: the day list, the CalendarAdapter's
 * selected position and todayMillis. The swap button keeps the notFound flag across an
 * asynchronous destination request, so only one swap runs at a time and a failed match can be
 * reported.
 */
package com.talrilor.ticket.Home.tabbus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import b.a.a.VolleyError;
import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import calendar.convert.CalendarHelper;
import app.model.menu.MenuItem;
import app.ticket.destination.DestinationList;
import app.ticket.destination.DestinationLoader;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Home.taxi.ads.AdClickListener;
import com.talrilor.ticket.Home.taxi.ads.AdsAdapter;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class TabBusFragment extends Fragment implements CalendarAdapter.DayClickListener, DestinationLoader.DestinationCallback, AdClickListener {

    /**
     * Upcoming days shown in the strip, with today at index 0; CalendarAdapter selections are
     * indexes into this list.
     */
    private CalendarDayList days = new CalendarDayList();
    /**
     * Kept across loadMonth calls so that the days of later months are added once today has been
     * passed; setupCalendar resets it.
     */
    private boolean todayReached = false;
    private HomeActivity activity;
    private String[] weekDayNames;
    private String[] monthNames;
    private CalendarAdapter calendarAdapter;
    private LinearLayoutManager layoutManager;

    private TextViewSpecial sourceView;
    private TextViewSpecial destinationView;
    private TextViewSpecial sourceHint;
    private TextViewSpecial destinationHint;
    private ImageView replaceButton;
    private View rootView;
    private View dataView;
    private View loadingView;
    // set while a swap request runs; still set after the response means the reversed route was not found
    private boolean notFound = false;
    /**
     * Today's Julian day number as set by loadMonth; passed to openBusService together with the
     * chosen day.
     */
    private long todayMillis = 0;

    private void setupAds() {
        try {
        // The ad strip is only set up when HomeActivity's static taxiStations list is non-empty;
        // any exception leaves the strip without an adapter.
        if (HomeActivity.taxiStations !=null && HomeActivity.taxiStations.size() > 0) {
            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerViewAds);
            AdsAdapter viewAdapter = new AdsAdapter(activity,HomeActivity. taxiStations, this, activity.getScreenWidth());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(viewAdapter);
        }
        }
        catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_home_tab_bus, container, false);
        activity = (HomeActivity) getActivity();
        monthNames = getActivity().getResources().getStringArray(R.array.month_year);
        weekDayNames = getActivity().getResources().getStringArray(R.array.week_days);
        dataView = rootView.findViewById(R.id.data_view);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        replaceButton = rootView.findViewById(R.id.replace_change_source_destination);
        sourceView = rootView.findViewById(R.id.source);
        sourceHint = rootView.findViewById(R.id.sourceHint);
        // The hints stay hidden until setSource or setDestination puts a value in the matching
        // field.
        sourceHint.setVisibility(View.GONE);
        destinationView = rootView.findViewById(R.id.destination);
        destinationHint = rootView.findViewById(R.id.destinationHint);
        destinationHint.setVisibility(View.GONE);

        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openBusSearch();
            }
        });

        destinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A source is required first, because its text is what openBusSearchState
                // receives.
                if (sourceView.getText().toString().isEmpty())
                    showSourceEmptyMessage();
                else
                {
                    activity.openBusSearchState(sourceView.getText().toString());
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClick();
            }
        });

        ((RelativeLayout) rootView.findViewById(R.id.layoutDateChoose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the selected day's year, month, day and Julian day to the date chooser.
                CalendarDay day = days.get(calendarAdapter.getSelectedPosition());
                activity.openBusChooseDate(day.getYear(),day.getMonth() ,day.getDay(),day.getJulianDay());
            }
        });

        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only when both fields are filled and no swap request is pending; notFound
                // is set first, so further taps are ignored until a response or an error clears
                // it.
                if (!destinationView.getText().toString().isEmpty() && !sourceView.getText().toString().isEmpty() && !notFound)
                {
                    notFound = true;
                    searchTickets();
                }
            }
        });

        // setupCalendar must run before updateMonthYear, which reads the adapter's selected day.
        setupCalendar();
        updateMonthYear();

        refreshHome();
        setupAds();
        return rootView;
    }

    @Override
    public void onAdClick(MenuItem item) {
        try {
            // Items with isExecuteOut false go to HomeActivity's deep-link handler; the others
            // open their link with ACTION_VIEW, and a failure such as no app handling the link is
            // swallowed.
            if (!item.isExecuteOut())
                activity.handleDeepLink(item.getLinkExecute());
            else {
                final Intent intentActions = new Intent(Intent.ACTION_VIEW);
                intentActions.setData(Uri.parse(item.getLinkExecute()));
                startActivity(intentActions);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Fetches the destination list for the current destination text; onDestinationsLoaded allows
     * the swap only if the current source appears in that list.
     */
    private void searchTickets() {
        try {
            showLoading();
            DestinationLoader taxiOriginLoader = new DestinationLoader();
            taxiOriginLoader.fetchDestinations(getActivity(), this, getDestination());
        } catch (Exception ex) {
            // A synchronous failure only hides the spinner; the asynchronous outcomes are handled
            // in the callbacks.
            hideLoading();
        }

    }

    @Override
    public void onError(VolleyError error) {
        hideLoading();
        // Clearing the flag after an error lets the next swap run.
        notFound = false;
    }

    @Override
    public void onDestinationsLoaded(DestinationList response) {
        hideLoading();
        try {
            String source = getSource();
            for (int i = 0; i < response.size(); i++) {
                // Example: with source A and destination B, if the list loaded for B contains "a",
                // the case-insensitive match swaps the fields to source B and destination A.
                if (response.get(i).equalsIgnoreCase(source)) {
                    setSource(getDestination());
                    setDestination(source);
                    // Turns the swap icon half a turn about its centre over 200 ms; setFillAfter
                    // keeps it at 180 degrees, and every swap starts again from 0.
                    RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setRepeatCount(0);
                    rotate.setDuration(200);
                    rotate.setFillAfter(true);
                    replaceButton.startAnimation(rotate);
                    notFound = false;
                    break;
                }
            }
            // Still true only when no entry matched, so the not-found snackbar appears and the
            // fields stay unchanged.
            if (notFound) {
                SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content), activity.getStringRes(R.string.stringHomePagePathNotExisted),
                        getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
            }
            // Cleared after either outcome so the next swap tap is accepted.
            notFound = false;
        } catch (Exception ex) {
        }
    }

    private void refreshHome() {
        activity.updateNotificationIcon();
    }

    /**
     * Scans every day for one whose Julian day equals timestamp, then selects it, refreshes the
     * labels and scrolls to it; a null timestamp throws on unboxing and is swallowed.
     */
    public void selectDate(Long timestamp) {
        try {
            int position = 0;
            while (position < days.size()) {
                if (days.get(position).getJulianDay() == timestamp) {
                    calendarAdapter.setSelectedPosition(position);
                    updateMonthYear();
                    layoutManager.scrollToPosition(position);
                }
                position++;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDayClick(int position) {
        try {
            // The adapter has already stored the clicked position; this full refresh swaps the
            // active and inactive layouts, and the labels then follow the new selection.
            calendarAdapter.notifyDataSetChanged();
            updateMonthYear();
        } catch (Exception ex) {
        }
    }

    // adds the days of the month -relativeOffset months from the current one, from today on, 60 days at most
    public void loadMonth(int relativeOffset) {
        CalendarHelper.init(getActivity());
        CalendarType calendarType = CalendarHelper.getCalendarType();
        PersianDate today = CalendarConverter.getToday(calendarType);
        // Months are zero-based here: offset 0 is the current month, and -1 and -2 are the months
        // after it. Example: month 11 with offset -2 gives 11+2-1 = 12, so the year rises by 12/12
        // = 1 and the month becomes 12%12+1 = 1.
        int monthOffset = today.getMonth() - relativeOffset - 1;
        int targetYear = today.getYear() + (monthOffset / 12);
        int adjustedMonth = monthOffset % 12;
        // Only a positive offset can push the index below zero. For example, month 1 with offset 1
        // gives -1, and because Java's % keeps the sign this becomes month 12 of the previous
        // year.
        if (adjustedMonth < 0) {
            adjustedMonth += 12;
            targetYear--;
        }
        int targetMonth = adjustedMonth + 1;
        long firstDayOfMonth = CalendarConverter.toJulianDay(CalendarConverter.createDate(calendarType, targetYear, targetMonth, 1));
        // December is followed by month 1 of the next year; the gap between the two Julian days is
        // the month length, for example 31 for a 31-day month.
        long nextMonthStart = CalendarConverter.getJulianDay(calendarType, targetMonth == 12 ? targetYear + 1 : targetYear, targetMonth == 12 ? 1 : targetMonth + 1, 1);
        int daysInMonth = (int) (nextMonthStart - firstDayOfMonth);
        // The increment below wraps this value from 6 back to 0, and both CalendarAdapter and
        // onSearchClick index week-day name arrays with it.
        int weekDay = CalendarConverter.getDayOfWeek(firstDayOfMonth);
        long currentDay = CalendarConverter.getTodayJulianDay();
        todayMillis = currentDay;

        int i = 0;
        while (true) {
            if (i >= daysInMonth) {
                return;
            }
            CalendarDay day = new CalendarDay(targetYear, targetMonth, i + 1);
            long dayNumber = firstDayOfMonth + i;
            day.setJulianDay(dayNumber);
            // Days before today are built but dropped; from today on every day is added, and this
            // carries into later months because todayReached is a field.
            if (dayNumber == currentDay) {
                todayReached = true;
                day.setToday(true);
            }
            day.setDayOfWeek(weekDay);
            if (todayReached) {
                days.add(day);
            }
            weekDay = (weekDay + 1) == 7 ? 0 : weekDay + 1;
            // The size check runs after every day, whether it was added or not, and counts the
            // whole list shared across calls.
            if (days.size() >= 60) {
                return;
            }
            i++;
        }
    }

    public void setupCalendar() {
        // A fresh list and a reset flag make a rebuild start from today again.
        days = new CalendarDayList();
        todayReached = false;
        // Loads offsets 0, -1 and -2: the current month and the two after it.
        for (int month = 0; month > -3; month--) {
            loadMonth(month);
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        calendarAdapter = new CalendarAdapter(getActivity(), days, this);
        // reverseLayout is true, so index 0 (today) sits at the end side of the horizontal strip
        // instead of the start.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(calendarAdapter);
    }

    private void showLoading() {
        // INVISIBLE rather than GONE keeps the content's space, so the layout does not shift while
        // loading.
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void showSourceEmptyMessage() {
        SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content), activity.getStringRes(R.string.stringHomePageTabBusMessageFromIsEmpty),
                getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
    }

    public void onSearchClick() {
        // Returns early when HomeActivity reports the service unavailable; the fields are checked
        // only after that.
        if (!activity.isServiceAvailable(0, true))
            return;

        if (sourceView.getText().toString().isEmpty())
            showSourceEmptyMessage();
        else if (destinationView.getText().toString().isEmpty())
            SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content), activity.getStringRes(R.string.stringHomePageTabBusMessageToIsEmpty),
                    getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
        else {
            CalendarDay day = days.get(calendarAdapter.getSelectedPosition());
            String dayHtml = day.getYear() + "/" + day.getMonthText() + "/" + day.getDayText();
            // The month name comes from index getMonth() - 1, so month 1 maps to the first entry
            // of monthNames.
            String dayThumb = "<span>" + weekDayNames[day.getDayOfWeek()] + "</span>" + " " + "<span>" + day.getDayText() + "</span>" + " " + "<span>" + monthNames[day.getMonth() - 1] + "</span>" + " " + "<span>" + day.getYear() + "</span>";
            activity.openBusService(sourceView.getText().toString(), destinationView.getText().toString(), dayHtml, dayThumb, day.getJulianDay(), todayMillis);
        }
    }

    public void setDestination(String value) {
        try {
            destinationView.setText(value);
            destinationHint.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    public CalendarDay getSelectedDay() {
        // Uses the CalendarAdapter's current selection, so it matches the day the strip
        // highlights.
        return days.get(calendarAdapter.getSelectedPosition());
    }

    public void setSource(String value) {
        try {
            sourceView.setText(value);
            sourceHint.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }

    }

    public String getDestination() {
        return destinationView.getText().toString();
    }

    public String getSource() {
        return sourceView.getText().toString();
    }

    public void clearDestination() {
        try {
            destinationView.setText("");
            // Hides the hint again to match the now-empty field.
            destinationHint.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    public void updateMonthYear() {
        try {
            TextViewSpecial monthYearView = rootView.findViewById(R.id.monthYear);
            // Month numbers start at 1 while monthNames starts at 0; if the day list is empty or a
            // view is missing, the exception is ignored and the labels keep their old text.
            int monthIndex = days.get(calendarAdapter.getSelectedPosition()).getMonth() - 1;
            monthYearView.setText(monthNames[monthIndex]);
            TextViewSpecialPersianNumber yearView = rootView.findViewById(R.id.years);
            int year = days.get(calendarAdapter.getSelectedPosition()).getYear();
            yearView.setText(String.valueOf(year));
        } catch (Exception ex) {
        }
    }
}
