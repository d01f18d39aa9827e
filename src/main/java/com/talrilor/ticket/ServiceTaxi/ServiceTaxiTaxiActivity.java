/*
 * Shows the trips found for one origin, destination and date, lets the user narrow and sort them,
 * and hands a chosen trip on to the seat screen. onCreate reads the search parameters from the
 * intent and seeds the filter state from them. It then fills a five-day date strip through
 * computeDayOffset and loadMonth, wires the adapters and calls loadTaxis. The search answers
 * through onTicketsFound or onError; onTicketsFound keeps the full list in taxiList and builds the
 * filter chips. refreshList then derives a sorted, filtered copy for the result adapter whenever
 * the sort order or filters change. Picking a day reruns the search, and a payment reported by the
 * seat screen finishes this activity with an OK result.
 */
package com.talrilor.ticket.ServiceTaxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import b.a.a.VolleyError;
import app.params.PaymentActionParams;
import app.params.callback.BaseActivity;
import app.bus.ticket.Ticket;
import app.bus.ticket.TicketList;
import app.bus.ticket.TicketSearchRequest;
import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import calendar.convert.CalendarHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Seat.SeatActivity;
import com.talrilor.ticket.Seat.SeatParams;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.RtlGridLayoutManager;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.ArrayList;

/**
 * Acts as its own callback for the search request, result taps, the snackbar retry, the chip
 * adapters and the date strip, so each user or network event lands in one of its methods.
 */
public class ServiceTaxiTaxiActivity extends BaseActivity implements TicketSearchRequest.SearchCallback, OnTaxiSelectedListener, ActionListener, ServiceChoiceAdapter.SelectionListener, CalendarAdapter.OnDaySelectedListener {
    private ServiceTaxiParams searchParams;
    private View noDataView;
    private View loadingView;
    private View dataView;
    private View dateTimeView;
    private View noDataFilterView;
    private View navigationView;
    private ImageView morningImage;
    private ImageView noonImage;
    private ImageView eveningImage;

    private ImageView nightImage;
    private TaxiAdapter resultAdapter;
    /**
     * These chip adapters stay null until the first results arrive, which is why onClickReset
     * checks each one before use.
     */
    private ServiceChoiceAdapter carAdapter , companyAdapter ,serviceAdapter;

    private RecyclerView carRecycler , dateRecycler , serviceRecycler,companyRecycler;
    private CalendarAdapter dateAdapter;
    private DrawerLayout drawerLayout;
    private TextViewFontIcon busDiscountIcon;
    private String[] monthNames;
    private String[] weekDayNames;
    private TicketList taxiList;
    /**
     * Holds every drawer choice and is applied to a copy of taxiList, never to taxiList itself.
     */
    private TaxiFilter filterState;
    /**
     * Starts at ascending time, so the first refreshList sorts by departure time.
     */
    private SortOrder sortOrder = SortOrder.Time_Asc;
    private TextViewSpecialPersianNumber descriptionText;
    private TextViewSpecialPersianNumber morningText, noonText, eveningText, nightText ;

