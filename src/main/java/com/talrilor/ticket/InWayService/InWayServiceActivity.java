/*
 * Shows the bus services found for a stored in-way request date, lets the user pick one and go on
 * to a pre-invoice screen, and counts down the time left to pay. onCreate reads SearchParams from
 * the intent and calls loadServices, which asks BusServiceFetcher for services with this activity
 * as the callback. onServicesLoaded fills the adapter, shows the route and starts the countdown;
 * onError shows a dialog or a retry snackbar. Tapping a service opens a form fragment over the
 * list, and openPreFactor starts InWayPreFactorActivity, whose payment result is passed back to
 * this activity's caller. The cancel button submits a cancel request through MelsaNixSubmitter,
 * and onBwResponse ends the activity once the user acknowledges the reply.
 */
package com.talrilor.ticket.InWayService;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a.a.VolleyError;
import app.params.PaymentActionParams;
import app.bus.ticket2.BusService;
import app.bus.ticket2.BusServiceFetcher;
import app.bus.ticket2.ServiceResponse;
import app.melsanix.api.MelsaNixSubmitter;
import app.melsanix.api.BwResponse;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarHelper;
import app.params.callback.BaseActivity;
import app.params.callback.PaymentCallback;
import app.db.request.RequestStore;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.inway.InWayFragment;
import com.talrilor.ticket.InWayPreFactor.InWayPreFactorActivity;
import com.talrilor.ticket.InWayPreFactor.PreFactorParams;
import com.talrilor.ticket.Service.ServiceActivity;
import com.talrilor.ticket.Service.ServiceParams;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.ArrayList;

public class InWayServiceActivity extends BaseActivity implements BusServiceFetcher.ServiceCallback, ServiceListener, ActionListener, MelsaNixSubmitter.BwSubmitListener, PaymentCallback {
    private View loadingView;
    private View dataView;
    private View emptyView;
    private InWayServiceAdapter adapter;
    private Handler handler;
    /**
     * Payment deadline as a string of seconds, compared with TimeUtils.currentTimeSeconds(). It
     * starts as "0", so before any response the remaining time is negative and the timer shows
     * nothing.
     */
    private String expireTime = "0";
    private TextViewSpecialPersianNumber timerView;
    private SearchParams searchParams;
    /**
     * Set by onPause and cleared by onResume; while true the timer task stops rescheduling itself.
     */
    private boolean paused = false;
    /**
     * Placeholder interval read from getDisplayServiceInRow in onTripsAvailable.
     */
    private int seatCount = 0;

    /**
     * Last service tapped. openPreFactor reads its statement id, so openPreFactor must not run
     * before onItemSelected has set it.
     */
    BusService selectedService;

    public BusService getSelectedService() {
        return selectedService;
    }

