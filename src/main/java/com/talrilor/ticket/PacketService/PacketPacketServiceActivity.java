/*
 * Shows the parcel courier services available for a chosen day and lets the user filter them and
 * pick one. onCreate builds a strip of up to five dates starting at today, limited by start and
 * end bounds kept in settings, and then loadServices requests companies for the selected day.
 * onCompaniesLoaded stores the result in services, builds terminal filter items and calls
 * applyFilter, which fills the list adapter. Picking a day or pressing the snackbar retry reloads
 * the list, and the filter dialog changes dateFilter and the shared filterItems before reapplying.
 * Choosing a service opens the vehicle type screen with request code 2069, and an insert reported
 * there is passed back to this activity's caller.
 */
package com.talrilor.ticket.PacketService;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import app.params.PocketInsertParams;
import app.params.callback.BaseActivity;
import app.courier.model.CompanyInfo;
import app.courier.model.CompanyList;
import app.courier.model.CompanyListLoader;
import app.shipping.model.TimeSlot;
import app.parcel.serviceinfo.ParcelServiceInfoRequest;
import app.order.OrderStore;
import app.db.box.BoxStore;
import app.db.time.TimeListDao;
import app.model.config.ServiceInfo;
import b.a.a.VolleyError;
import calendar.convert.PersianDate;
import calendar.convert.CalendarType;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarDayList;
import calendar.convert.CalendarHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.packet.PacketTabFragment;
import com.talrilor.ticket.PocketVehicleType.PocketVehicleTypeActivity;
import com.talrilor.ticket.PocketVehicleType.VehicleTypeParams;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.RtlGridLayoutManager;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PacketPacketServiceActivity extends BaseActivity
        implements CompanyListLoader.CompanyListListener,
        ServiceSelectListener,
        ActionListener,
        CalendarAdapter.DaySelectListener {

    /**
     * Starts as an empty list rather than null, so the filter dialog and applyFilter have
     * something to read before the first load completes; onCompaniesLoaded replaces it.
     */
    private CompanyList services = new CompanyList();
    private ServiceAdapter dateRecyclerAdapter;
    /**
     * Time-of-day filter; All means no time restriction, and the resetReload button returns it to
     * All.
     */
    private ServiceTimeFilter dateFilter = ServiceTimeFilter.All;
    private CalendarAdapter dateAdapter;
    private CalendarDayList dates = new CalendarDayList();
    /**
     * Request details passed in by the caller under "ParamsDataIntent"; its title is overwritten
     * when the user picks an entry in the pocket choice dialog.
     */
    private ServiceDetail params;
    /**
     * Makes the terminal-change warning in buildFilterItems appear at most once for the life of
     * this activity, even across reloads.
     */
    private boolean terminalWarningShown = false;
    private FloatingActionButton filterButton;
    /**
     * Origin ("in") and destination ("out") terminal items; the same list object is handed to the
     * dialog's TerminalAdapter, so selections made there are what applyFilter reads.
     */
    private TerminalFilterList filterItems;
    /**
     * Time filter options read from TimeListDao; only their values decide which rows the filter
     * dialog makes visible.
     */
    private List<TimeSlot> filters;
    /**
     * "/"-separated year/month/day bounds read from settings; isDayAvailable parses them each time
     * it is called.
     */
    private String startDate;
    private String endDate;
    private View noDataFilterView;
    private View dataView;
    private View loadingView;
    private View noDataView;
    /**
     * Used on failure: both the list and the spinner are hidden, leaving only whatever error UI
     * the caller shows.
     */
    private void hideContent() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the chosen service, the config id and pendingCode in a ParcelServiceInfoRequest; both
     * callbacks are empty and any exception is dropped, so the result has no effect on this
     * screen.
     */
    private void submitPacket(CompanyInfo serv) {
        try {
            ParcelServiceInfoRequest request = new ParcelServiceInfoRequest();
            request.start(this, new ParcelServiceInfoRequest.ParcelServiceInfoListener() {
                @Override
                public void onServiceInfo() {

                }

                @Override
                public void onError(VolleyError error) {

                }
            }, config.getId(), serv, pendingCode);
        } catch (Exception ex) {
        }
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showData() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 2069 is the request code used by onServiceSelected. When the vehicle type screen reports
        // an insert, a new PocketInsertParams(true) is returned to this activity's caller and this
        // screen closes, so a finished insert leaves both screens.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2069) {

                // Fetch the data in intent
                PocketInsertParams params = (PocketInsertParams) data.getSerializableExtra("ParamsDataIntent");
                if (params.isInsert()) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("ParamsDataIntent", new PocketInsertParams(true));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_services_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The time filters, the request params and the date bounds must be loaded before
        // initDates, because addDatesForMonth calls isDayAvailable, which reads startDate and
        // endDate.
        TimeListDao dao = new TimeListDao(this);
        filters = dao.getTimes();
        params = (ServiceDetail) getIntent().getSerializableExtra("ParamsDataIntent");
        startDate = settings.getString(this,"KeyParcelStartDate");
        endDate = settings.getString(this,"KeyParcelEndDate");
        initDates();
        noDataFilterView = findViewById(R.id.noDataFilter);
        dataView = findViewById(R.id.data_view);
        loadingView = findViewById(R.id.layout_network_loading);
        noDataView = findViewById(R.id.noData);
        // Restores the day position saved by loadServices. A missing or non-numeric value, or one
        // past the end of the date strip, falls back to 0; for example, a saved 4 with only three
        // dates available becomes 0.
        int value = 0;
        try {
            value = Integer.parseInt(settings.getString(this,"keyPacketDayChoiceItem"));
            if (value >= dates.size()) {
                value = 0;
            }
        } catch (Exception e) {
            value = 0;
        }

        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerViewDate);
        dateAdapter = new CalendarAdapter(this, dates, value, this);
        // Five columns match the five-date cap in addDatesForMonth, so every offered day fits on
        // one row.
        rv.setLayoutManager(new RtlGridLayoutManager(this, 5));
        rv.setAdapter(dateAdapter);

        RecyclerView rv2 = (RecyclerView) findViewById(R.id.recyclerView);
        dateRecyclerAdapter = new ServiceAdapter(this, this);
        rv2.setLayoutManager(new LinearLayoutManager(this));
        rv2.setAdapter(dateRecyclerAdapter);

        ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage(null);
            }
        });
        ((TextViewSpecial) findViewById(R.id.resetReload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets both filters: the time filter goes back to All and every terminal item is
                // marked "1", which makes applyFilter take its unfiltered path.
                dateFilter = ServiceTimeFilter.All;
                for (int i = 0; i < filterItems.size(); i++) {
                    filterItems.get(i).setSelected("1");
                }
                applyFilter();
            }
        });
        // Finding the filter button and attaching its listener sit in a try block whose failures
        // are ignored, so the rest of onCreate still runs.
        try {
            filterButton = (FloatingActionButton) findViewById(R.id.filter);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFilterDialog();
                }
            });
        } catch (Exception e) {

        }
        // Called last because loadServices reads dateAdapter.getSelectedDate() and the views set
        // up above.
        loadServices();
    }

    public void initDates() {
        CalendarHelper.init(this);
        CalendarType type = CalendarHelper.getCalendarType();
        PersianDate persian = CalendarConverter.getToday(type);

        // Both Julian days come from the same date, so the difference is 0 and the first branch
        // keeps dayOffset at 0. A larger difference would be reduced by 2, except that 57 to 59
        // map to 55.
        long last = CalendarConverter.toJulianDay(persian);
        long now = CalendarConverter.toJulianDay(persian);
       dayOffset = last - now;
        if (dayOffset < 2) {
            dayOffset = 0;
        } else if (dayOffset == 59 || dayOffset == 58 || dayOffset == 57) {
            dayOffset = 55;
        } else {
            dayOffset -= 2;

        }

        // Passes month offsets 0, -1 and -2, which addDatesForMonth turns into the current month
        // and the next two. This lets the five-day strip run past a month end, and
        // addDatesForMonth returns early once five days are collected.
        for (int i = 0; i > -3; i--) {
            addDatesForMonth(i);
        }
    }

    public void loadServices() {
        // Shows the spinner before the request starts; onCompaniesLoaded switches to the data view
        // and onError hides both views.
        showLoading();
        try {
            BoxStore store = new BoxStore(this);
            boolean b = store.hasBreaking();
            CompanyListLoader request = new CompanyListLoader();
            // The first two request values come from params.getDate() and params.getTime(), which
            // buildFilterItems compares with each service's origin and destination ids. The flag
            // from BoxStore.hasBreaking() is forwarded unchanged.
            request.start(this, this, params.getDate(), params.getTime(), dateAdapter.getSelectedDate(), params.getTitle(), params.getDestination(), b);
            // Saves the selected day position only after the request has started, so onCreate can
            // restore it on the next launch.
            settings.putString(this,"keyPacketDayChoiceItem", String.valueOf(dateAdapter.getSelectedPosition()));
        } catch (Exception ex) {
            hideContent();
        }
    }

    public void showFilterDialog() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.activity_packet_services_filter_dialog, null);
            AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
            final AlertDialog dialog = mDialogBuilder.create();

            TextViewSpecial apply = (TextViewSpecial) layout.findViewById(R.id.filter);
            LinearLayout filterAll = (LinearLayout) layout.findViewById(R.id.filterAll);
            LinearLayout filterBefore = (LinearLayout) layout.findViewById(R.id.filterBefore);
            LinearLayout filterAfter = (LinearLayout) layout.findViewById(R.id.filterAfter);
            final RadioButton rdoFilterBefore = (RadioButton) layout.findViewById(R.id.filterBeforeRadio);
            final RadioButton rdoFilterAfter = (RadioButton) layout.findViewById(R.id.filterAfterRadio);
            final RadioButton rdoFilterAll = (RadioButton) layout.findViewById(R.id.filterAllRadio);

            // The three radio buttons live in separate LinearLayouts, so they are not grouped
            // automatically. Each listener unchecks the other two when its own button becomes
            // checked, keeping a single selection.
            rdoFilterAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rdoFilterBefore.setChecked(false);
                        rdoFilterAfter.setChecked(false);
                    }
                }
            });
            rdoFilterBefore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rdoFilterAll.setChecked(false);
                        rdoFilterAfter.setChecked(false);
                    }
                }
            });
            rdoFilterAfter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rdoFilterBefore.setChecked(false);
                        rdoFilterAll.setChecked(false);
                    }
                }
            });
            // Pre-checks the radio button that matches the filter currently applied, so reopening
            // the dialog shows the active choice.
            if (dateFilter == ServiceTimeFilter.All) {
                rdoFilterAll.setChecked(true);
            } else if (dateFilter == ServiceTimeFilter.BeforeNoon) {
                rdoFilterBefore.setChecked(true);
            } else if (dateFilter == ServiceTimeFilter.AfterNoon) {
                rdoFilterAfter.setChecked(true);
            }

            // A time row is made visible only when the stored time filters contain its value,
            // compared case-insensitively: "all", "beforenoon" or "afternoon".
            for (int i = 0; i < filters.size(); i++) {
                if (filters.get(i).getValue().equalsIgnoreCase("all")) {
                    filterAll.setVisibility(View.VISIBLE);
                } else if (filters.get(i).getValue().equalsIgnoreCase("beforenoon")) {
                    filterBefore.setVisibility(View.VISIBLE);
                } else if (filters.get(i).getValue().equalsIgnoreCase("afternoon")) {
                    filterAfter.setVisibility(View.VISIBLE);
                }
            }
            // The terminal list is offered only when more than one service was loaded. Its adapter
            // edits filterItems in place, so there is no copy to write back on apply.
            if (services != null && services.size() > 1) {
                LinearLayout terminal = (LinearLayout) layout.findViewById(R.id.terminal);
                terminal.setVisibility(View.VISIBLE);
                RecyclerView rv1 = (RecyclerView) layout.findViewById(R.id.recyclerView);
                TerminalAdapter dateRecyclerAdapter = new TerminalAdapter(this, filterItems);
                rv1.setLayoutManager(new LinearLayoutManager(this));
                rv1.setAdapter(dateRecyclerAdapter);
            }
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The checks run in order, so if more than one button were checked, the
                        // last one wins. applyFilter runs before the dialog is dismissed, and an
                        // exception leaves the dialog open.
                        if (rdoFilterAll.isChecked()) {
                            dateFilter = ServiceTimeFilter.All;
                        }
                        if (rdoFilterBefore.isChecked()) {
                            dateFilter = ServiceTimeFilter.BeforeNoon;
                        }
                        if (rdoFilterAfter.isChecked()) {
                            dateFilter = ServiceTimeFilter.AfterNoon;
                        }
                        applyFilter();
                        dialog.dismiss();
                    } catch (Exception ex) {

                    }
                }
            });

            dialog.setView(layout);
            dialog.show();
        } catch (Exception ex) {
        }
    }

    public void buildFilterItems() {
        // mode: -1 matching terminals exist, 1 origin changed, 2 destination changed, 3 both changed
        int mode = 0;
        // The first loop sets mode to -1 if any service's origin id equals params.getDate() and
        // its destination id equals params.getTime(). Only when none match does the second loop
        // run, and there each service overwrites mode, so the last service decides. Example: if
        // the last service matches on origin only, mode is 2.
        if (!terminalWarningShown) {
            if (services != null && services.size() > 0) {
                for (int i = 0; i < services.size(); i++) {
                    if (services.get(i).getOriginCityId().equalsIgnoreCase(params.getDate()) &&
                            services.get(i).getDestCityId().equalsIgnoreCase(params.getTime())) {
                        mode = -1;
                    }
                }
                if (mode == 0) {
                    for (int i = 0; i < services.size(); i++) {
                        if (!services.get(i).getOriginCityId().equalsIgnoreCase(params.getDate()) &&
                                !services.get(i).getDestCityId().equalsIgnoreCase(params.getTime())) {
                            mode = 3;
                        } else if (!services.get(i).getDestCityId().equalsIgnoreCase(params.getTime())) {
                            mode = 2;
                        } else if (!services.get(i).getOriginCityId().equalsIgnoreCase(params.getDate())) {
                            mode = 1;
                        }
                    }
                }
            }
            // mode stays 0 when services is empty, and -1 when a service matches on both ids;
            // neither case shows a warning or sets terminalWarningShown.
            if (mode > 0) {
                int msg = R.string.stringServicePageCationChangeTerminalOrigin;
                if (mode == 1) {
                    msg = R.string.stringServicePageCationChangeTerminalOrigin;
                    showErrorDialog(getStringRes(msg));
                } else if (mode == 2) {
                    msg = R.string.stringServicePageCationChangeTerminalDest;
                    showErrorDialog(getStringRes(msg));
                } else if (mode == 3) {
                    msg = R.string.stringServicePageCationChangeTerminalDestAndOrigin;
                    showErrorDialog(getStringRes(msg));
                }
                terminalWarningShown = true;
            }
        }
        if (services != null) {
            // Items are appended to filterItems, so callers create a new TerminalFilterList first.
            // Origin items are added only when two or more distinct origin names exist.
            // Destination items are always added, one per distinct destination name in first-seen
            // order.
            List<String> TerminalFilterItem = new ArrayList<>();
            for (int i = 0; i < services.size(); i++) {
                if (!TerminalFilterItem.contains(services.get(i).getOriginCityName())) {
                    TerminalFilterItem.add(services.get(i).getOriginCityName());
                }
            }
            if (TerminalFilterItem.size() > 1) {
                List<String> origin = new ArrayList<>();
                for (int i = 0; i < services.size(); i++) {
                    if (!origin.contains(services.get(i).getOriginCityName())) {
                        origin.add(services.get(i).getOriginCityName());
                        filterItems.add(new TerminalFilterItem(services.get(i).getOriginCityName(), "in"));
                    }
                }
            }
            List<String> destination = new ArrayList<>();
            for (int i = 0; i < services.size(); i++) {
                if (!destination.contains(services.get(i).getDestCityName())) {
                    destination.add(services.get(i).getDestCityName());
                    filterItems.add(new TerminalFilterItem(services.get(i).getDestCityName(), "out"));
                }
            }
        }
    }

    /**
     * Rebuilds the visible list from services. If every terminal item is selected and no time of
     * day is chosen, all services are shown unfiltered.
     */
    public void applyFilter() {
        if (services == null) {
            return;
        }
        CompanyList items = new CompanyList();
        // Example: with BeforeNoon chosen, a service whose times are "14:30" and "09:15" passes on
        // "09:15". A service whose only time cannot be parsed is left out, because isTimeAtOrAfter
        // returns true for it. With AfterNoon chosen, that unparseable time instead lets the
        // service in.
        if (!filterItems.isAllSelected() || dateFilter != ServiceTimeFilter.All) {
            try {
                for (int i = 0; i < services.size(); i++) {
                    // A service takes part when its destination ("out") item is marked "1" and its
                    // origin ("in") item, offered only for two or more origins, is not unmarked.
                    boolean originSelected = true;
                    // Starts false, so a service whose destination has no "out" item is left out.
                    // originSelected starts true, so a service without an "in" item is not blocked
                    // by origin.
                    boolean destinationSelected = false;
                    for (int j = 0; j < filterItems.size(); j++) {
                        boolean selected = filterItems.get(j).getSelected().equalsIgnoreCase("1");
                        if (filterItems.get(j).getDirection().equalsIgnoreCase("in")) {
                            if (filterItems.get(j).getName().equalsIgnoreCase(services.get(i).getOriginCityName())) {
                                originSelected = selected;
                            }
                        } else if (filterItems.get(j).getName().equalsIgnoreCase(services.get(i).getDestCityName())) {
                            destinationSelected = selected;
                        }
                    }
                    if (originSelected && destinationSelected) {
                        // A service qualifies if any one of its departure times falls
                        // on the chosen side of 12:00. break stops it from being added
                        // twice.
                        if (dateFilter == ServiceTimeFilter.BeforeNoon) {
                            List<String> TimeList = services.get(i).getTimeMoveList();
                            for (int k = 0; k < TimeList.size(); k++) {
                                try {
                                    if (!isTimeAtOrAfter(TimeList.get(k), "12:00")) {
                                        items.add(services.get(i));
                                        break;
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } else if (dateFilter == ServiceTimeFilter.AfterNoon) {
                            List<String> TimeList = services.get(i).getTimeMoveList();
                            for (int k = 0; k < TimeList.size(); k++) {
                                try {
                                    if (isTimeAtOrAfter(TimeList.get(k), "12:00")) {
                                        items.add(services.get(i));
                                        break;
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        } else {
                            items.add(services.get(i));
                        }
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            items.addAll(services);
        }
        // The "no match" view appears only when services exist but none passed the filter; an
        // empty response uses noDataView instead.
        noDataFilterView.setVisibility(items.size() == 0 && services.size() > 0 ? View.VISIBLE : View.GONE);
        dateRecyclerAdapter.setItems(items);
    }

    @Override
    public void onError(VolleyError error) {
        // Error data "-5" or "-6" leads to the pocket choice dialog instead of an error, and
        // content is not hidden in that case.
        if (error.getErrorData().equalsIgnoreCase("-5") || error.getErrorData().equalsIgnoreCase("-6")) {
            showPocketChoiceDialog(error.getErrorData(), error.getMessage());
        } else {
            if (error.isServerError()) {
                showInfoDialog(error.getMessage());
            } else {
                // The snackbar's action listener is this activity, so pressing retry calls
                // onAction, which reloads the services.
                SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError),
                        getResources().getColor(R.color.colorError),
                        getResources().getColor(R.color.colorWhite), getStringRes(R.string.networkRetry),
                        getResources().getColor(R.color.colorWhite), this).show();
            }
            hideContent();
        }
    }

    @Override
    public void onServiceSelected(CompanyInfo serv) {
        // Only services without insurance are checked. If the service's maximum compensation is
        // below the request price, the "MaxCompensation" and "Currency" placeholders in the
        // message are replaced and the selection stops there.
        if (!serv.hasInsurance()) {
            if (serv.getMaxCompensationAmount().compareTo(params.getPrice()) < 0) {
                showErrorDialog(getResources().getString(R.string.stringServiceErrorMaxService).replace("MaxCompensation", serv.getMaxCompensation()).replace("Currency", settings.getString(this,"keyCurrency")));
                return;
            }
        }
        Intent i = new Intent(this, PocketVehicleTypeActivity.class);
        // Combines request fields with the chosen service's ids, flags and amounts, plus the date
        // currently selected in the strip.
        VehicleTypeParams params1 = new VehicleTypeParams(params.getTitle(), params.getCode(),
                serv.getOriginCityId(), params.getOrigin(), serv.getDestCityId(), serv.getCompanyId(),
                serv.hasPackage(), serv.hasInsurance(), params.getDestination(), serv.getInsurancePercent(),
                dateAdapter.getSelectedDate(), serv.getVehicleType(), serv.getCompanyName(),
                params.getIndex(), params.getPrice(), serv.getMaxCompensationAmount(),
                serv.getDestCityName());
        i.putExtra("ParamsDataIntent", params1);
        // Uses 2069 so that onActivityResult can recognise this child's result.
        startActivityForResult(i, 2069);
        submitPacket(serv);
    }

    @Override
    public void onCompaniesLoaded(CompanyList servs) {
        try {
            // filterItems is replaced at the start of each load and again after applyFilter. The
            // second buildFilterItems call, which reads the newly stored services, is what fills
            // the list used by the filter dialog.
            filterItems = new TerminalFilterList();
            buildFilterItems();
            services = servs;
            showData();
            // An empty response clears the list, shows noDataView and returns before applyFilter
            // and before the filter button is shown.
            if (servs.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                dateRecyclerAdapter.setItems(new CompanyList());
                return;
            } else {
                noDataView.setVisibility(View.GONE);
            }
            applyFilter();
            filterItems = new TerminalFilterList();
            filterButton.setVisibility(View.VISIBLE);
            buildFilterItems();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDaySelected(CalendarDay day) {
        // loadServices reads the new selection from dateAdapter, requests that day's services and
        // saves its position.
        loadServices();
    }

    /**
     * Dates are compared as year*365 + month*30 + day, using "/"-separated year/month/day strings
     * from settings. Example: 1402/05/10 gives 511730 + 150 + 10 = 511890. Both bounds are
     * inclusive. A missing or malformed bound makes the day unavailable.
     */
    public boolean isDayAvailable(int year, int month, int day) {
        try {
            String[] start = startDate.split("/");
            String[] end = endDate.split("/");
            int startInt = Integer.parseInt(start[0]) * 365 + Integer.parseInt(start[1]) * 30 + Integer.parseInt(start[2]);
            int currentInt = year * 365 + month * 30 + day;
            if (startInt > currentInt) {
                return false;
            }
            // The end bound is parsed only after the start test passes; a date before the start
            // returns false even if the end bound is malformed.
            int endInt = Integer.parseInt(end[0]) * 365 + Integer.parseInt(end[1]) * 30 + Integer.parseInt(end[2]);
            return endInt >= currentInt;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns whether time1 is at or after time2 in 24-hour "HH:mm" form. Example: "12:00" against
     * "12:00" gives true, and "11:59" gives false. Any parse failure returns true.
     */
    public boolean isTimeAtOrAfter(String time1, String time2) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                Date date1 = sdf.parse(time1);
                Date date2 = sdf.parse(time2);
                return date1.compareTo(date2) >= 0;
            } catch (ParseException ex) {
                return true;
            }
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Once set, it stays true across the addDatesForMonth calls, so later months add days from
     * their first day onward.
     */
    boolean todayFound = false;
    /**
     * Number of days after today at which the strip starts; set by initDates before any
     * addDatesForMonth call.
     */
    long dayOffset = 0;

    public void showPocketChoiceDialog(String code, String message) {
        List<ServiceInfo> list = new OrderStore(this).loadOrders();
        // Both branches step i back after a removal so the element that shifts into the removed
        // slot is checked too. Example with "-5", stored ids [0, 1, 2, 3] and title "2": ids 0 and
        // 1 are removed and [2, 3] remain. With title "1", id 2 is removed as well.
        if (code.equalsIgnoreCase("-5")) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == 0 || list.get(i).getId() == 1 || (list.get(i).getId() == 2 && params.getTitle().equalsIgnoreCase("1"))) {
                    list.remove(i);
                    i--;
                }
            }
        } else if (code.equalsIgnoreCase("-6")) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == 0 || list.get(i).getId() == 2 || (list.get(i).getId() == 1 && params.getTitle().equalsIgnoreCase("2"))) {
                    list.remove(i);
                    i--;
                }
            }
        }

        final String[] arr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i).getName();
        }
        final int count = arr.length;
        TextViewSpecial textViewSpecial = new TextViewSpecial(this, 1);
        textViewSpecial.setText(message);
        textViewSpecial.setTextSize(15);
        textViewSpecial.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textViewSpecial.setPadding(10, 10, 10, 10);
        textViewSpecial.setTextColor(getResources().getColor(R.color.colorGrayDark));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(textViewSpecial);
        // Not cancelable, so the user must choose: Cancel closes this activity, and OK either
        // applies a choice or asks again.
        builder.setCancelable(false);
        // No item is pre-checked, and a null listener means a tap only marks the item; the choice
        // is read when OK is pressed.
        builder.setSingleChoiceItems(arr, -1, null);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With no entries left after the removals, OK closes the activity. With entries
                // but no checked item, the position is negative, so the dialog is shown again
                // along with a toast.
                if (count > 0) {
                    int selectedItem = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    if (selectedItem >= 0) {
                        // Stores the chosen id in the static PacketTabFragment.pendingCode and in
                        // params' title before reloading, so the new request carries the chosen
                        // id.
                        PacketTabFragment.pendingCode = String.valueOf(list.get(selectedItem).getId());
                        params.setTitle(String.valueOf(list.get(selectedItem).getId()));
                        loadServices();
                    } else {
                        showPocketChoiceDialog(code, message);
                        Toast.makeText(getApplicationContext(), getStringRes(R.string.stringUserInfoPocketChoice),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    finish();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onAction() {
        loadServices();
    }

    public void addDatesForMonth(int monthOffset) {
        if (dates.size() >= 5) { // at most five days are offered
            return;
        }

        CalendarHelper.init(this);
        CalendarType type = CalendarHelper.getCalendarType();
        PersianDate today = CalendarConverter.getToday(type);

        // Turns the offset into a zero-based month index counted from the current month. Example:
        // month 12 with offset -1 gives gm = 12, so year becomes year + 1 and monthIndex 0, giving
        // month 1. A negative remainder moves back one year and adds 12.
        int gm = today.getMonth() - monthOffset - 1;
        int year = today.getYear() + gm / 12;
        int monthIndex = gm % 12;
        if (monthIndex < 0) {
            year--;
            monthIndex += 12;
        }
        int month = monthIndex + 1;

        long monthStart = CalendarConverter.toJulianDay(CalendarConverter.createDate(type, year, month, 1));
        // The month length is taken as the Julian-day gap to the first day of the next month,
        // rolling from month 12 to month 1 of the next year.
        long monthEnd = CalendarConverter.getJulianDay(type, month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1);

        int days = (int) (monthEnd - monthStart);
        int weekShift = CalendarConverter.getDayOfWeek(monthStart);
        long todayDate = CalendarConverter.getTodayJulianDay();

        // weekShift starts at the weekday of the month's first day and wraps from 6 to 0, giving
        // each day its weekday. A day is added only once today + dayOffset has been reached and
        // isDayAvailable accepts it.
        for (int i = 0; i < days; i++) {
            CalendarDay calendarDay = new CalendarDay(year, month, i + 1);
            long millis = i + monthStart;
            calendarDay.setJulianDay(millis);
            if (millis == dayOffset + todayDate) {
                todayFound = true;
            }
            calendarDay.setDayOfWeek(weekShift);
            if (todayFound && isDayAvailable(year, month, i + 1)) {
                dates.add(calendarDay);
            }
            weekShift++;
            if (weekShift == 7) {
                weekShift = 0;
            }
            if (dates.size() >= 5) {
                return;
            }
        }
    }
}
