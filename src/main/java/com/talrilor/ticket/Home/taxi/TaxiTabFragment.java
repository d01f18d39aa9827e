/*
 * Runs the taxi search form: source and destination fields filled through the host activity, a
 * horizontal strip of days starting today, a swap button and a row of ads. buildDates fills
 * dateList month by month, and CalendarAdapter tracks the chosen day. updateDateHeader, the date
 * chooser and onSearchClick read that day back from dateList by the adapter's selected position.
 * The swap button asks OriginFetcher for the origins of the current destination and swaps the
 * fields only if the current source is among them, with pendingSearch stopping a second request
 * while one is in flight.
 */
package com.talrilor.ticket.Home.taxi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import app.ticket.origin.OriginFetcher;
import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import calendar.convert.CalendarHelper;
import app.model.menu.MenuItem;
import app.prefs.PrefsHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Home.taxi.ads.AdClickListener;
import com.talrilor.ticket.Home.taxi.ads.AdsAdapter;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class TaxiTabFragment extends Fragment implements CalendarAdapter.DayClickListener, OriginFetcher.OriginCallback, AdClickListener {
    private HomeActivity activity;
    private View rootView;
    private CalendarAdapter dateAdapter;
    private LinearLayoutManager dateLayoutManager;
    private TextViewSpecial destinationView;
    private TextViewSpecial sourceView;
    private TextViewSpecial destinationHintView, sourceHintView;
    private String[] monthNames;
    private String[] weekDayNames;
    /**
     * Days shown in the strip, in date order from today; indexes here match the adapter's
     * positions.
     */
    private CalendarDayList dateList = new CalendarDayList();
    /**
     * Set once today's day number has been reached while building. buildDates adds days only after
     * that, and the flag carries over into the following months.
     */
    private boolean found = false;
    /**
     * True while a swap request is in flight, so further taps on the swap button are ignored.
     */
    private boolean pendingSearch = false;
    /**
     * Today's day number, refreshed by each buildDates call and handed on with a search.
     */
    private long todayNumber = 0;
    private View dataView, loadingView;
    private ImageView replaceView;

    /**
     * The loop calls buildDates with 0, -1 and -2, which give the current month and the two after
     * it, because buildDates subtracts its argument from the month. The layout manager is
     * horizontal with reverseLayout set, so the first day is laid out from the end edge.
     */
    private void setupDateList() {
        dateList = new CalendarDayList();
        // Resetting found makes the current month skip its days before today again.
        found = false;
        int previousMonths = 0;
        for (int i = previousMonths; i > previousMonths - 3; i--) {
            buildDates(i);
        }
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        dateAdapter = new CalendarAdapter(getActivity(), dateList, this);
        dateLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(dateLayoutManager);
        recyclerView.setAdapter(dateAdapter);
    }

    /**
     * Used while OriginFetcher runs; onOrigins and onError switch back with showDataState.
     */
    private void showLoadingState() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showDataState() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_home_tab_taxi, container, false);
        activity = ((HomeActivity) getActivity());
        monthNames = getActivity().getResources().getStringArray(R.array.month_year);
        weekDayNames = getActivity().getResources().getStringArray(R.array.week_days);
        dataView = rootView.findViewById(R.id.data_view);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        replaceView = (ImageView) rootView.findViewById(R.id.replace_change_source_destination);

        sourceView = (TextViewSpecial) rootView.findViewById(R.id.source);
        sourceHintView = (TextViewSpecial) rootView.findViewById(R.id.sourceHint);
        // Hints stay hidden until setSource or setDestination puts a value in.
        sourceHintView.setVisibility(View.GONE);

        destinationView = (TextViewSpecial) rootView.findViewById(R.id.destination);
        destinationHintView = (TextViewSpecial) rootView.findViewById(R.id.destinationHint);
        destinationHintView.setVisibility(View.GONE);

        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.openTaxiSearchDefault();

            }
        });
        destinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A destination can only be picked once a source is set, and that source is passed
                // to the search screen.
                if (sourceView.getText().toString().isEmpty()) {
                    showEmptySourceError();
                    return;
                }
                activity.openTaxiSearch(sourceView.getText().toString());
            }
        });

        LinearLayout search = (LinearLayout) rootView.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClick();
            }
        });

        RelativeLayout day = (RelativeLayout) rootView.findViewById(R.id.layoutDateChoose);
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full date chooser on the day currently selected in the strip.
                int position = dateAdapter.getSelectedPosition();
                CalendarDay date = dateList.get(position);
                activity.openTaxiChooseDate(date.getYear(), date.getMonth(), date.getDay(), date.getJulianDay());
            }
        });

        replaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swapping needs both fields filled and no request in flight. fetchPrice starts
                // the request, and onOrigins or onError clears pendingSearch.
                if (!destinationView.getText().toString().isEmpty()
                        && !sourceView.getText().toString().isEmpty())
                    if (!pendingSearch) {
                        pendingSearch = true;
                        fetchPrice();
                    }
            }
        });


        // Order matters: updateDateHeader reads the adapter that setupDateList creates.
        setupDateList();
        updateDateHeader();
        setupAds();
        showHelpOverlay();
        return rootView;

    }

    @Override
    public void onError(VolleyError networkResponse) {
        showDataState();
        // This clears pendingSearch after a failure, so the swap button can start a new request.
        pendingSearch = false;
    }

    @Override
    public void onAdClick(MenuItem item) {
        // Links not marked as external go to the activity's deep-link handling, and the rest open
        // through an ACTION_VIEW intent on the parsed URI. Any exception on either path is
        // swallowed.
        try {
            if (!item.isExecuteOut())
                activity.handleDeepLink(item.getLinkExecute());
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.getLinkExecute()));
                startActivity(intent);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Selects the strip day whose day number equals dateMillis, updates the header and scrolls to
     * that day. A value outside the list changes nothing, and a null argument throws on unboxing
     * and is swallowed.
     */
    public void selectDateByMillis(Long dateMillis) {
        try {
            for (int i = 0; i < dateList.size(); i++) {

                if (dateList.get(i).getJulianDay() == dateMillis) {
                    dateAdapter.setSelectedPosition(i);
                    updateDateHeader();
                    dateLayoutManager.scrollToPosition(i);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onOrigins(List<String> origins) {
        showDataState();
        try {
            String source = getSourceText();
            // This local found is separate from the field of the same name that buildDates uses.
            boolean found = false;

            // The list holds the origins fetched for the current destination, and matching ignores
            // case.
            for (int i = 0; i < origins.size(); i++) {
                if (origins.get(i).equalsIgnoreCase(source)) {
                    found = true;
                    break;
                }
            }

            // Example: with source A and destination B, where A is among B's origins, the fields
            // become source B and destination A. The arrow turns 180 degrees over 200 ms and stays
            // turned because fillAfter is set. Each swap replays the same turn from 0 to 180.
            if (found) {
                setSource(getDestinationText());
                setDestination(source);

                RotateAnimation rotate = new RotateAnimation(0,
                        180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setRepeatCount(0);
                rotate.setDuration(200);
                rotate.setFillAfter(true);
                replaceView.startAnimation(rotate);

                // Clearing the flag here is what keeps the not-found snackbar below from showing.
                pendingSearch = false;
            }
            // Still pending means the source was not among the origins, so no reversed route is
            // offered.
            if (pendingSearch)
                SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content), activity.getStringRes(R.string.stringHomePagePathNotExisted), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();

            pendingSearch = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onDaySelected(int position) {
        // position is not read. The header reads the adapter's selected position instead, and the
        // strip is rebound.
        try {
            dateAdapter.notifyDataSetChanged();
            updateDateHeader();
        } catch (Exception e) {
        }
    }

    /**
     * Adds the days of one month to dateList, and i is subtracted from today's month, so 0 is this
     * month and -1 is the next. Example: month 11 with i = -2 gives 13, then the year gains (13 -
     * 1) / 12 = 1, the month becomes 12 % 12 = 0 and then 1 after the +1 below, which is January
     * of the next year.
     */
    public void buildDates(int i) {
        int monthCnt = i;

        // get current date
        CalendarHelper.init(getActivity());
        CalendarType calendarType = CalendarHelper.getCalendarType();
        PersianDate currPersianDate = CalendarConverter.getToday(calendarType);
        int currYear = currPersianDate.getYear();
        int currMonth = currPersianDate.getMonth();

        currMonth -= monthCnt;
        currYear += (currMonth - 1) / 12;
        currMonth = ((currMonth - 1) % 12);
        // Reached only when the shifted month is 0 or less. Java division truncates toward zero,
        // so month 1 with i = 1 gives 0, then the year gains 0, and -1 % 12 = -1 becomes 11 here
        // with the year before. That is December after the +1.
        if (currMonth < 0) {
            currMonth += 12;
            currYear--;
        }
        currMonth += 1;

        PersianDate newPersianDate = CalendarConverter.createDate(calendarType, currYear, currMonth, 1);
        // Day numbers are consecutive integers, so day j of the month has the number todayMilis +
        // j.
        long todayMilis = CalendarConverter.toJulianDay(newPersianDate);

        // first day of the following month
        int oldYear = currYear + (currMonth / 12);
        // Month 12 rolls to month 1: 12 / 12 adds a year and 12 % 12 + 1 gives 1. Month 5 gives
        // month 6 of the same year.
        int oldMonth = (currMonth % 12) + 1;

        long oldMilis = CalendarConverter.getJulianDay(calendarType, oldYear, oldMonth, 1);
        // The gap between the two first days is the number of days in this month.
        int maxDaysInMonth = (int) ((oldMilis - todayMilis));
        CalendarDay dateModel;

        // Week days run from 0 to 6, starting at the weekday of the first and wrapping after 6,
        // and onSearchClick uses them as indexes into weekDayNames.
        int dayNumberOfWeek = CalendarConverter.getDayOfWeek(todayMilis);
        todayNumber = CalendarConverter.getTodayJulianDay();

        for (int j = 0; j < maxDaysInMonth; j++) {
            int todayDayNumber = (j + 1);
            dateModel = new CalendarDay(currYear, currMonth, todayDayNumber);
            long dayInMiliNumber = todayMilis + j;

            dateModel.setJulianDay(dayInMiliNumber);

            // Reaching today's number turns found on and marks the day, so today is the first day
            // added.
            if (dayInMiliNumber == todayNumber) {
                found = true;
                dateModel.setToday(true);
            }

            dateModel.setDayOfWeek(dayNumberOfWeek);
            dayNumberOfWeek++;

            if (dayNumberOfWeek == 7)
                dayNumberOfWeek = 0;

            // only days from today onwards are listed
            if (found) {
                dateList.add(dateModel);
            }

            // The check comes after each add and returns from this call only, so a later call
            // still adds its first day before checking.
            if (dateList.size() >= 60)
                return;
        }
    }

    /**
     * Asks OriginFetcher for the origins of the current destination, and the answer arrives in
     * onOrigins or onError. If starting the request throws, the form is shown again.
     */
    private void fetchPrice() {
        try {
            showLoadingState();
            OriginFetcher originFetcher = new OriginFetcher();
            originFetcher.load(getActivity(), this, getDestinationText());
        } catch (Exception e) {
            showDataState();
        }
    }

    public void showEmptySourceError() {
        SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content), activity.getStringRes(R.string.stringHomePageTabBusMessageFromIsEmpty), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
    }

    public void onSearchClick() {
        // isServiceAvailable(4, true) must pass first. Source and destination are then checked in
        // that order, and each has its own snackbar.
        if (!activity.isServiceAvailable(4, true)) return;
        if (sourceView.getText().toString().isEmpty()) {
            showEmptySourceError();
        } else if (destinationView.getText().toString().isEmpty())
            SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content), activity.getStringRes(R.string.stringHomePageTabBusMessageToIsEmpty), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
        else {
            CalendarDay date = dateList.get(dateAdapter.getSelectedPosition());
            // dateKey joins the year, month text and day text with slashes. dateCustom wraps the
            // weekday name, day, month name and year in span tags. Months are 1-based, so month 1
            // reads monthNames[0].
            String dateKey = date.getYear() + "/" + date.getMonthText() + "/" + date.getDayText();
            String dateCustom = "<span>" + weekDayNames[date.getDayOfWeek()] + "</span> <span>" + date.getDayText() + "</span> <span>" + monthNames[date.getMonth() - 1] + "</span> <span>" + date.getYear() + "</span>";

            // Both the chosen day's number and today's number are handed on.
            activity.openTaxiService(sourceView.getText().toString(), destinationView.getText().toString(), dateKey, dateCustom, date.getJulianDay(), todayNumber);
        }
    }

    /**
     * Showing the hint marks the field as filled; any exception is swallowed.
     */
    public void setSource(String source) {
        try {
            sourceView.setText(source);
            sourceHintView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
        }
    }

    /**
     * Reads the day by the adapter's selected position, as the header and the search do.
     */
    public CalendarDay getSelectedDate() {
        return dateList.get(dateAdapter.getSelectedPosition());
    }

    public void setDestination(String destination) {
        try {
            destinationView.setText(destination);
            destinationHintView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
        }
    }

    public String getDestinationText() {
        return destinationView.getText().toString();
    }

    public String getSourceText() {
        return sourceView.getText().toString();
    }

    /**
     * Empties the field and hides its hint again, reversing setDestination.
     */
    public void clearDestination() {
        try {
            destinationView.setText("");
            destinationHintView.setVisibility(View.GONE);

        } catch (Exception e) {
        }
    }

    /**
     * Shows the selected day's month name, with month 1 at monthNames[0], and its year. Any
     * exception leaves the header as it was.
     */
    public void updateDateHeader() {
        try {
            TextViewSpecial monthYearView = (TextViewSpecial) rootView.findViewById(R.id.monthYear);
            monthYearView.setText(monthNames[dateList.get(dateAdapter.getSelectedPosition()).getMonth() - 1]);

            TextViewSpecialPersianNumber yearView = (TextViewSpecialPersianNumber) rootView.findViewById(R.id.years);
            yearView.setText(String.valueOf(dateList.get(dateAdapter.getSelectedPosition()).getYear()));

        } catch (Exception e) {
        }
    }

    public void showHelpOverlay() {
        final PrefsHelper prefs = new PrefsHelper();
        // The help layout stays visible on each view creation until its button has been tapped
        // once. The tap stores the preference at once and fades the layout over 400 ms before
        // hiding it.
        if (!prefs.getBoolean(getActivity(), "keyTaxiHelpWatIsIt")) {
            final LinearLayout layoutHelp = (LinearLayout) rootView.findViewById(R.id.helpTaxiLayout);
            layoutHelp.setVisibility(View.VISIBLE);
            TextViewSpecial helpbtn = (TextViewSpecial) rootView.findViewById(R.id.helpPacket);
            helpbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutHelp.animate().alpha(0.0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            layoutHelp.setVisibility(View.GONE);
                        }
                    });
                    prefs.setTrue(getActivity(), "keyTaxiHelpWatIsIt");

                }
            });
        }
    }

    public void setupAds() {
        try {
            // Ads appear only when HomeActivity.taxiStations holds at least one item. The row
            // scrolls horizontally in normal order, unlike the date strip, and any exception
            // leaves the row unset.
            if (HomeActivity.taxiStations != null && HomeActivity.taxiStations.size() > 0) {
                RecyclerView recyclerViewAds = (RecyclerView) rootView.findViewById(R.id.recyclerViewAds);
                AdsAdapter adsAdapter = new AdsAdapter(activity, HomeActivity.taxiStations, this, activity.getScreenWidth());
                recyclerViewAds.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                recyclerViewAds.setAdapter(adsAdapter);
            }
        } catch (Exception e) {
        }
    }
}
