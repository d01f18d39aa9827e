/*
 * Runs the bus tab of the home screen: a source and destination picker, a horizontal strip of
 * upcoming days built with the calendar.convert classes, a swap button and an ad strip.
 * onCreateView wires the views, builds the day list with initCalendar, which calls addMonthDates
 * for three months in a row starting at the current one, and then fills the month and year header
 * from the selected day. Picking a source, a destination or a full date is handed to HomeActivity,
 * as is the final search. A swap tap sets requestPending and asks DestinationLoader for names tied
 * to the current destination. onDestinationsLoaded or onError then ends that request and brings
 * back the content view.
 */
package com.talrilor.ticket.Home.bustab;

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

import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import calendar.convert.CalendarHelper;
import app.ticket.destination.DestinationList;
import app.ticket.destination.DestinationLoader;
import app.model.menu.MenuItem;

import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Home.taxi.ads.AdClickListener;
import com.talrilor.ticket.Home.taxi.ads.AdsAdapter;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class BusTabFragment extends Fragment implements CalendarAdapter.OnDayClickListener , DestinationLoader.DestinationCallback, AdClickListener {

    private CalendarAdapter calendarAdapter;
    /**
     * Shared with calendarAdapter, which indexes it by its selected position; initCalendar
     * replaces both together so they always refer to the same list.
     */
    private CalendarDayList dates = new CalendarDayList();
    /**
     * Stays false while addMonthDates walks the days before today, so those days are skipped.
     */
    private boolean todayFound = false;
    /**
     * Holds the value from getTodayJulianDay; submitSearch passes it to openBusService next to the
     * chosen day's Julian day.
     */
    private long todayMillis = 0;

    private LinearLayoutManager layoutManager;

    /**
     * monthNames is indexed by a 1-based month minus one, weekDays by the 0-6 day-of-week stored
     * in each CalendarDay.
     */
    private String[] monthNames;
    private String[] weekDays;

    private View rootView;
    private View dataView;
    private View loadingView;

    private TextViewSpecial sourceView;
    private TextViewSpecial sourceHintView;
    private TextViewSpecial destinationView;
    private TextViewSpecial destinationHintView;

    private HomeActivity homeActivity;

    private ImageView swapButton;
    /**
     * Set by a swap tap and cleared by the load callbacks; while it is true further swap taps are
     * ignored, and onDestinationsLoaded also uses it to tell whether a match was found.
     */
    private boolean requestPending = false;

    /**
     * Shows the ad strip only when HomeActivity.taxiStations holds at least one entry; ad taps
     * come back to this fragment through onAdClick.
     */
    private void setupAds() {
        try {
            if (HomeActivity.taxiStations!=null) {
                if (HomeActivity.taxiStations.size() > 0) {
                    final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewAds);
                    final AdsAdapter adapter = new AdsAdapter(homeActivity, HomeActivity.taxiStations, this, homeActivity.getScreenWidth());
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setAdapter(adapter);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Switches to the loading view and starts the lookup for the current destination; the answer
     * arrives in onDestinationsLoaded or onError, and if starting the lookup throws, the content
     * view comes back at once.
     */
    private void requestTrips() {
        try {
            showLoading();
            DestinationLoader destinationLoader = new DestinationLoader();
            destinationLoader.fetchDestinations(getActivity(), this, getDestination());
        } catch (Exception e) {
            showContent();
        }
    }

    private void notifyHomeActivity() {
        homeActivity.updateNotificationIcon();
    }

    private void showLoading() {
        // INVISIBLE rather than GONE, so each view keeps its place in the layout while hidden.
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_home_tab_bus, container, false);

        homeActivity = (HomeActivity) getActivity();

        monthNames = getActivity().getResources().getStringArray(R.array.month_year);
        weekDays = getActivity().getResources().getStringArray(R.array.week_days);

        dataView = rootView.findViewById(R.id.data_view);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        swapButton = (ImageView) rootView.findViewById(R.id.replace_change_source_destination);

        sourceView = (TextViewSpecial) rootView.findViewById(R.id.source);
        sourceHintView =  (TextViewSpecial) rootView.findViewById(R.id.sourceHint);
        // The hint labels stay hidden until setSource or setDestination puts a value in the field.
        sourceHintView.setVisibility(View.GONE);

        destinationView = (TextViewSpecial) rootView.findViewById(R.id.destination);
        destinationHintView =  (TextViewSpecial) rootView.findViewById(R.id.destinationHint);
        destinationHintView.setVisibility(View.GONE);



        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeActivity.openBusSearch();
            }
        });

        destinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A destination can only be picked after a source, because the destination search
                // is opened for that source's text.
                if (sourceView.getText().toString().isEmpty()){
                    showSourceEmptyError();
                }else{
                    homeActivity.openBusSearchState(sourceView.getText().toString());
                }

            }
        });

        LinearLayout searchButton = (LinearLayout) rootView.findViewById(R.id.search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSearch();
            }
        });
        RelativeLayout layoutDate = (RelativeLayout) rootView.findViewById(R.id.layoutDateChoose);
        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full date picker at the day now selected in the strip, passing its
                // year, month, day and Julian day.
                CalendarDay calendarDay = dates.get(calendarAdapter.getSelectedPosition());
                homeActivity.openBusChooseDate(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay(), calendarDay.getJulianDay());
            }
        });

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore the tap when either field is empty or an earlier lookup has not finished.
                if (getDestination().isEmpty() ||
                        getSource().isEmpty() ||
                        requestPending) {
                    return;
                }else{
                    requestPending = true;

                    requestTrips();
                }
            }
        });

        // initCalendar has to run before updateHeader, which reads the selected day through
        // calendarAdapter and dates.
        initCalendar();
        updateHeader();

        notifyHomeActivity();

        setupAds();

        return rootView;
    }

    @Override
    public void onError(VolleyError response) {
        showContent();
        // After an error the flag is cleared, so a later swap tap can try again.
        requestPending = false;
    }

    @Override
    public void onDestinationsLoaded(DestinationList result) {

        // The content view comes back before the check below, so it is restored even when the
        // check throws.
        showContent();

        try {
            String source = getSource();
            String destination = getDestination();

            // swap only when the reverse route exists
            for (int i=0; i < result.size(); i++){
                // The current source is compared case-insensitively with each returned name, and
                // the first match swaps the two fields.
                if (result.get(i).equalsIgnoreCase(source)){
                    setSource(destination);
                    setDestination(source);

                    // Turns the swap icon half a turn about its centre over 200 ms; setFillAfter
                    // keeps it in the turned position when the animation ends.
                    RotateAnimation rotate = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setRepeatCount(0);

                    rotate.setDuration(200);
                    rotate.setFillAfter(true);

                    swapButton.startAnimation(rotate);
                    // Clearing the flag here marks the match, so the snackbar below is skipped.
                    requestPending = false;
                    break;
                }
            }

            // Still true means no returned name matched the source, so the fields stay as they
            // were and a path-not-found message is shown.
            if (requestPending) {
                View view = getActivity().findViewById(android.R.id.content);
                SnackbarUtils.makeSnackbar(view,
                        homeActivity.getStringRes(R.string.stringHomePagePathNotExisted),
                        getResources().getColor(R.color.colorError),
                        getResources().getColor(R.color.colorWhite)).show();
            }

            requestPending = false;
        }catch (Exception e){

        }
    }

    @Override
    public void onAdClick(MenuItem item) {
        try {
            // Items with isExecuteOut false are routed inside the app as a deep link; the others
            // open their link through an ACTION_VIEW intent, which lets the system choose the app
            // that handles it.
            if (!item.isExecuteOut()) {
                homeActivity.handleDeepLink(item.getLinkExecute());
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(item.getLinkExecute()));
                startActivity(i);
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onDayClick(int position) {
        try {
            // The adapter has already stored the new selection before calling back; the full
            // refresh lets the old and new days switch between the selected and plain layouts, and
            // the header then shows the new day's month and year.
            calendarAdapter.notifyDataSetChanged();
            updateHeader();
        }catch (Exception e){

        }
    }

    /**
     * Appends the days of one month to dates; monthBack is subtracted from today's month, so the
     * values 0, -1 and -2 used by initCalendar give the current month and the two after it.
     */
    public void addMonthDates(int monthBack){

        CalendarHelper.init(getActivity());

        CalendarType calendarType = CalendarHelper.getCalendarType();
        PersianDate currentDate = CalendarConverter.getToday(calendarType);

        // Zero-based month plus the offset: with today in month 11 and monthBack -2 this is 11 + 2
        // - 1 = 12, which the next lines turn into index 0 of the next year.
        int currentMonth = currentDate.getMonth() - monthBack - 1;
        int currentYear = currentDate.getYear() + currentMonth / 12;
        currentMonth = currentMonth % 12;
        // a negative remainder belongs to the previous year
        if (currentMonth < 0) {
            currentYear--;
            currentMonth += 12;
        }

        // Julian day of the 1st of the chosen month; currentMonth + 1 turns the zero-based index
        // back into the 1-based month the converter takes.
        long firstDayOfMonthLong = CalendarConverter.toJulianDay(
                CalendarConverter.createDate(
                        calendarType,
                        currentYear,
                        currentMonth + 1,
                        1));

        // The 1-based month after the chosen one: index 11 of year Y gives month 1 of Y + 1, while
        // index 4 gives month 6; the gap between the two first days is the number of days in the
        // chosen month.
        int nextMonthYear = (currentMonth + 1 == 12 ? currentYear + 1 : currentYear);
        int nextMonth = (currentMonth + 1) == 12 ? 1 : (currentMonth + 1 + 1);
        long lastDayOfMonthLong = CalendarConverter.getJulianDay(calendarType, nextMonthYear, nextMonth, 1);
        int numDaysInMonth = (int) (lastDayOfMonthLong - firstDayOfMonthLong);

        // The weekday of the 1st is then moved on by one per day and wrapped from 6 back to 0, so
        // each day gets its 0-6 index without another converter call.
        int dayOfWeek = CalendarConverter.getDayOfWeek(firstDayOfMonthLong);
        int counter = 0;
        long todayMillis = CalendarConverter.getTodayJulianDay();
        this.todayMillis = todayMillis;
        for (int i = 0; i < numDaysInMonth; i++) {
            // counter runs 1, 2, 3 and so on, so it is the day of the month that matches
            // firstDayOfMonthLong + i.
            CalendarDay dateItem = new CalendarDay(currentYear, (currentMonth + 1), ++counter);
            long dayMilis = (i + firstDayOfMonthLong);
            dateItem.setJulianDay(dayMilis);

            if (dayMilis == todayMillis) {
                // todayFound is a field reset only by initCalendar, so once today is met, every later day
                // in this call and in every later call is kept. The months must therefore be added
                // in chronological order.
                todayFound = true;
                dateItem.setToday(true);
            }

            dateItem.setDayOfWeek(dayOfWeek);

            // only today and the days after it are listed
            if (todayFound) {
                dates.add(dateItem);
            }
            dayOfWeek++;
            if (dayOfWeek == 7) {
                dayOfWeek = 0;
            }


            // Ends this call as soon as the list holds 60 days.
            if (dates.size() >= 60){
                return;
            }

        }
    }

    /**
     * Rebuilds the strip from scratch: a new list, todayFound reset, three months appended in date
     * order, and a new adapter whose selection starts at position 0, which is today because the
     * list starts there.
     */
    public void initCalendar(){

        dates = new CalendarDayList();
        todayFound = false;

        for (int i=0;i>-3;i--){
            addMonthDates(i);
        }

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        calendarAdapter = new CalendarAdapter(getActivity(), dates, this);

        // reverseLayout is true, so position 0 is laid out at the end edge and later days follow
        // toward the start edge.
        layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(calendarAdapter);

    }

    public void showSourceEmptyError(){
        View view = getActivity().findViewById(android.R.id.content);
        SnackbarUtils.makeSnackbar(view,
                homeActivity.getStringRes(R.string.stringHomePageTabBusMessageFromIsEmpty),
                getResources().getColor(R.color.colorError),
                getResources().getColor(R.color.colorWhite)).show();
    }

    public void submitSearch(){
        // The search goes on only when HomeActivity reports the service available for these
        // arguments.
        if (!homeActivity.isServiceAvailable(  0, true)){
            return;
        }
        if (sourceView.getText().toString().isEmpty()){
            showSourceEmptyError();
        }else if (destinationView.getText().toString().isEmpty()){
            View view = getActivity().findViewById(android.R.id.content);
            SnackbarUtils.makeSnackbar(view,
                    homeActivity.getStringRes(R.string.stringHomePageTabBusMessageToIsEmpty),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)).show();
        }else{
            CalendarDay calendarDay = dates.get(calendarAdapter.getSelectedPosition());
            // The plain date joins the year with the day's month and day text by slashes;
            // formattedDate wraps the week day name, day, month name and year each in its own span
            // tag.
            String date = calendarDay.getYear() + "/" + calendarDay.getMonthText() + "/" + calendarDay.getDayText();
            String formattedDate = "<span>" + weekDays[calendarDay.getDayOfWeek()] + "</span> <span>" + calendarDay.getDayText() + "</span> <span>" + monthNames[calendarDay.getMonth() -1] + "</span> <span>" + calendarDay.getYear() + "</span>";
            homeActivity.openBusService(sourceView.getText().toString(), destinationView.getText().toString() , date, formattedDate, calendarDay.getJulianDay(), todayMillis);
        }
    }

    /**
     * Besides setting the text, shows the destination hint label that onCreateView hid.
     */
    public void setDestination(String destination){
        try {
            destinationView.setText(destination);
            destinationHintView.setVisibility(View.VISIBLE);
        }catch (Exception e){

        }
    }

    public String getDestination(){
        return destinationView.getText().toString();
    }

    /**
     * Besides setting the text, shows the source hint label that onCreateView hid.
     */
    public void setSource(String source){
        try {
            sourceView.setText(source);
            sourceHintView.setVisibility(View.VISIBLE);
        }catch (Exception e){

        }
    }

    public String getSource(){
        return sourceView.getText().toString();
    }

    public void updateHeader(){
        try {
            TextViewSpecial monthYearText = (TextViewSpecial) rootView.findViewById(R.id.monthYear);
            // getMonth is 1-based, hence the minus one into monthNames; the year field below comes
            // from the same selected day.
            monthYearText.setText(monthNames[dates.get(calendarAdapter.getSelectedPosition()).getMonth() - 1]);

            TextViewSpecialPersianNumber yearText = (TextViewSpecialPersianNumber) rootView.findViewById(R.id.years);
            yearText.setText(String.valueOf(dates.get(calendarAdapter.getSelectedPosition()).getYear()));
        }catch (Exception e){

        }
    }

}
