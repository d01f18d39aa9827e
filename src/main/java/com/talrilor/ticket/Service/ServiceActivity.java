/*
 * Shows the trips found for one route and date, lets the user change the date, filter, sort and
 * pick a trip, and passes the choice on to SeatActivity. onCreate reads a ServiceParams from the
 * launching intent, seeds a TicketFilter from it, builds a strip of up to five dates, binds the
 * views and ends by calling reloadTrips. The search answers through onTicketsFound or onError on
 * this activity. onTicketsFound stores the raw list in trips and rebuilds the filter grids.
 * applyFilterAndSort then copies, sorts, filters and pads that list for the trip adapter, using
 * the shared sortOrder, filter, dayStep and filterChanged state. Seat pages are opened with
 * request code 2069, and onActivityResult passes a payment result back to this activity's own
 * caller.
 */
package com.talrilor.ticket.Service;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.params.PaymentActionParams;
import app.params.callback.BaseActivity;
import app.bus.ticket.Ticket;
import app.bus.ticket.TicketList;
import app.bus.ticket.TicketSearchRequest;
import app.ticket.price.PriceRequest;
import app.ticket.price.PriceResult;
import b.a.a.VolleyError;
import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import calendar.convert.CalendarHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Home.tabbus.TicketActionParams;
import com.talrilor.ticket.Seat.SeatActivity;
import com.talrilor.ticket.Seat.SeatParams;
import com.talrilor.ticket.Service.tabs.ServiceTabsFragment;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.RtlGridLayoutManager;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.ArrayList;

/**
 * One activity serves as the search callback, the trip click listener, the snackbar retry action,
 * the filter grid listener and the date strip listener, so every callback lands here and shares
 * the fields below.
 */
public class ServiceActivity extends BaseActivity implements TicketSearchRequest.SearchCallback, ServiceClickListener, ActionListener, FilterAdapter.FilterListener, CalendarAdapter.OnDayClickListener {
    /**
     * Read from the intent in onCreate and changed in place by onDayClick; origin, destination,
     * date and day label for every request and seat page come from here.
     */
    private ServiceParams searchParams;
    /**
     * Loaded from a resource array in onCreate. getTerminalNames compares the origin with the
     * first four entries only, while isSourceInFilter scans them all.
     */
    private String[] sourceCities;
    /**
     * Receives the filtered, sorted and padded list built by applyFilterAndSort.
     */
    private ServicesAdapter tripAdapter;
    private CalendarAdapter dateAdapter;
    private RecyclerView dateRecycler;
    private FilterAdapter sourceAdapter;
    private RecyclerView sourceRecycler;
    private FilterAdapter carAdapter;
    private RecyclerView carRecycler;
    private FilterAdapter companyAdapter;
    private RecyclerView companyRecycler;
    private TextViewFontIcon destinationFinalIcon;
    private TextViewFontIcon busBetweenIcon;
    private TextViewFontIcon busDiscountIcon;
    private TextViewFontIcon freeSeatIcon;
    private ImageView morningIcon;
    private ImageView noonIcon;
    private ImageView eveningIcon;
    private ImageView nightIcon;
    private TextViewSpecialPersianNumber morningText;
    private TextViewSpecialPersianNumber noonText;
    private TextViewSpecialPersianNumber eveningText;
    private TextViewSpecialPersianNumber nightText;
    private String[] monthNames;
    private String[] weekDayNames;
    /**
     * The dates shown in the date strip. loadCalendarMonth stops adding at five, and the same list
     * object is handed to dateAdapter in onCreate.
     */
    private CalendarDayList dates = new CalendarDayList();
    private TextViewSpecialPersianNumber countOfBusText;
    private View sourceLayout;
    private View dateTimeView;
    private TextViewSpecialPersianNumber descriptionText;
    private DrawerLayout drawerLayout;
    private View noDataView;
    private View noDataFilterView;
    private View dataView;
    private View navigationContent;
    private View networkLoadingView;
    /**
     * The last unfiltered search result. applyFilterAndSort works on a copy, so changing filters
     * or sort order never removes items from it.
     */
    private TicketList trips;
    /**
     * Zero means no placeholder rows. It is set from getDisplayServiceInRow only when the price
     * request answers "true".
     */
    private int dayStep = 0;
    private TicketFilter filter;
    /**
     * Set by every filter toggle and grid callback. It is cleared when the drawer opens, and on
     * close a true value applies the filters.
     */
    private boolean filterChanged = false;
    /**
     * Starts as Time_Asc, so the first result is sorted by time with the down arrow shown.
     */
    private SortOption sortOrder = SortOption.Time_Asc;
    /**
     * Days from today to the first date in the strip, computed by initDates and compared in
     * loadCalendarMonth.
     */
    long timeOffset = 0L;
    /**
     * Latches once loadCalendarMonth reaches the strip's first day. It stays true across later
     * month calls, so every following day is added until five are collected.
     */
    boolean todaySelected = false;
    /**
     * Created lazily on the first onBetweenItemClick and reused after that.
     */
    ServiceTabsFragment formFragment = null;

    /**
     * The trip tapped through onBetweenItemClick. openSeatPageWithPassengers reads it, so it must
     * be set before that method runs.
     */
    Ticket selectedTrip;