    private TextViewSpecialPersianNumber countText;
    /**
     * Days shown in the date strip; loadMonth stops adding once it holds five.
     */
    private CalendarDayList dayList = new CalendarDayList();
    /**
     * Gap between placeholder tickets that refreshList inserts into the results; at 0 no
     * placeholders are inserted.
     */
    private int adInterval = 0;
    /**
     * Set by every filter toggle and cleared when the drawer opens or a button applies the filters
     * itself; onDrawerClosed refreshes the list only while it is set.
     */
    private  boolean filterChanged = false;
    /**
     * Number of days after today at which the date strip starts, set by computeDayOffset.
     */
    long dayOffset = 0;
    /**
     * Becomes true at the strip's first day and stays true across loadMonth calls, so later days
     * of that month and of the following months keep being added.
     */
    boolean todayFound = false;
    /**
     * Leaves navigation, results and spinner all invisible; used when a search fails so no stale
     * results stay on screen.
     */
    private void hideContent() {
        navigationView.setVisibility(View.INVISIBLE);
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        navigationView.setVisibility(View.INVISIBLE);
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        navigationView.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }
    /**
     * Places the strip's first day relative to today. A gap under 2 days between the search's day
     * and the base day starts the strip today; otherwise it starts two days earlier so the chosen
     * day sits mid-strip, e.g. a gap of 10 gives 8 and a strip of today+8 to today+12. Gaps of 57,
     * 58 or 59 all give 55, so the strip covers today+55 to today+59.
     */
    public void computeDayOffset() {
        dayOffset = searchParams.getJulianDay() - searchParams.getBaseJulianDay();
        if (dayOffset < 2)
            dayOffset = 0;
        else
            // the last days of the range use a fixed offset
            if (!(dayOffset == 59 || dayOffset == 58 || dayOffset == 57))
                dayOffset -= 2;
            else
                dayOffset = 55;
        // Calls loadMonth with 0, -1 and -2: the current month, then the next two, since a
        // negative offset moves forward in loadMonth.
        for (int i = 0; i > -3; i--)
            loadMonth(i);
    }
    /**
     * Only switches enabled filters to their highlighted icon and blue text; filters that are off
     * keep whatever look they already have. Runs after results arrive, to reflect the flags seeded
     * from searchParams in onCreate.
     */
    public void updateFilterViews() {
        if (filterState.isSameOrigin())
            this.busDiscountIcon.setText(Html.fromHtml(getStringRes(R.string.checkboxChecked)));
        if (filterState.isMorning()) {
            this.morningImage.setImageResource(R.drawable.ic_day_morning_on);
             this.morningText.setTextColor(getResources().getColor(R.color.colorBlue));
        }
        if (filterState.isAfternoon()) {
            this.noonImage.setImageResource(R.drawable.ic_day_noon_on);
             this.noonText.setTextColor(getResources().getColor(R.color.colorBlue));
        }
        if (filterState.isEvening()) {
            this.eveningImage.setImageResource(R.drawable.ic_day_evening_on);
            this.eveningText.setTextColor(getResources().getColor(R.color.colorBlue));
        }
        if (filterState.isNight()) {


            this.nightImage.setImageResource(R.drawable.ic_day_night_on);
            this.nightText.setTextColor(getResources().getColor(R.color.colorBlue));
        }
    }

    /**
     * Closing fires onDrawerClosed, which refreshes the list again only if filterChanged is still
     * set.
     */
    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Shows the spinner and starts the search for the stored origin, destination and date; the
     * answer comes back later through onTicketsFound or onError. If starting the request throws,
     * all content is hidden instead of leaving the spinner running.
     */
    public void loadTaxis() {
        showLoading();
        try {
            new TicketSearchRequest().search(this, this, this.searchParams.getOriginName(),
                    this.searchParams.getDestName(), searchParams.getDateMove(),true,true);
        } catch (Exception ex) {
            hideContent();
        }
    }

    public void hideFragmentForm() {
        findViewById(R.id.fragmentForm).setVisibility(View.GONE);
    }