    /**
     * Ticks once a second. It reschedules itself first, then takes remaining seconds as expireTime
     * minus now and renders mm:ss: for 125 seconds left, m = 2 and s = 5, shown as "02:05".
     * Minutes are not capped, so 3700 seconds shows "61:40". After the deadline the text is
     * blanked, but ticking goes on.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            try {

                // Returning without reposting ends the chain; onResume restarts it through
                // startCountdown.
                if (paused) return;
                // Posted before the parse, so a bad expireTime, whose exception is caught below,
                // still leaves the timer running.
                handler.postDelayed(timerTask, 1000);
                long temp = Long.parseLong(expireTime) - TimeUtils.currentTimeSeconds();
                if (temp < 0) {
                    timerView.setText("");
                } else {
                    int m = (int) (temp / 60);
                    int s = (int) (temp % 60);
                    timerView.setText("" + (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? "0" + s : s) + "");
                }
            } catch (Exception e) {
            }


        }
    };

    /**
     * Removes any pending tick before posting, so calling this more than once still gives one
     * tick per second.
     */
    private void startCountdown() {
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    /**
     * Used on failure paths so that neither the spinner nor a stale list stays visible.
     */
    private void hideAll() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Copies the passenger details saved for the in-way request into the general user-info keys.
     * It does this only when no general passenger name is stored yet, so an existing profile is
     * not overwritten. The gender icon is "woman" only when the stored women count is strictly
     * greater than the men count; a tie gives "man". keyRule is set to "YES" in the same step.
     */
    private void prefillUserInfo() {
        try {
            String genderIconValue = "man";

            int inwayMenCount = parseIntSafe(BaseActivity.settings.getString(InWayServiceActivity.this, "keyInWayMenCountNumber"));
            int inwayWomenCount = parseIntSafe(BaseActivity.settings.getString(InWayServiceActivity.this, "keyInWayWomenCountNumber"));

            if (inwayWomenCount > inwayMenCount) {
                genderIconValue = "woman";
            }

            if (BaseActivity.settings.getString(InWayServiceActivity.this, "keyUserInfoPassengerName").isEmpty()) {
                BaseActivity.settings.putString(InWayServiceActivity.this, "keyUserInfoPassengerName", BaseActivity.settings.getString(InWayServiceActivity.this, "keyInWayUserInfoPassengerName"));
                BaseActivity.settings.putString(InWayServiceActivity.this, "keyUserInfoMobile", BaseActivity.settings.getString(InWayServiceActivity.this, "keyInWayUserInfoMobile"));
                BaseActivity.settings.putString(InWayServiceActivity.this, "keyUserInfoNationalityCode", BaseActivity.settings.getString(InWayServiceActivity.this, "keyInWayUserInfoNationalityCode"));
                BaseActivity.settings.putString(InWayServiceActivity.this, "keyUserInfoGenderIcon", genderIconValue);
                BaseActivity.settings.putString(InWayServiceActivity.this, "keyCountry", BaseActivity.settings.getString(InWayServiceActivity.this, "keyInWayCountry"));
                BaseActivity.settings.putString(InWayServiceActivity.this, "keyRule", "YES");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Asks for confirmation. On Yes it submits through MelsaNixSubmitter with the request date,
     * the passengers and the fixed code "6", with this activity as the listener for onBwResponse.
     * No closes the dialog and does nothing else.
     */
    public void showCancelDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        try {
                            new MelsaNixSubmitter().submit(InWayServiceActivity.this, InWayServiceActivity.this, searchParams.getDate(), searchParams.getPassengers(), "6");
                        } catch (Exception ex) {
                        }


                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.stringWaitingPageMessageCancelInWay));
        builder.setPositiveButton(getStringRes(R.string.yes), dialogClickListener);
        builder.setNegativeButton(getStringRes(R.string.no), dialogClickListener);
        Dialog dialog = builder.create();
        dialog.show();
        // The message and button views are looked up after show(), once the dialog content has
        // been built. Styling is skipped when no app font is available. button1 and button2 are
        // the positive and negative buttons.
        Typeface myTypeface = AppController.getInstance().getFont(0);
        if (myTypeface != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(myTypeface);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button1.setTypeface(myTypeface);
            button1.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            button2.setTypeface(myTypeface);
            button2.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_way_services_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        handler = new Handler();
        timerView = (TextViewSpecialPersianNumber) findViewById(R.id.timerDown);
        // The caller must supply SearchParams under "ParamsDataIntent". Its date keys the fetch,
        // the cancel request, the stored request reset and the pre-invoice params.
        searchParams = (SearchParams) getIntent().getSerializableExtra("ParamsDataIntent");
        dataView = findViewById(R.id.data_view);
        loadingView = findViewById(R.id.layout_network_loading);
        emptyView = findViewById(R.id.noData);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new InWayServiceAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ((TextViewFontIcon) this.findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.fragmentForm).getVisibility() == View.VISIBLE) {

                    hideForm();
                } else {
                    closePage(null);
                }
            }
        });
        // Runs after the adapter and views are assigned, because the fetch callbacks use them.
        loadServices();


        RelativeLayout layoutCancel = (RelativeLayout) findViewById(R.id.cancel);
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The countdown restarts only once services are in the adapter; before that, expireTime
        // still holds its default.
        if (adapter.getItemCount() > 0)
            startCountdown();
    }

    /**
     * Public so the snackbar retry can call it again. If starting the fetch throws, both the
     * loading and data views are hidden.
     */
    public void loadServices() {
        showLoading();
        try {
            new BusServiceFetcher().init(InWayServiceActivity.this, InWayServiceActivity.this, searchParams.getDate());
        } catch (Exception ex) {
            hideAll();
        }
    }

    public void hideForm() {
        this.findViewById(R.id.fragmentForm).setVisibility(View.GONE);
    }


    @Override
    public void onError(VolleyError error) {
        // Server errors show a dialog with the message from the error data. Anything else gets a
        // snackbar whose retry action calls onAction on this activity, which reloads.
        if (error.isServerError()) {
            showInfoDialog(getBusApiErrorMessage(error.getErrorData()));
        } else {

            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite), getStringRes(R.string.networkRetry), getResources().getColor(R.color.colorWhite), InWayServiceActivity.this).show();
        }
        hideAll();
    }


    /**
     * Created on the first service tap and reused after that.
     */
    com.talrilor.ticket.InWayService.tabs.InWayServiceTabFragment formFragment = null;

    @Override
    public void onBwResponse(BwResponse bwResponse) {
        InWayFragment.resumedFromWaiting = true;
        RequestStore requestStore = new RequestStore(InWayServiceActivity.this);
        requestStore.resetStateById(searchParams.getDate());

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(bwResponse.getResponse());
        builder.setPositiveButton(getStringRes(R.string.ok), dialogClickListener);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        Typeface myTypeface = AppController.getInstance().getFont(0);
        if (myTypeface != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(myTypeface);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button1.setTypeface(myTypeface);
            button1.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    public void onServicesLoaded(ServiceResponse response) {
        try {
            showContent();
            if (response.getServiceList().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }

            emptyView.setVisibility(View.GONE);
            adapter.setItems(response.getServiceList());

            showRoute(response.getServiceList().get(0).getBwOriginName(), response.getServiceList().get(0).getBwDestName());
            expireTime = response.getPayTimeStamp();
            startCountdown();
            // When isSwitchTypeTwoOrThree is true, availability is checked for the first service's
            // move date and stop names.
            if (isSwitchTypeTwoOrThree()) {
                BusService busService = this.adapter.getFirstItem();
                checkAndShowAvailability(this, false, busService.getBwDateMove(), busService.getBwOriginName(), busService.getBwDestName());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onItemSelected(BusService selectedItem) {
        this.selectedService = selectedItem;

        if (formFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            formFragment = new com.talrilor.ticket.InWayService.tabs.InWayServiceTabFragment();
            transaction.add(R.id.fragmentForm, formFragment);
            transaction.commit();
            try {

                findViewById(R.id.fragmentForm).setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        } else {
            formFragment.showStationsTab();
            findViewById(R.id.fragmentForm).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onTripsAvailable(String originName, String destName, String date, String dayLabelHtml, long julianDay, long baseJulianDay) {
        try {
            seatCount = getDisplayServiceInRow();
            if (seatCount > 0) {
                adapter.insertPlaceholders(seatCount);
            }
        } catch (Exception ex) {
        }
    }

    public void openPreFactor(ArrayList<String> passengers) {
        hideForm();
        Intent intent = new Intent(InWayServiceActivity.this, InWayPreFactorActivity.class);
        // The pre-invoice screen gets the request date, the selected service's statement id and
        // the same expireTime, so its deadline matches this one. Request code 2069 is matched in
        // onActivityResult.
        intent.putExtra("ParamsDataIntent", new PreFactorParams(searchParams.getDate(), selectedService.getStatementId(), expireTime));
        startActivityForResult(intent, 2069);
    }


    /**
     * These payment callbacks take no action here.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onFinish() {

    }

    public void showRoute(String source, String destination) {
        // Reveals the caption bar and fills in the two stop names.
        this.findViewById(R.id.layoutCaption).setVisibility(View.VISIBLE);
        TextView sourceView = (TextViewSpecial) findViewById(R.id.source);
        TextView destinationView = (TextViewSpecial) findViewById(R.id.destination);
        sourceView.setText(source);
        destinationView.setText(destination);
    }

    @Override
    public void onAction() {
        loadServices();
    }

    @Override
    public void onTicketSelected() {
        try {

            BusService busService = this.adapter.getFirstItem();
            String[] monthName = getResources().getStringArray(R.array.month_year);
            String[] dayOfWeek = getResources().getStringArray(R.array.week_days);
            String[] temp = busService.getBwDateMove().split("/");
            CalendarHelper.init(InWayServiceActivity.this);
            PersianDate date = CalendarConverter.createDate(CalendarHelper.getCalendarType(), Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));


            String dateString = "<span>" + dayOfWeek[(date.getWeekday() % 7)] + "</span> <span>" + date.getDay() + "</span> <span>" + monthName[date.getMonth() - 1] + "</span> <span>" + date.getYear() + "</span>";

            Intent intent = new Intent(InWayServiceActivity.this, ServiceActivity.class);
            intent.putExtra("ParamsDataIntent", new ServiceParams(busService.getBwOriginName(), busService.getBwDestName(), busService.getBwDateMove(), dateString, CalendarConverter.toJulianDay(date), CalendarConverter.toJulianDay(date)));
            prefillUserInfo();
            startActivity(intent);


        } catch (Exception ex) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2069) {
                PaymentActionParams p = (PaymentActionParams) data.getSerializableExtra("ParamsDataIntent");
                if (p.isPayment()) {
                    Intent intent = new Intent();
                    intent.putExtra("ParamsDataIntent", new PaymentActionParams(true));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.fragmentForm).getVisibility() == View.VISIBLE) {
            hideForm();
        } else {
            super.onBackPressed();
        }
    }
}