    /**
     * Used on failure. The loading view is hidden too, so neither the list nor the spinner stays
     * on screen.
     */
    private void hideAllContent() {
        navigationContent.setVisibility(View.INVISIBLE);
        dataView.setVisibility(View.INVISIBLE);
        networkLoadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the list and the filter drawer content while a request is running.
     */
    private void showLoading() {
        navigationContent.setVisibility(View.INVISIBLE);
        dataView.setVisibility(View.INVISIBLE);
        networkLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the list and the drawer content and hides the spinner. Which empty-state view shows is
     * decided separately by the callers.
     */
    private void showData() {
        navigationContent.setVisibility(View.VISIBLE);
        dataView.setVisibility(View.VISIBLE);
        networkLoadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Chooses where the date strip starts and fills it. The strip starts at today plus timeOffset,
     * and loadCalendarMonth adds days from there.
     */
    public void initDates() {
        timeOffset = searchParams.getJulianDay() - searchParams.getBaseJulianDay();
        // A gap of 0 or 1 day gives 0, so the strip starts today. A gap of 5 gives 3, so the
        // chosen day sits third of five. Gaps 57 to 59 are pinned to 55. Any other gap of 2 or
        // more is reduced by two.
        timeOffset = (timeOffset < 2) ? 0 : (timeOffset == 59 || timeOffset == 58 || timeOffset == 57) ? 55 : timeOffset - 2;
        // Calls with 0, -1 and -2 load the current month and the next two, because
        // loadCalendarMonth subtracts diffMonth from the month. A strip that crosses a month end
        // takes its remaining days from the following month, and once five days are collected the
        // later calls return at once.
        for (int i = 0; i > -3; i--) {
            loadCalendarMonth(i);
        }
    }

    /**
     * Only turns indicators on for options already set in the filter. Options that are off keep
     * whatever look their views have, so this suits the state reached after onCreate seeded the
     * filter.
     */
    public void updateFilterIcons() {
        if (filter.isExcludeSameRoute())
            busDiscountIcon.setText(Html.fromHtml(getStringRes(R.string.checkboxChecked)));
        if (filter.isOnlyOpen())
            busBetweenIcon.setText(Html.fromHtml(getStringRes(R.string.checkboxChecked)));
        if (filter.isOnlyActive())
            destinationFinalIcon.setText(Html.fromHtml(getStringRes(R.string.checkboxChecked)));
        if (filter.isExcludeFree())
            freeSeatIcon.setText(Html.fromHtml(getStringRes(R.string.checkboxChecked)));
        if (filter.isMorningOnly()) {
            morningIcon.setImageResource(R.drawable.ic_day_morning_on);
            morningText.setTextColor(getResources().getColor(R.color.colorBlue));
        }
        if (filter.isNoonOnly()) {
            noonIcon.setImageResource(R.drawable.ic_day_noon_on);
            noonText.setTextColor(getResources().getColor(R.color.colorBlue));
        }
        if (filter.isAfternoonOnly()) {
            eveningIcon.setImageResource(R.drawable.ic_day_evening_on);
            eveningText.setTextColor(getResources().getColor(R.color.colorBlue));
        }
        if (filter.isEveningOnly()) {
            nightIcon.setImageResource(R.drawable.ic_day_night_on);
            nightText.setTextColor(getResources().getColor(R.color.colorBlue));
        }
    }

    /**
     * The filter drawer sits at Gravity.END. Closing it fires onDrawerClosed in the toggle set up
     * in onCreate.
     */
    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * Matches the origin against the first four sourceCities entries, ignoring case, and returns
     * that city's terminal array for the source terminal filter.
     */
    public String[] getTerminalNames() {
        if (searchParams.getOriginName().equalsIgnoreCase(sourceCities[0]))
            return getResources().getStringArray(R.array.terminal_existed_in_isfahan);
        else if (searchParams.getOriginName().equalsIgnoreCase(sourceCities[1]))
            return getResources().getStringArray(R.array.terminal_existed_in_tehran);
        else if (searchParams.getOriginName().equalsIgnoreCase(sourceCities[2]))
            return getResources().getStringArray(R.array.terminal_existed_in_shiraz);
        else if (searchParams.getOriginName().equalsIgnoreCase(sourceCities[3]))
            return getResources().getStringArray(R.array.terminal_existed_in_ahwaz);
        // Any other origin gets null. isSourceInFilter then decides whether the source section is
        // shown at all.
        return null;
    }

    public Ticket getSelectedTrip() {
        return selectedTrip;
    }

    /**
     * A server error is shown in a dialog with a message derived from the error. Any other failure
     * shows a snackbar whose retry action is this activity, so tapping retry reaches onAction and
     * runs reloadTrips again.
     */
    @Override
    public void onError(VolleyError error) {
        if (error.isServerError())
            showInfoDialog(getBusApiErrorMessage(error.getMessage()));
        else
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();
        // Runs in both branches and clears the spinner that reloadTrips showed.
        hideAllContent();
    }

    /**
     * Opens the seat page for a trip straight from the list with an empty passenger list. The date
     * and day label come from searchParams, not from the ticket, and the 2069 request code is the
     * one onActivityResult checks.
     */
    @Override
    public void onNormalItemClick(Ticket ticket) {
        Intent intent = new Intent(this, SeatActivity.class);
        SeatParams params = new SeatParams(
                ticket.getServiceCode(),
                ticket.getOriginName(),
                ticket.getSelectedDestName(),
                searchParams.getDateMove(),
                ticket.getCompanyName(),
                ticket.getTimeMove(),
                searchParams.getDayLabelHtml(),
                ticket.getPrice(),
                ticket.getCarType(),
                ticket.getOriginalPrice(),
                ticket.getBaseCompany(),
                ticket.getCancellationTime(),
                ticket.getOriginCode(),
                ticket.getDestCode(),
                ticket.isSelected(),
                new ArrayList<String>());
        intent.putExtra("ParamsDataIntent", params);
        startActivityForResult(intent, 2069);
    }


    /**
     * Handles a new search result. It stores and marks the list, updates the count and
     * description, rebuilds the three filter grids from the result, and then sorts and filters it.
     * The outer catch ignores any failure, so everything set before the failing step stays as it
     * is.
     */
    @Override
    public void onTicketsFound(final TicketList result) {
        try {
            trips = result;
            // Marks tickets against the station list held by HomeActivity before any filtering, so
            // the flag is carried into the copies made by applyFilterAndSort.
            trips.markSelected(HomeActivity.busStations);
            showData();
            // Hidden for each new result and shown again further down only in the cases where no
            // trips are found.
            noDataView.setVisibility(View.GONE);
            // A day without trips clears the list, so the previous day's trips can't be picked.
            if (result.size() == 0)
                tripAdapter.setItems(new TicketList(), searchParams.getDateMove());
            // Shows the raw result count at first. applyFilterAndSort then replaces it with the
            // count after filtering.
            countOfBusText.setText(String.format(getStringRes(R.string.stringServicePageCarFind), String.valueOf(trips.size())));
            // The filter's car types come from this result, while the base company list was fixed
            // in onCreate. The selections kept in searchParams are applied again after the
            // terminals are registered.
            filter.collectCarTypes(result);
            filter.registerSourceTerminals(getTerminalNames());
            if (isSourceInFilter())
                sourceLayout.setVisibility(View.VISIBLE);
            else
                sourceLayout.setVisibility(View.GONE);
            filter.selectSourceTerminals(searchParams.getCompanies());
            filter.selectCarTypes(searchParams.getCarTypes());

            // Car Filter
            carRecycler = (RecyclerView) findViewById(R.id.recyclerViewCar);
            carAdapter = new FilterAdapter(this, filter.getBaseCompanies(), FilterType.BaseCompany, this);
            RtlGridLayoutManager carManager = new RtlGridLayoutManager(this, 3);
            carRecycler.setLayoutManager(carManager);
            carRecycler.setAdapter(carAdapter);

            // Company Filter
            companyRecycler = (RecyclerView) findViewById(R.id.recyclerViewCompany);
            companyAdapter = new FilterAdapter(this, filter.getCarTypes(), FilterType.CarType, this);
            RtlGridLayoutManager companyManager = new RtlGridLayoutManager(this, 3);
            companyRecycler.setLayoutManager(companyManager);
            companyRecycler.setAdapter(companyAdapter);

            // Source Filter
            sourceRecycler = (RecyclerView) findViewById(R.id.recyclerViewSource);
            sourceAdapter = new FilterAdapter(this, filter.getSourceTerminals(), FilterType.SourceTerminal, this);
            RtlGridLayoutManager sourceManager = new RtlGridLayoutManager(this, 3);
            sourceRecycler.setLayoutManager(sourceManager);
            sourceRecycler.setAdapter(sourceAdapter);

            // In this mode a price request for the route runs as well. An empty result shows the
            // spinner until the price listener calls showData, and the code after this block does
            // not wait for the listener.
            if (isSwitchTypeOneOrThree()) {
                final boolean emptyList = (result.size() == 0);
                if (emptyList)
                    showLoading();
                PriceRequest priceRequest = new PriceRequest();
                priceRequest.start(this, new PriceRequest.PriceListener() {
                    @Override
                    public void onPrice(PriceResult priceResult) {
                        try {
                            if (priceResult.getResponse().equalsIgnoreCase("true")) {
                                // A "true" response turns on placeholder rows and re-runs the
                                // filter and sort with the new dayStep.
                                dayStep = getDisplayServiceInRow();
                                applyFilterAndSort();
                            } else if (emptyList)
                                noDataView.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {

                        }
                        showData();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed price request only restores the view, and shows the no-data
                        // state when the search was empty.
                        showData();
                        if (emptyList)
                            noDataView.setVisibility(View.VISIBLE);
                    }
                }, searchParams.getOriginName(), searchParams.getDestName());
            } else {
                // Without the price request an empty result ends here with the no-data view shown,
                // so sorting, filtering and icon updates are skipped.
                if (result.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    return;
                }
            }

            // The route description uses the average distance and travel time of the first trip,
            // and only when both are non-empty.
            if (!trips.get(0).getAvgDistance().isEmpty() && !trips.get(0).getAvgTravelTime().isEmpty())
                descriptionText.setText(Html.fromHtml(String.format(getStringRes(R.string.stringServiceDescription),
                        String.valueOf(trips.get(0).getAvgDistance()),
                        String.valueOf(trips.get(0).getAvgTravelTime())
                )));
            applyFilterAndSort();

            updateFilterIcons();
        } catch (Exception ex) {

        }
    }

    /**
     * Changing the date closes the date picker, rewrites the schedule in searchParams, resets
     * every filter and searches again. updateSchedule must run before reloadTrips and
     * showSearchHeader because both read searchParams.
     */
    @Override
    public void onDayClick(CalendarDay day) {
        onClickDateTimeView(null);
        dateAdapter.refresh();
        String date = day.getYear() + "/" + day.getMonthText() + "/" + day.getDayText();
        // The month is 1-based, hence the - 1 into the month name array. The resulting HTML is
        // shown in the search header.
        String time = "<span>" + weekDayNames[day.getDayOfWeek()] + "</span> <span>" + String.valueOf(day.getDay()) + "</span> <span>" + monthNames[day.getMonth() - 1] + "</span> <span>" + String.valueOf(day.getYear()) + "</span>";
        searchParams.updateSchedule(day.getJulianDay(), date, time);
        // Clears filters so selections from the old day's trips are not carried into the new
        // result.
        onClickReset(null);
        reloadTrips();
        showSearchHeader();
    }

    /**
     * Only records the choice. The list is rebuilt when the drawer closes with filterChanged set
     * or when a set-filter button is tapped.
     */
    @Override
    public void onBaseCompanyChanged(String key, boolean value) {
        filterChanged = true;
        filter.setBaseCompany(key, value);
    }

    /**
     * Called with the passengers entered in the form fragment for the trip kept in selectedTrip.
     * The form is hidden first so that returning from the seat page shows the list.
     */
    public void openSeatPageWithPassengers(ArrayList<String> passengers) {
        hideFormFragment();
        Intent intent = new Intent(this, SeatActivity.class);
        SeatParams params = new SeatParams(
                selectedTrip.getServiceCode(),
                selectedTrip.getOriginName(),
                selectedTrip.getSelectedDestName(),
                searchParams.getDateMove(),
                selectedTrip.getCompanyName(),
                selectedTrip.getTimeMove(),
                searchParams.getDayLabelHtml(),
                selectedTrip.getPrice(),
                selectedTrip.getCarType(),
                selectedTrip.getOriginalPrice(),
                selectedTrip.getBaseCompany(),
                selectedTrip.getCancellationTime(),
                selectedTrip.getOriginCode(),
                selectedTrip.getDestCode(),
                selectedTrip.isSelected(),
                passengers);
        intent.putExtra("ParamsDataIntent", params);
        startActivityForResult(intent, 2069);
    }

    /**
     * Case-insensitive scan of every configured city. True makes the source terminal section
     * visible in onTicketsFound.
     */
    public boolean isSourceInFilter() {
        boolean isSourceInFilter = false;
        for (int i = 0; i < sourceCities.length; i++)
            if (searchParams.getOriginName().equalsIgnoreCase(sourceCities[i]))
                isSourceInFilter = true;
        return isSourceInFilter;
    }

    @Override
    public void onBetweenItemClick(Ticket ticket) {
        // Stored before the form appears, because the form later hands its passengers to
        // openSeatPageWithPassengers, which reads this field.
        selectedTrip = ticket;
        // The form fragment is added only on the first tap. Later taps reuse it; its container is
        // made visible on every tap.
        if (formFragment == null) {

            FragmentTransaction tt = getSupportFragmentManager().beginTransaction();
            formFragment = new ServiceTabsFragment();
            tt.add(R.id.fragmentForm, formFragment);
            tt.commit();
        } else {
            // The reused fragment is switched to its seat page for the newly chosen trip.
            formFragment.showSeatPage();
        }
        findViewById(R.id.fragmentForm).setVisibility(View.VISIBLE);
    }

    /**
     * Like onBaseCompanyChanged, this only changes the filter until it is applied.
     */
    @Override
    public void onCarTypeChanged(String key, boolean value) {
        filterChanged = true;
        filter.setCarType(key, value);
    }

    /**
     * Starts a search for the current origin, destination and date, with this activity as both
     * context and callback. The spinner stays until onTicketsFound or onError replaces it, and an
     * exception while starting hides everything.
     */
    public void reloadTrips() {
        showLoading();
        try {
            TicketSearchRequest busRequest = new TicketSearchRequest();
            busRequest.search(this, this, searchParams.getOriginName(), searchParams.getDestName(), searchParams.getDateMove(), true, false);
        } catch (Exception ex) {
            hideAllContent();
        }
    }

    /**
     * Same hand-off as onNormalItemClick: empty passenger list and request code 2069.
     */
    @Override
    public void onTaxiItemClick(Ticket ticket) {
        Intent intent = new Intent(this, SeatActivity.class);
        SeatParams params = new SeatParams(
                ticket.getServiceCode(),
                ticket.getOriginName(),
                ticket.getSelectedDestName(),
                searchParams.getDateMove(),
                ticket.getCompanyName(),
                ticket.getTimeMove(),
                searchParams.getDayLabelHtml(),
                ticket.getPrice(),
                ticket.getCarType(),
                ticket.getOriginalPrice(),
                ticket.getBaseCompany(),
                ticket.getCancellationTime(),
                ticket.getOriginCode(),
                ticket.getDestCode(),
                ticket.isSelected(),
                new ArrayList<String>());
        intent.putExtra("ParamsDataIntent", params);
        startActivityForResult(intent, 2069);
    }

    /**
     * Only hides the container. The fragment stays attached and is reused by onBetweenItemClick.
     */
    public void hideFormFragment() {
        findViewById(R.id.fragmentForm).setVisibility(View.GONE);
    }

    /**
     * Builds the visible list from trips in four steps: copy, sort by sortOrder, apply the filter,
     * and insert placeholder tickets every dayStep items. Only one of the four arrow icons is
     * shown, matching the sort in use.
     */
    public void applyFilterAndSort() {
        // The early return only happens when both trips is null and dayStep is 0.
        if (trips == null && dayStep == 0)
            return;
        TicketList tripsList = new TicketList();
        tripsList.addAll(trips);
        TextView orderTimeUp = (TextViewFontIcon) findViewById(R.id.timeOrderUpIcon);
        TextView orderTimeDown = (TextViewFontIcon) findViewById(R.id.timeOrderDownIcon);
        TextView orderPriceUp = (TextViewFontIcon) findViewById(R.id.priceOrderUpIcon);
        TextView orderPriceDown = (TextViewFontIcon) findViewById(R.id.priceOrderDownIcon);
        if (sortOrder == SortOption.None) {
            orderTimeUp.setVisibility(View.GONE);
            orderTimeDown.setVisibility(View.GONE);
            orderPriceUp.setVisibility(View.GONE);
            orderPriceDown.setVisibility(View.GONE);
        } else if (sortOrder == SortOption.Time_Asc) {
            orderTimeUp.setVisibility(View.GONE);
            orderTimeDown.setVisibility(View.VISIBLE);
            orderPriceUp.setVisibility(View.GONE);
            orderPriceDown.setVisibility(View.GONE);
            // If sorting throws, the list keeps its earlier order and is still filtered and shown.
            try {
                tripsList.sortByTime();
            } catch (Exception ex) {

            }
        } else if (sortOrder == SortOption.Time_Desc) {
            orderTimeUp.setVisibility(View.VISIBLE);
            orderTimeDown.setVisibility(View.GONE);
            orderPriceUp.setVisibility(View.GONE);
            orderPriceDown.setVisibility(View.GONE);
            try {
                tripsList.sortByTimeDesc();
            } catch (Exception ex) {

            }
        } else if (sortOrder == SortOption.Price_Asc) {
            orderTimeUp.setVisibility(View.GONE);
            orderTimeDown.setVisibility(View.GONE);
            orderPriceUp.setVisibility(View.GONE);
            orderPriceDown.setVisibility(View.VISIBLE);
            try {
                tripsList.sortByPrice();
            } catch (Exception ex) {

            }
        } else if (sortOrder == SortOption.Price_Desc) {
            orderTimeUp.setVisibility(View.GONE);
            orderTimeDown.setVisibility(View.GONE);
            orderPriceUp.setVisibility(View.VISIBLE);
            orderPriceDown.setVisibility(View.GONE);
            try {
                tripsList.sortByPriceDesc();
            } catch (Exception ex) {

            }
        }
        filter.applyFilters(tripsList);
        // Counted after filtering but before placeholders, so placeholder rows are never counted
        // as trips.
        int tripsCount = tripsList.size();

        // Insert a placeholder item after every dayStep trips, or one at the end if none fit
        if (dayStep > 0) {
            boolean hasMade = false;
            // With dayStep 3 and 7 trips, a placeholder goes in at index 3 (size 8), then at index
            // 7 (size 9), and the loop stops at 11. That gives three trips, a placeholder, three
            // trips, a placeholder, one trip. The step is dayStep + 1 to skip the placeholder just
            // inserted.
            for (int i = dayStep; i < tripsList.size(); i += dayStep + 1) {
                tripsList.add(i, new Ticket(true));
                hasMade = true;
            }
            // With fewer trips than dayStep, including none, a single placeholder is added at the
            // end.
            if (!hasMade)
                tripsList.add(new Ticket(true));
        }

        // With no trips left but a placeholder present, the no-data view is hidden so the
        // placeholder can show.
        if (tripsCount == 0 && tripsList.size() > 0)
            noDataView.setVisibility(View.GONE);

        tripAdapter.setItems(tripsList, searchParams.getDateMove());
        // The filter empty state only appears when nothing is left at all, which is only possible
        // when dayStep is 0.
        if (tripsList.size() == 0)
            noDataFilterView.setVisibility(View.VISIBLE);
        else
            noDataFilterView.setVisibility(View.GONE);
        countOfBusText.setText(String.format(getStringRes(R.string.stringServicePageCarFind), String.valueOf(tripsCount)));
        // Hides the date picker in case it was open when the list changed.
        onClickDateTimeView(null);
    }

    /**
     * Source terminal choices also wait for the drawer to close or for a set-filter tap.
     */
    @Override
    public void onSourceTerminalChanged(String key, boolean value) {
        filterChanged = true;
        filter.setSourceTerminal(key, value);
    }

    /**
     * Fills the header from searchParams. onDayClick calls it again after updateSchedule so the
     * header shows the new day label.
     */
    public void showSearchHeader() {
        ((TextViewSpecial) findViewById(R.id.source)).setText(searchParams.getOriginName());
        ((TextViewSpecial) findViewById(R.id.destination)).setText(searchParams.getDestName());
        ((TextViewSpecialPersianNumber) findViewById(R.id.captionDate)).setText(Html.fromHtml(searchParams.getDayLabelHtml()));
    }

    /**
     * Copies the main passenger name, mobile, national code and country into the in-way keys, but
     * only while the in-way name is empty, so values that were already saved are kept. Any
     * exception from settings is ignored.
     */
    public void copyUserInfoToInWay() {
        try {
            if (settings.getString(this, "keyInWayUserInfoPassengerName").isEmpty()) {
                settings.putString(this, "keyInWayUserInfoPassengerName", settings.getString(this, "keyUserInfoPassengerName"));
                settings.putString(this, "keyInWayUserInfoMobile", settings.getString(this, "keyUserInfoMobile"));
                settings.putString(this, "keyInWayUserInfoNationalityCode", settings.getString(this, "keyUserInfoNationalityCode"));
                settings.putString(this, "keyInWayCountry", settings.getString(this, "keyCountry"));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Retry action of the network error snackbar from onError.
     */
    @Override
    public void onAction() {
        reloadTrips();
    }

    /*
    Date
    */
    public void loadCalendarMonth(int diffMonth) {
        // Returns at once when the strip is full, so calls after the fifth date cost nothing.
        if (dates.size() >= 5)
            return;
        int pYear;
        int pMonth;
        int pDay;
        CalendarHelper.init(this);
        CalendarType today = CalendarHelper.getCalendarType();
        PersianDate persianDate = CalendarConverter.getToday(today);
        pYear = persianDate.getYear();
        pMonth = persianDate.getMonth();
        // diffMonth is zero or negative from initDates, so this moves forward. Month 11 with
        // diffMonth -2 gives 13. The lines below turn that into year plus 1, month 1 by working
        // with the month from zero: (13-1)/12 adds a year and (13-1)%12 leaves 0, which becomes 1
        // again.
        pMonth -= diffMonth;
        pYear += (pMonth - 1) / 12;
        pMonth = (pMonth - 1) % 12;
        // Handles a positive diffMonth. Month 1 with diffMonth 1 gives 0, and Java's truncating
        // division and remainder give a year change of 0 and a remainder of -1. The year then
        // drops by one and the month becomes 11, which is 12 after the increment.
        if (pMonth < 0) {
            pYear--;
            pMonth += 12;
        }
        pMonth++;
        // The month's length is the gap between the julian days of this month's first day and the
        // next month's first day, and the December case rolls over into the next year.
        long startMonth = CalendarConverter.toJulianDay(CalendarConverter.createDate(today, pYear, pMonth, 1));
        int yearNext = pYear;
        int monthNext = pMonth;
        if (monthNext == 12) {
            yearNext++;
            monthNext = 1;
        } else
            monthNext++;
        long endMonth = CalendarConverter.getJulianDay(today, yearNext, monthNext, 1);
        int daysInMonth = (int) (endMonth - startMonth);
        // The weekday of the first day is then advanced one per day and wrapped from 7 to 0,
        // giving indexes 0 to 6 into weekDayNames for onDayClick.
        int firstDayOfWeek = CalendarConverter.getDayOfWeek(startMonth);
        long todayInTimeStamp = CalendarConverter.getTodayJulianDay();
        for (int i = 0; i < daysInMonth; i++) {
            pDay = i + 1;
            CalendarDay day = new CalendarDay(pYear, pMonth, pDay);
            long timeStamp = startMonth + i;
            day.setJulianDay(timeStamp);
            // Days before today plus timeOffset are skipped. For example, with today on day 28 of
            // a 30-day month and timeOffset 3, no day here matches, and the next month's call
            // starts the strip at its day 1.
            if (timeStamp == todayInTimeStamp + timeOffset)
                todaySelected = true;
            day.setDayOfWeek(firstDayOfWeek);
            firstDayOfWeek++;
            if (firstDayOfWeek == 7)
                firstDayOfWeek = 0;
            if (todaySelected)
                dates.add(day);
            if (dates.size() >= 5)
                return;
        }
    }

    /**
     * Asks whether to switch to the in-way booking. Yes returns a TicketActionParams(true) result
     * to the caller, copies the user info into the in-way keys and finishes. No only closes the
     * dialog.
     */
    @Override
    public void onInWayItemClick() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            Intent intent = new Intent();
                            TicketActionParams actionParams = new TicketActionParams(true);
                            intent.putExtra("ParamsDataIntent", actionParams);
                            setResult(Activity.RESULT_OK, intent);
                            copyUserInfoToInWay();
                            finish();
                        } catch (Exception ex) {

                        }
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getStringRes(R.string.stringServiceTabInWayGo));
        builder.setPositiveButton(getStringRes(R.string.yes), dialogClickListener);
        builder.setNegativeButton(getStringRes(R.string.no), dialogClickListener);
        Dialog dialog = builder.create();
        dialog.show();
        // Styling happens after show(), because the dialog's message and button views are looked
        // up in its window and only exist once it is shown. When no font is available the default
        // look is kept.
        Typeface typeface = AppController.getInstance().getFont(0);

        if (typeface != null) {
            TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            message.setTypeface(typeface);
            message.setTextColor(getResources().getColor(R.color.colorGrayDark));
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button buttonPositive = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            buttonPositive.setTypeface(typeface);
            buttonPositive.setTextColor(getResources().getColor(R.color.colorGrayDark));
            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button buttonNegative = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            buttonNegative.setTypeface(typeface);
            buttonNegative.setTextColor(getResources().getColor(R.color.colorGrayDark));
            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * A seat page that ends in payment returns a result with isPayment set. This activity then
     * reports its own payment result and finishes, so the flow unwinds to its caller. Any
     * exception, such as missing data, is ignored and the activity stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK && requestCode == 2069) {
                PaymentActionParams actionParams = (PaymentActionParams) data.getSerializableExtra("ParamsDataIntent");
                if (actionParams.isPayment()) {
                    Intent intent = new Intent();
                    PaymentActionParams params = new PaymentActionParams(true);
                    intent.putExtra("ParamsDataIntent", params);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        } catch (Exception ex) {

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the form, then the drawer, and only then leaves the activity.
        if (findViewById(R.id.fragmentForm).getVisibility() == View.VISIBLE)
            hideFormFragment();
        else if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
        else
            super.onBackPressed();
    }

    /**
     * Hides the date picker. Several paths call it with a null view.
     */
    public void onClickDateTimeView(View view) {
        if (dateTimeView.getVisibility() == View.VISIBLE)
            dateTimeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Starting from None or from either time order gives ascending price. After that each tap
     * toggles between ascending and descending price.
     */
    public void onClickOrderPrice(View view) {
        sortOrder = (sortOrder == SortOption.None) ? SortOption.Price_Asc : (sortOrder == SortOption.Price_Asc) ? SortOption.Price_Desc : (sortOrder == SortOption.Price_Desc) ? SortOption.Price_Asc : SortOption.Price_Asc;
        applyFilterAndSort();
    }

    /**
     * Same cycle as onClickOrderPrice, but for time: any price order or None goes to ascending
     * time.
     */
    public void onClickOrderTime(View view) {
        sortOrder = (sortOrder == SortOption.None) ? SortOption.Time_Asc : (sortOrder == SortOption.Time_Asc) ? SortOption.Time_Desc : (sortOrder == SortOption.Time_Desc) ? SortOption.Time_Asc : SortOption.Time_Asc;
        applyFilterAndSort();
    }

    /**
     * After resetFilters, each onClickService call flips its flag from the reset state and redraws
     * its icon to match, and each call also sets filterChanged. The grids are null until the first
     * result arrives, so they are only refreshed when they exist. The list itself is not rebuilt
     * here.
     */
    public void onClickReset(View view) {
        filter.resetFilters();
        onClickServiceBusDiscount(null);
        onClickServiceBusBetween(null);
        onClickServiceDestinationFinal(null);
        onClickServiceFreeSeat(null);
        onClickServiceNight(null);
        onClickServiceNoon(null);
        onClickServiceMorning(null);
        onClickServiceEvening(null);
        if (carAdapter != null)
            carAdapter.updateItems(filter.getBaseCompanies());
        if (companyAdapter != null)
            companyAdapter.updateItems(filter.getCarTypes());
        if (sourceAdapter != null)
            sourceAdapter.updateItems(filter.getSourceTerminals());
    }

    /**
     * Reset followed by an immediate rebuild of the list.
     */
    public void onClickResetReload(View view) {
        onClickReset(null);
        applyFilterAndSort();
    }

    /**
     * Every toggle below follows the same pattern: flip one flag in the filter, mark filterChanged
     * and redraw its indicator from the new value.
     */
    public void onClickServiceBusBetween(View view) {
        filterChanged = true;
        filter.setOnlyOpen(!filter.isOnlyOpen());
        busBetweenIcon.setText(Html.fromHtml(getStringRes((filter.isOnlyOpen()) ? R.string.checkboxChecked : R.string.checkboxUnChecked)));
    }

    public void onClickServiceBusDiscount(View view) {
        filterChanged = true;
        filter.setExcludeSameRoute(!filter.isExcludeSameRoute());
        busDiscountIcon.setText(Html.fromHtml(getStringRes((filter.isExcludeSameRoute()) ? R.string.checkboxChecked : R.string.checkboxUnChecked)));
    }

    public void onClickServiceDestinationFinal(View view) {
        filterChanged = true;
        filter.setOnlyActive(!filter.isOnlyActive());
        destinationFinalIcon.setText(Html.fromHtml(getStringRes((filter.isOnlyActive()) ? R.string.checkboxChecked : R.string.checkboxUnChecked)));
    }

    /**
     * The evening control drives the filter's afternoon flag.
     */
    public void onClickServiceEvening(View view) {
        filterChanged = true;
        filter.setAfternoonOnly(!filter.isAfternoonOnly());
        if (filter.isAfternoonOnly()) {
            eveningIcon.setImageResource(R.drawable.ic_day_evening_on);
            eveningText.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            eveningIcon.setImageResource(R.drawable.ic_day_evening_off);
            eveningText.setTextColor(getResources().getColor(R.color.colorGrayDark));
        }
    }

    public void onClickServiceFreeSeat(View view) {
        filterChanged = true;
        filter.setExcludeFree(!filter.isExcludeFree());
        freeSeatIcon.setText(Html.fromHtml(getStringRes((filter.isExcludeFree()) ? R.string.checkboxChecked : R.string.checkboxUnChecked)));
    }

    public void onClickServiceMorning(View view) {
        filterChanged = true;
        filter.setMorningOnly(!filter.isMorningOnly());
        if (filter.isMorningOnly()) {
            morningIcon.setImageResource(R.drawable.ic_day_morning_on);
            morningText.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            morningIcon.setImageResource(R.drawable.ic_day_morning_off);
            morningText.setTextColor(getResources().getColor(R.color.colorGrayDark));
        }
    }

    /**
     * The night control drives the filter's evening flag.
     */
    public void onClickServiceNight(View view) {
        filterChanged = true;
        filter.setEveningOnly(!filter.isEveningOnly());
        if (filter.isEveningOnly()) {
            nightIcon.setImageResource(R.drawable.ic_day_night_on);
            nightText.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            nightIcon.setImageResource(R.drawable.ic_day_night_off);
            nightText.setTextColor(getResources().getColor(R.color.colorGrayDark));
        }
    }

    public void onClickServiceNoon(View view) {
        filterChanged = true;
        filter.setNoonOnly(!filter.isNoonOnly());
        if (filter.isNoonOnly()) {
            noonIcon.setImageResource(R.drawable.ic_day_noon_on);
            noonText.setTextColor(getResources().getColor(R.color.colorBlue));
        } else {
            noonIcon.setImageResource(R.drawable.ic_day_noon_off);
            noonText.setTextColor(getResources().getColor(R.color.colorGrayDark));
        }
    }

    /**
     * Closing the drawer first means onDrawerClosed runs too. The set-filter buttons clear
     * filterChanged beforehand so the list is not rebuilt twice.
     */
    public void onClickSetFilter(View view) {
        closeDrawer();
        applyFilterAndSort();
    }

    /**
     * Shows the date picker only if it is currently hidden.
     */
    public void onClickShowDateTimeView(View view) {
        if (dateTimeView.getVisibility() == View.INVISIBLE)
            dateTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Binding order matters here. The filter exists before it is seeded from searchParams,
     * initDates runs before dates is handed to dateAdapter, and reloadTrips comes last because its
     * callbacks use the views and adapters bound above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_layout);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        filter = new TicketFilter(this);
        searchParams = (ServiceParams) getIntent().getSerializableExtra("ParamsDataIntent");
        descriptionText = (TextViewSpecialPersianNumber) findViewById(R.id.description);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening the drawer starts a new edit session, so only changes made while it is
                // open trigger a rebuild on close.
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


        monthNames = getResources().getStringArray(R.array.month_year);
        weekDayNames = getResources().getStringArray(R.array.week_days);
        // The same resource array supplies both the base company keys and their labels.
        filter.registerBaseCompanies(getResources().getStringArray(R.array.car_type_filter));
        countOfBusText = (TextViewSpecialPersianNumber) findViewById(R.id.countOfBus);
        filter.setLabels(getResources().getStringArray(R.array.car_type_filter));
        // TerminalList
        sourceCities = getResources().getStringArray(R.array.source_city_show_in_filter);
        sourceLayout = findViewById(R.id.layoutViewSource);
        morningText = (TextViewSpecialPersianNumber) findViewById(R.id.text_day_morning);
        noonText = (TextViewSpecialPersianNumber) findViewById(R.id.text_day_noon);
        eveningText = (TextViewSpecialPersianNumber) findViewById(R.id.text_day_evening);
        nightText = (TextViewSpecialPersianNumber) findViewById(R.id.text_day_night);
        filter.setOnlyActive(searchParams.isOnlyActive());
        filter.setExcludeSameRoute(searchParams.isExcludeSameRoute());
        filter.setOnlyOpen(searchParams.isOnlyOpen());
        filter.setExcludeFree(searchParams.isExcludeFree());
        filter.setAfternoonOnly(searchParams.isAfternoonOnly());
        filter.setMorningOnly(searchParams.isMorningOnly());
        filter.setEveningOnly(searchParams.isEveningOnly());
        filter.setNoonOnly(searchParams.isNoonOnly());
        // Base company selections are seeded from searchParams.getStops(); car types and source
        // terminals are selected later, in onTicketsFound.
        filter.selectBaseCompanies(searchParams.getStops());
        morningIcon = (ImageView) findViewById(R.id.image_day_morning);
        noonIcon = (ImageView) findViewById(R.id.image_day_noon);
        eveningIcon = (ImageView) findViewById(R.id.image_day_evening);
        nightIcon = (ImageView) findViewById(R.id.image_day_night);
        destinationFinalIcon = (TextViewFontIcon) findViewById(R.id.DestinationFinal);
        busBetweenIcon = (TextViewFontIcon) findViewById(R.id.BusBetween);
        busDiscountIcon = (TextViewFontIcon) findViewById(R.id.BusDiscount);
        freeSeatIcon = (TextViewFontIcon) findViewById(R.id.FreeSeat);
        dateTimeView = findViewById(R.id.dateTimeView);
        noDataFilterView = findViewById(R.id.noDataFilter);
        dataView = findViewById(R.id.data_view);
        networkLoadingView = findViewById(R.id.layout_network_loading);
        noDataView = findViewById(R.id.noData);
        navigationContent = findViewById(R.id.navigationContent);

        // The date picker starts hidden and is opened by onClickShowDateTimeView.
        dateTimeView.setVisibility(View.INVISIBLE);
        initDates();
        // Date
        dateRecycler = (RecyclerView) findViewById(R.id.recyclerViewDate);
        dateAdapter = new CalendarAdapter(this, dates, this, searchParams.getJulianDay());
        // Five columns, matching the five dates loadCalendarMonth collects.
        RtlGridLayoutManager dayManager = new RtlGridLayoutManager(this, 5);
        dateRecycler.setLayoutManager(dayManager);
        dateRecycler.setAdapter(dateAdapter);

        // Trips
        RecyclerView tripsView = (RecyclerView) findViewById(R.id.recyclerView);
        tripAdapter = new ServicesAdapter(this, this);
        tripsView.setLayoutManager(new LinearLayoutManager(this));
        tripsView.setAdapter(tripAdapter);

        showSearchHeader();
        // The close icon first dismisses an open form and only closes the page when no form is
        // showing.
        TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
        closePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.fragmentForm).getVisibility() == View.VISIBLE)
                    hideFormFragment();
                else
                    closePage(null);
            }
        });
        TextViewSpecial closePage2 = (TextViewSpecial) findViewById(R.id.closePageb);
        closePage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });
        TextViewSpecial resetReload = (TextViewSpecial) findViewById(R.id.resetReload);
        resetReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickResetReload(null);
            }
        });
        TextViewFontIcon open1 = (TextViewFontIcon) findViewById(R.id.openNavigation);
        open1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterChanged = false;
                openNavigation(null);
            }
        });
        TextViewSpecial setFiltera = (TextViewSpecial) findViewById(R.id.SetFiltera);
        setFiltera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterChanged = false;
                onClickSetFilter(null);
            }
        });
        TextViewSpecial setFilterb = (TextViewSpecial) findViewById(R.id.SetFilterb);
        setFilterb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterChanged = false;
                onClickSetFilter(null);
            }
        });
        TextViewSpecial reseta = (TextViewSpecial) findViewById(R.id.Reseta);
        reseta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClickReset's toggle calls set filterChanged back to true, so closing the
                // drawer after a reset still rebuilds the list.
                filterChanged = false;
                onClickReset(null);
            }
        });
        TextViewSpecial resetb = (TextViewSpecial) findViewById(R.id.Resetb);
        resetb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterChanged = false;
                onClickReset(null);
            }
        });
        // The first search runs once every view and adapter is bound.
        reloadTrips();
    }

    /**
     * Opens the filter drawer at Gravity.END unless it is already open.
     */
    public void openNavigation(View view) {
        if (!drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.openDrawer(Gravity.END);
    }
}