    @Override
    public void onError(VolleyError n) {
        if (n.isServerError())
            showInfoDialog(getBusApiErrorMessage(n.getMessage()));
        else
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry), getResources().getColor(R.color.colorWhite), this).show();
        hideContent();
    }

    @Override
    public void onTicketsFound(TicketList taxis) {
        try{
            this.taxiList = taxis;
        showContent();
        this.countText.setText(String.format(getStringRes(R.string.stringServicePageTaxiFind), String.valueOf(taxiList.size())));
        // Keys must be added before the chip adapters are built, since each adapter is created
        // from filterState's current filter lists.
        filterState.addFilterKeys(taxis);

        carRecycler = (RecyclerView) findViewById(R.id.recyclerViewCar);
      carAdapter = new ServiceChoiceAdapter(this, filterState.getCompanyFilters(), FilterType.CarType, this);

        RecyclerView.LayoutManager Manager = new RtlGridLayoutManager(this, 3);

        carRecycler.setLayoutManager(Manager);
        carRecycler.setAdapter(carAdapter);


        serviceRecycler = (RecyclerView) findViewById(R.id.recyclerViewService);
        serviceAdapter = new ServiceChoiceAdapter(this, filterState.getTypeFilters(), FilterType.ServiceType, this);

        RecyclerView.LayoutManager MyManager = new RtlGridLayoutManager(this, 3);

        serviceRecycler.setLayoutManager(MyManager);
        serviceRecycler.setAdapter(serviceAdapter);



        companyRecycler = (RecyclerView) findViewById(R.id.recyclerViewCompanyName);
        companyAdapter = new ServiceChoiceAdapter(this, filterState.getStationFilters(), FilterType.BaseCompany, this);

        RecyclerView.LayoutManager companyManager = new RtlGridLayoutManager(this, 3);

        companyRecycler.setLayoutManager(companyManager);
        companyRecycler.setAdapter(companyAdapter);
        // An empty result shows the no-data view, clears the result adapter and returns before
        // refreshList.
        if (taxis.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            // Passing an empty list clears results left over from a previous day's search.
            resultAdapter.setTrips(new TicketList(), searchParams.getDateMove());
            return;
        }
// The route summary comes from the first ticket only, and only when both its average distance and
// average travel time are non-empty.
if (!taxiList.get(0).getAvgDistance().isEmpty()&&!taxiList.get(0).getAvgTravelTime().isEmpty()){

    descriptionText.setText(Html.fromHtml(String.format(getStringRes(R.string.stringServiceDescription), String.valueOf(taxiList.get(0).getAvgDistance()), String.valueOf(taxiList.get(0).getAvgTravelTime()))));
}

            // refreshList applies the current sort and filters, then updateFilterViews highlights
            // the enabled time filters.
            refreshList();
            updateFilterViews();}catch (Exception e){}
    }
    @Override
    public void onDayClick(CalendarDay day) {
        onClickDateTimeView(null);
        dateAdapter.refresh();
        String captionDate = day.getYear() + "/" + day.getMonthText() + "/" + day.getDayText();
        String caption = "<span>" + weekDayNames[day.getDayOfWeek()] + "</span> <span>" + day.getDay() + "</span> <span>" + monthNames[day.getMonth() - 1] + "</span> <span>" + day.getYear() + "</span>";
        searchParams.updateSchedule(day.getJulianDay(), captionDate, caption);
        onClickReset(null);
        loadTaxis();
        showSearchInfo();
    }
    @Override
    public void onBaseCompanyToggled(String presentation, boolean value) {
        filterChanged = true;
        filterState.setStationFilter(presentation, value);
    }

    /**
     * Rebuilds what the result list shows from taxiList, sortOrder and filterState: copies
     * taxiList, sorts the copy, shows the arrow icon matching the order, filters, optionally
     * inserts placeholder tickets and hands the copy to resultAdapter. A sort that throws is
     * ignored and leaves the copy in its previous order.
     */
    public void refreshList() {
        // Returns early before the first result arrives, while taxiList is still null and no
        // placeholder interval is set.
        if (taxiList == null && adInterval == 0) {
            return;
        }
        TicketList newList = new TicketList();
        //avoid refreshing original taxiList, filter and sorting operation uses original list ...

     newList.addAll(taxiList);
        TextViewFontIcon timeUp = (TextViewFontIcon) findViewById(R.id.timeOrderUpIcon);

        TextViewFontIcon timeDown = (TextViewFontIcon) findViewById(R.id.timeOrderDownIcon);

        TextViewFontIcon priceUp = (TextViewFontIcon) findViewById(R.id.priceOrderUpIcon);

        TextViewFontIcon priceDown = (TextViewFontIcon) findViewById(R.id.priceOrderDownIcon);
        // One arrow is shown per order, the down icon for ascending and the up icon for
        // descending; None hides all four.
        if (sortOrder == SortOrder.None) {

            timeUp.setVisibility(View.GONE);
            timeDown.setVisibility(View.GONE);
            priceUp.setVisibility(View.GONE);
            priceDown.setVisibility(View.GONE);

        } else if (sortOrder == SortOrder.Time_Asc) {
            timeUp.setVisibility(View.GONE);
            timeDown.setVisibility(View.VISIBLE);
            priceUp.setVisibility(View.GONE);
            priceDown.setVisibility(View.GONE);
            try {
                newList.sortByTime();
            } catch (Exception ex) {

            }
        } else if (sortOrder == SortOrder.Time_Desc) {
            timeUp.setVisibility(View.VISIBLE);
            timeDown.setVisibility(View.GONE);
            priceUp.setVisibility(View.GONE);
            priceDown.setVisibility(View.GONE);
            try {
                newList.sortByTimeDesc();
            } catch (Exception ex) {

            }
        } else if (sortOrder == SortOrder.Price_Asc) {
            timeUp.setVisibility(View.GONE);
            timeDown.setVisibility(View.GONE);
            priceUp.setVisibility(View.GONE);
            priceDown.setVisibility(View.VISIBLE);
            try {
                newList.sortByPrice();
            } catch (Exception ex) {

            }
        } else if (sortOrder == SortOrder.Price_Desc) {
            timeUp.setVisibility(View.GONE);
            timeDown.setVisibility(View.GONE);
            priceUp.setVisibility(View.VISIBLE);
            priceDown.setVisibility(View.GONE);
            try {
                newList.sortByPriceDesc();
            } catch (Exception ex) {

            }
        }

        // Filters act on the sorted copy, so taxiList keeps every ticket for later refreshes.
        filterState.applyFilters(newList);


            // Taken before placeholders are added, so the count shown counts only tickets that
            // passed the filters.
            int oldSize = newList.size();
            boolean inited = false;
            // Placeholders go at index adInterval and then every adInterval+1 positions, so each
            // run of adInterval tickets is followed by one. E.g. interval 3 and 7 tickets: inserts
            // at 3 (size 8), then at 7 (size 9), then stops at 11. A list no longer than the
            // interval gets a single placeholder at its end.
            if (adInterval > 0) {
                int i = adInterval;
                while (i < newList.size()) {
                    newList.add(i, new Ticket(true));
                    i += adInterval + 1;
                    inited = true;
                }
                if (!inited) {
                    newList.add(new Ticket(true));
                }
            }

            // The no-data view is hidden only when the unfiltered list has tickets; an empty
            // filtered result shows noDataFilterView instead.
            if (taxiList.size() > 0) {
                noDataView.setVisibility(View.GONE);
            }
            resultAdapter.setTrips(newList, searchParams.getDateMove());
            if (newList.size() == 0)
                noDataFilterView.setVisibility(View.VISIBLE);
            else
                noDataFilterView.setVisibility(View.GONE);
            // Overwrites the total shown by onTicketsFound with the filtered count.
            countText.setText(String.format(getStringRes(R.string.stringServicePageTaxiFind),String.valueOf(oldSize)));
            // Also hides the date strip if it is open.
            onClickDateTimeView(null);



    }

    @Override
    public void onCarTypeToggled(String presentation, boolean value) {
        filterChanged = true;
        filterState.setCompanyFilter(presentation, value);
    }

    public void showSearchInfo() {
        // The header shows the stored origin and destination names and the search's time caption,
        // which is parsed as HTML.
        final TextViewSpecial source = (TextViewSpecial) findViewById(R.id.source);
        source.setText(searchParams.getOriginName());
        final TextViewSpecial destination = (TextViewSpecial) findViewById(R.id.destination);
        destination.setText(searchParams.getDestName());
        final TextViewSpecialPersianNumber date = (TextViewSpecialPersianNumber) findViewById(R.id.captionDate);
        date.setText(Html.fromHtml(searchParams.getTime()));
    }


    @Override
    public void onTaxiSelected(Ticket taxi) {



        Intent seatIntent = new Intent(this, SeatActivity.class);
        seatIntent.putExtra("ParamsDataIntent", new SeatParams(taxi.getServiceCode(),
                taxi.getOriginName(),
                taxi.getSelectedDestName(),
                this.searchParams.getDateMove(),
                taxi.getCompanyName(),
                taxi.getTimeMove(),
                searchParams.getTime(),
                taxi.getPrice(),
                  taxi.getCarType(), taxi.getOriginalPrice(), taxi.getBaseCompany(), taxi.getCancellationTime(),
                 taxi.getOriginCode(), taxi.getDestCode(), taxi.isSelected(), (new ArrayList<>())));
        startActivityForResult(seatIntent, 2069);

    }

    @Override
    public void onServiceTypeToggled(String presentation, boolean value) {
        filterChanged = true;
        filterState.setTypeFilter(presentation, value);
    }

    @Override
    public void onAction() {
        loadTaxis();
    }

    /**
     * Appends the days of one month, counted from today's month, to dayList, starting at today
     * plus dayOffset and stopping at five days. monGet is the 0-based month shifted by the offset;
     * division and remainder by 12 give year and month, e.g. month 11 with offset -2 gives monGet
     * 12, so month 1 of next year. A negative remainder is pulled back into 0..11 with the year
     * lowered, e.g. month 1 with offset 1 gives month 12 of the previous year.
     */
    public void loadMonth(int monthOffset) {
        // Returns at once when the strip is full, so later calls from computeDayOffset add
        // nothing.
        if (dayList.size() >= 5) return;
        CalendarHelper.init(this);
        CalendarType calendarType = CalendarHelper.getCalendarType();
        PersianDate startMonth = CalendarConverter.getToday(calendarType);
        int monGet = startMonth.getMonth() - monthOffset - 1;
        int yearIndex = startMonth.getYear() + monGet / 12;
        int monIndex = monGet % 12;
        if (monIndex < 0) {
            monIndex += 12;
            yearIndex -= 1;
        }
        monIndex += 1;
        long startDate = CalendarConverter.toJulianDay(CalendarConverter.createDate(calendarType, yearIndex, monIndex, 1));
        // The end is the first day of the next month, with month 12 rolling over to month 1 of the
        // next year, so endDate minus startDate is the month's length in days.
        long endDate = CalendarConverter.getJulianDay(calendarType, monIndex == 12 ? yearIndex + 1 : yearIndex, monIndex == 12 ? 1 : monIndex + 1, 1);

        int days = (int) (endDate - startDate);
        // weekday runs 0 to 6 and wraps at 7, matching the weekDayNames index used in onDayClick.
        int weekday = CalendarConverter.getDayOfWeek(startDate);
        long mills = CalendarConverter.getTodayJulianDay();
        for (int i = 0; i < days; i++) {
            CalendarDay day = new CalendarDay(yearIndex, monIndex, i + 1);
            long julianDay = startDate + i;
            day.setJulianDay(julianDay);
            // Days before today plus dayOffset are skipped; from that day on todayFound lets each
            // day in.
            if (julianDay == mills + dayOffset)
                todayFound = true;
            day.setDayOfWeek(weekday);
            if (todayFound)
                dayList.add(day);
            weekday++;
            if (weekday == 7) weekday = 0;
            if (dayList.size() >= 5) return;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
try {


        if (resultCode == Activity.RESULT_OK && requestCode == 2069) {
            PaymentActionParams params = (PaymentActionParams) data.getSerializableExtra("ParamsDataIntent");
            if (params.isPayment()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ParamsDataIntent", new PaymentActionParams(true));
                setResult(Activity.RESULT_OK, resultIntent);
                ServiceTaxiTaxiActivity.this.finish();
            }
        }
    }catch (Exception e){}
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.fragmentForm).getVisibility() == View.VISIBLE) {
            hideFragmentForm();
        } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    public void onClickDateTimeView(View v) {
        if (dateTimeView.getVisibility() == View.VISIBLE) {

            dateTimeView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Repeated taps alternate ascending and descending price; from no order or any time order it
     * starts at ascending price.
     */
    public void onClickOrderPrice(View v) {
        if (sortOrder == SortOrder.None) {

            sortOrder = SortOrder.Price_Asc;
        } else if (sortOrder == SortOrder.Price_Asc) {
            sortOrder = SortOrder.Price_Desc;
        } else if (sortOrder == SortOrder.Price_Desc) {
            sortOrder = SortOrder.Price_Asc;
        } else
            sortOrder = SortOrder.Price_Asc;

        refreshList();
    }
    /**
     * Repeated taps alternate ascending and descending time; from no order or any price order it
     * starts at ascending time.
     */
    public void onClickOrderTime(View v) {
        if (sortOrder == SortOrder.None) {

            sortOrder = SortOrder.Time_Asc;
        } else if (sortOrder == SortOrder.Time_Asc) {
            sortOrder = SortOrder.Time_Desc;
        } else if (sortOrder == SortOrder.Time_Desc) {
            sortOrder = SortOrder.Time_Asc;
        } else
            sortOrder = SortOrder.Time_Asc;


        refreshList();
    }

    /**
     * After filterState.reset(), each of the five toggle handlers inverts its flag and redraws its
     * icon, so the flags end as the opposite of what reset() leaves, with icons to match. Those
     * handlers also set filterChanged, so closing the drawer afterwards refreshes the list. The
     * chip adapters are refilled only once results have created them.
     */
    public void onClickReset(View v) {

        filterState.reset();


        onClickServiceBusDiscount(null);
        onClickServiceNight (null);
        onClickServiceNoon(null);
        onClickServiceMorning(null);
        onClickServiceEvening(null);
        if (carAdapter != null)
            carAdapter.replaceItems(this.filterState.getCompanyFilters());
        if (serviceAdapter != null)
            serviceAdapter.replaceItems(this.filterState.getTypeFilters());
        if (companyAdapter != null)
            companyAdapter.replaceItems(this.filterState.getStationFilters());
    }
    /**
     * Unlike onClickReset, applies the reset filters to the list at once.
     */
    public void onClickResetReload(View v) {
        onClickReset(null);
        refreshList();
    }

    /**
     * Each toggle flips its flag, marks filters as changed and redraws its own icon or text
     * colour; the list is not refreshed here.
     */
    public void onClickServiceBusDiscount(View view) {
        filterChanged = true;
        filterState.setSameOrigin(!filterState.isSameOrigin());
        if (filterState.isSameOrigin()) {
            busDiscountIcon.setText(Html.fromHtml(getStringRes(R.string.checkboxChecked)));
        } else {
            busDiscountIcon.setText(Html.fromHtml(getStringRes(R.string.checkboxUnChecked)));
        }
    }
    public void onClickServiceEvening(View view) {
        filterChanged = true;
        filterState.setEvening(!filterState.isEvening());
        if (filterState.isEvening()) {
            eveningImage.setImageResource(R.drawable.ic_day_evening_on);
             this.eveningText.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            eveningImage.setImageResource(R.drawable.ic_day_evening_off);
            this.eveningText.setTextColor(getResources().getColor(R.color.colorGrayDark));
        }
    }
    public void onClickServiceMorning(View view) {
        filterChanged = true;
        filterState.setMorning(!filterState.isMorning());
        if (filterState.isMorning()) {
            morningImage.setImageResource(R.drawable.ic_day_morning_on);
             this.morningText.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            morningImage.setImageResource(R.drawable.ic_day_morning_off);
             this.morningText.setTextColor(getResources().getColor(R.color.colorGrayDark));
        }


    }
    public void onClickServiceNight(View view) {
        filterChanged = true;
        filterState.setNight(!filterState.isNight());
        if (filterState.isNight()) {
            nightImage.setImageResource(R.drawable.ic_day_night_on);
            this.nightText.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            nightImage.setImageResource(R.drawable.ic_day_night_off);
            this.nightText.setTextColor(getResources().getColor(R.color.colorGrayDark));
        }
    }
    public void onClickServiceNoon(View view) {
        filterChanged = true;
        filterState.setAfternoon(!filterState.isAfternoon());
        if (filterState.isAfternoon()) {
            noonImage.setImageResource(R.drawable.ic_day_noon_on);
            this.noonText.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            noonImage.setImageResource(R.drawable.ic_day_noon_off);
            this.noonText.setTextColor(getResources().getColor(R.color.colorGrayDark));
        }
    }
    /**
     * Applies current filters and sort to the list while the drawer closes.
     */
    public void onClickSetFilter(View view) {

        closeDrawer();
        refreshList();
    }
    public void onClickShowDateTimeView(View v) {
        if (dateTimeView.getVisibility() == View.INVISIBLE) {

            dateTimeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_services_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        filterState = new TaxiFilter(this);
        this.searchParams = (ServiceTaxiParams) getIntent().getSerializableExtra("ParamsDataIntent");




        this.descriptionText = (TextViewSpecialPersianNumber) findViewById(R.id.description);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer toggle clears filterChanged when the drawer opens and applies filters when it
        // closes after a change, so closing the drawer acts as an apply.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                filterChanged = false;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (filterChanged)
                    onClickSetFilter(null);
            }
        };
        drawerLayout.setDrawerListener(toggle);

        this.monthNames = getResources().getStringArray(R.array.month_year);
        this.weekDayNames = getResources().getStringArray(R.array.week_days);
        // Service types are added as filter keys before any result arrives.
        this.filterState.addTypeKeys(getResources().getStringArray(R.array.taxi_service_type));
        countText = (TextViewSpecialPersianNumber) findViewById(R.id.countOfBus);
        this.morningText = (TextViewSpecialPersianNumber) findViewById(R.id.text_day_morning);
        this.noonText = (TextViewSpecialPersianNumber) findViewById(R.id.text_day_noon);
        this.eveningText = (TextViewSpecialPersianNumber) findViewById(R.id.text_day_evening);

        this.nightText = (TextViewSpecialPersianNumber) findViewById(R.id.text_day_night);
        // Initial flags come from the search parameters; their icons are highlighted later by
        // updateFilterViews once results arrive.
        this.filterState.setSameOrigin(this.searchParams.isSameOrigin());
        this.filterState.setEvening(this.searchParams.isEvening());
        this.filterState.setMorning(this.searchParams.isMorning());
        this.filterState.setNight(this.searchParams.isNight());
        this.filterState.setAfternoon(this.searchParams.isAfternoon());

        this.filterState.enableCompanies(this.searchParams.getStations());


        this.morningImage = (ImageView) findViewById(R.id.image_day_morning);
        this.noonImage = (ImageView) findViewById(R.id.image_day_noon);
        this.eveningImage = (ImageView) findViewById(R.id.image_day_evening);
        this.nightImage = (ImageView) findViewById(R.id.image_day_night);
        this.busDiscountIcon = (TextViewFontIcon) findViewById(R.id.BusDiscount);
        this.dateTimeView = findViewById(R.id.dateTimeView);
        this.noDataFilterView = findViewById(R.id.noDataFilter);
        this.dataView = findViewById(R.id.data_view);
        this.loadingView = findViewById(R.id.layout_network_loading);
        this.noDataView = findViewById(R.id.noData);
        this.navigationView = findViewById(R.id.navigationContent);

        this.dateTimeView.setVisibility(View.INVISIBLE);

        computeDayOffset(); //fill dayList for first recycler view (date view)
        this.dateRecycler = (RecyclerView) findViewById(R.id.recyclerViewDate);
        this.dateAdapter = new CalendarAdapter(this, dayList, this, searchParams.getJulianDay());
        // Five columns, so the five-day strip fills one row.
        RecyclerView.LayoutManager dateNestedManager = new RtlGridLayoutManager(this, 5);

        this.dateRecycler.setLayoutManager(dateNestedManager);
        this.dateRecycler.setAdapter(dateAdapter);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        resultAdapter = new TaxiAdapter(this, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(resultAdapter);
        showSearchInfo();


        ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.fragmentForm).getVisibility() == View.VISIBLE)
                    hideFragmentForm();
                else
                    ServiceTaxiTaxiActivity.this.closePage(null);
            }
        });
        ((TextViewSpecial) findViewById(R.id.closePageb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ServiceTaxiTaxiActivity.this.closePage(null);
            }
        });
        ((TextViewSpecial) findViewById(R.id.resetReload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceTaxiTaxiActivity.this.onClickResetReload(null);
            }
        });

        ((TextViewFontIcon) findViewById(R.id.openNavigation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before opening so only toggles made during this visit trigger the
                // refresh on close.
                filterChanged = false;
                openNavigation(null);

            }
        });
        ((TextViewSpecial) findViewById(R.id.SetFiltera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first stops onDrawerClosed, fired by closeDrawer, from
                // refreshing a second time.
                filterChanged = false;
                onClickSetFilter(null);

            }
        });
        ((TextViewSpecial) findViewById(R.id.SetFilterb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterChanged = false;
                onClickSetFilter(null);

            }
        });
        ((TextViewSpecial) findViewById(R.id.Reseta)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClickReset sets filterChanged again through the toggle handlers, so the reset
                // is applied when the drawer closes.
                filterChanged = false;
                onClickReset(null);

            }
        });
        ((TextViewSpecial) findViewById(R.id.Resetb)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterChanged = false;
                onClickReset(null);

            }
        });

        // The first search runs last, once every view and adapter it touches exists.
        loadTaxis();


    }


    /**
     * The drawer sits at the end edge; when it is already open nothing happens.
     */
    public void openNavigation(View view) {
        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
        }
    }
}
