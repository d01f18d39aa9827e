/*
 * Seat-picking screen for one trip. onCreate reads the trip SeatParams from the "ParamsDataIntent"
 * extra, shows a loading view and asks ServiceInfoLoader for the seat map. The loader answers
 * through onServiceInfo or onError. A seat map goes to SeatAdapter, whose taps come back through
 * onChairSelected and onChairDeselected to update selectedChairs and the chair and price labels.
 * Continuing opens BusUserInfoActivity with request code 2069, and a taxi service opens it at once
 * without seat picking. onActivityResult passes a payment result back to the caller and finishes,
 * while shouldFinish makes onResume close the screen after a taxi hand-off.
 */
package com.talrilor.ticket.Seat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import app.params.PaymentActionParams;
import app.params.callback.BaseActivity;
import app.ticket.service.SeatStatus;
import app.ticket.service.ServiceInfo;
import app.ticket.service.ServiceInfoLoader;

import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.BusUserInfo.BusUserInfoActivity;
import com.talrilor.ticket.BusUserInfo.BusUserParams;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.RtlGridLayoutManager;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.HashSet;

/**
 * The activity is its own loader callback, seat listener and snackbar retry action, so it passes
 * itself as each of these in onCreate and onError.
 */
public class SeatActivity extends BaseActivity implements ServiceInfoLoader.ServiceInfoCallback, SeatListener, ActionListener {

    private RecyclerView seatRecyclerView;
    private SeatAdapter seatAdapter;
    private SeatParams tripParams;
    private View loadingView;
    private View dataView;

    private TextViewSpecialPersianNumber chairNumbersView;
    private TextViewSpecialPersianNumber priceView;

    /**
     * Holds the chair numbers the user picked, as strings. Because this is a set, its iteration
     * order, not the tap order, decides how the numbers are listed in seatNumbers.
     */
    private HashSet<String> selectedChairs;

    /**
     * Holds the last seat map from the server. It is null until onServiceInfo runs, and
     * openUserInfo reads it without a check.
     */
    private ServiceInfo seatResponse;

    /**
     * Set when a taxi service jumps straight to the user-info screen, so that onResume closes this
     * screen when the user comes back. A payment result clears it.
     */
    private boolean shouldFinish;

    /**
     * Holds the selected chairs joined with "-". updatePriceView rebuilds it and gotonextStep
     * sends it on.
     */
    private String seatNumbers;

    public SeatActivity() {
        selectedChairs = new HashSet<>();
        shouldFinish = false;
    }

    /**
     * Used after errors so that neither a stale seat grid nor the spinner stays on screen.
     */
    private void hideAllViews() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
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
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seat_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        chairNumbersView = findViewById(R.id.chairNumbers);
        priceView = findViewById(R.id.priceAllValue);

        dataView = findViewById(R.id.data_view);
        loadingView = findViewById(R.id.layout_network_loading);

        seatRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        seatAdapter = new SeatAdapter(this, this);
        // Sets five columns per row. onServiceInfo assumes the same width when it checks the first
        // five seats to place the driver icon.
        RecyclerView.LayoutManager layout = new RtlGridLayoutManager(this, 5);

        seatRecyclerView.setLayoutManager(layout);
        seatRecyclerView.setAdapter(seatAdapter);

        Intent intent = getIntent();
        // Must be read before loadSeats and bindTripInfo, because both use tripParams.
        tripParams = (SeatParams) intent.getSerializableExtra("ParamsDataIntent");

        loadSeats();
        bindTripInfo();
        ((TextViewFontIcon)findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage(null);
            }
        });
        ((TextViewSpecial)findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotonextStep(null);
            }
        });

    }

    /**
     * Reports a "selectchair" step through the inherited submitIdentityRequest. User fields come
     * from stored settings and trip fields from tripParams. The fourth argument is true whenever
     * the stored gender icon setting isn't "man", ignoring case. The 0 and the empty strings are
     * passed as fixed values.
     */
    private void sendSelectChairRequest() {
        submitIdentityRequest(
                "selectchair",
                settings.getString(this, "keyUserInfoMobile"),
                settings.getString(this, "keyUserInfoNationalityCode"),
                !settings.getString(this, "keyUserInfoGenderIcon").equalsIgnoreCase("man"),
                0,
                tripParams.getBaseCompany(),
                tripParams.getOriginName(),
                tripParams.getDestName(),
                tripParams.getMoveDate(),
                tripParams.getMoveTime(),
                "",
                "",
                tripParams.getOriginCode(),
                tripParams.getDestCode(),
                settings.getString(this, "keyUserInfoEmail"),
                settings.getString(this, "keyUserInfoPassengerName"),
                ""
        );
    }

    /**
     * Shows the spinner and then starts the fetch, whose result arrives later in onServiceInfo or
     * onError. onAction calls this again when the user taps retry on the network snackbar. If
     * creating or starting the loader throws, both views are hidden.
     */
    public void loadSeats() {
        showLoading();
        try {
            ServiceInfoLoader loader = new ServiceInfoLoader();
            loader.fetchServiceInfo(this, this, tripParams.getServiceCode());
        } catch (Exception ex) {
            hideAllViews();
        }
    }

    /**
     * Fills the header from tripParams alone, so it works before the seat map arrives. The
     * description is built as HTML because the date label is itself markup. Its parts are company,
     * date label, the hours label and the time, with the first three separated by the comma ، and
     * the last two by a space.
     */
    public void bindTripInfo() {
        ((TextViewSpecial) findViewById(R.id.source)).setText(tripParams.getOriginName());
        ((TextViewSpecial) findViewById(R.id.destination)).setText(tripParams.getDestName());
        ((TextViewSpecialPersianNumber) findViewById(R.id.description)).setText(
                Html.fromHtml("<span>" + tripParams.getCompanyName() +
                        "</span>، <span>" + tripParams.getDateLabelHtml() +
                        "</span>، <span>" + getStringRes(R.string.hours) +
                        "</span> <span>" + tripParams.getMoveTime() +
                        "</span>"));
    }

    /**
     * A server error shows the message read from the response body in a dialog. Any other failure
     * gets a snackbar whose retry action calls onAction, and so loadSeats. In both cases the
     * loading view is hidden.
     */
    @Override
    public void onError(VolleyError networkResponse) {
        if (networkResponse.isServerError())
            showInfoDialog(getBusApiErrorMessage(networkResponse.getErrorData()));
        else
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();
        hideAllViews();
    }

    /**
     * Stores the response and hands its seats to the adapter. An empty list stops here, and the
     * loading view stays shown. Otherwise the method places the driver icon, reports the selection
     * step, and then either shows the grid or, for a taxi, opens the user-info screen. Exceptions
     * are swallowed, so a failure leaves the views as they were.
     */
    @Override
    public void onServiceInfo(ServiceInfo response) {
        try {
            this.seatResponse = response;
            seatAdapter.setSeats(seatResponse.getSeatList());
            if (response.getSeatList().size() == 0) {
                return;
            }
            ImageView diver1 = findViewById(R.id.diver1);
            ImageView diver2 = findViewById(R.id.diver2);
            ImageView diver3 = findViewById(R.id.diver3);
            ImageView diver4 = findViewById(R.id.diver4);
            ImageView diver5 = findViewById(R.id.diver5);

            // the driver icon goes above the last non-hallway column of the first row
            for (int i = 4; i >= 0; i--) {
                // Index 4 maps to diver1 and index 0 to diver5. For example, if seat 4 is a
                // hallway and seat 3 is not, only diver2 gets the icon, and the break stops lower
                // indexes from getting it too.
                if (seatResponse.getSeatList().get(i).getStatus() != SeatStatus.Hallway) {
                    if (i == 4) {
                        diver1.setImageResource(R.drawable.ic_car_drive);
                    }
                    if (i == 3) {
                        diver2.setImageResource(R.drawable.ic_car_drive);
                    }
                    if (i == 2) {
                        diver3.setImageResource(R.drawable.ic_car_drive);
                    }
                    if (i == 1) {
                        diver4.setImageResource(R.drawable.ic_car_drive);
                    }
                    if (i == 0) {
                        diver5.setImageResource(R.drawable.ic_car_drive);
                    }
                    break;
                }
            }

            // Sent before the taxi branch, so it runs for both seat-picking and taxi services.
            sendSelectChairRequest();

            // A taxi skips seat choice: the fixed chair string "1-2-3-4" is passed on, and
            // shouldFinish makes onResume close this screen when the user returns.
            if (response.isTaxi()) {
                shouldFinish = true;
                openUserInfo(true, "1-2-3-4");
            } else {
                showData();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The adapter calls this when a tapped seat is neither free nor already picked. It only shows
     * a warning.
     */
    @Override
    public void onLastChairReserved() {
        SnackbarUtils.makeSnackbar(findViewById(android.R.id.content),
                getStringRes(R.string.stringSeatPageChairsErrorLastReserve),
                getResources().getColor(R.color.colorError),
                getResources().getColor(R.color.colorWhite)).show();
    }

    /**
     * Rebuilds seatNumbers from the set and shows it with "-" replaced by ،, then shows the price
     * multiplied by the chair count. For example, price "120000" with chairs {5, 6} gives "5-6",
     * shown as 5،6, and 240000.0 is passed to formatThousands. If anything throws, such as a price
     * that Double.parseDouble rejects, the labels reset to empty and 0.
     */
    public void updatePriceView() {
        try {
            seatNumbers = "";
            int selectedCount = 0;
            for (String item : selectedChairs) {
                if (selectedCount > 0) {
                    seatNumbers += "-";
                }
                seatNumbers += item;
                selectedCount++;
            }
            chairNumbersView.setText(seatNumbers.replace("-", "،"));
            if (selectedCount == 0) {
                priceView.setText("0");
            } else {
                priceView.setText(formatThousands(Double.parseDouble(tripParams.getPrice()) * selectedCount));
            }
        } catch (Exception ex) {
            chairNumbersView.setText("");
            priceView.setText("0");
        }
    }

    @Override
    public boolean onChairSelected(String chairNumber) {
        // Allows up to seven chairs, since a chair is added only while fewer than seven are held.
        // Returning false tells the adapter to leave the seat free.
        if (selectedChairs.size() < 7) {
            selectedChairs.add(chairNumber);
            updatePriceView();
            return true;
        } else {
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.stringSeatPageChairsErrorMax),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)).show();
            return false;
        }
    }

    /**
     * Bundles data for the next screen. Service code, origin, departure time, prices, car type,
     * cancellation time and company phone come from seatResponse, which must already be set. The
     * rest comes from tripParams. The result comes back in onActivityResult under request code
     * 2069.
     */
    public void openUserInfo(boolean isTaxi, String chairNumbers) {
        Intent intent = new Intent(this, BusUserInfoActivity.class);

        BusUserParams params = new BusUserParams(
                seatResponse.getServiceCode(),
                seatResponse.getOriginName(),
                tripParams.getDestName(),
                tripParams.getMoveDate(),
                tripParams.getCompanyName(),
                seatResponse.getTimeMove(),
                tripParams.getDateLabelHtml(),
                seatResponse.getPrice(),
                chairNumbers,
                seatResponse.getCarType(),
                seatResponse.getOriginalPrice(),
                tripParams.getBaseCompany(),
                seatResponse.getCancellationTime(),
                seatResponse.getCompanyTel(),
                tripParams.getOriginCode(),
                tripParams.getDestCode(),
                tripParams.isRoundTrip(),
                tripParams.getChairList(),
                isTaxi
        );
        intent.putExtra("ParamsDataIntent", params);
        startActivityForResult(intent, 2069);
    }

    /**
     * Click handler for the continue button, called with null. With no chair picked it only shows
     * a warning; otherwise it forwards the seatNumbers built by the last updatePriceView call.
     */
    public void gotonextStep(View view) {
        if (selectedChairs.size() == 0) {
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.stringSeatPageChairsErrorMin),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)).show();
        } else {
            openUserInfo(false, seatNumbers);
        }
    }

    /**
     * Removes the chair if it is held and always refreshes the labels, so the labels match the set
     * even for a number that was never added.
     */
    @Override
    public void onChairDeselected(String chairNumber) {
        if (selectedChairs.contains(chairNumber)) {
            selectedChairs.remove(chairNumber);
        }
        updatePriceView();
    }

    /**
     * Retry action of the network-error snackbar shown by onError.
     */
    @Override
    public void onAction() {
        loadSeats();
    }

    /**
     * Acts only on an OK result for request 2069 whose params report a payment. In that case it
     * clears shouldFinish, returns its own OK result with a payment PaymentActionParams, and
     * finishes. Any other result falls through, leaving onResume to end a taxi flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2069) {
                PaymentActionParams actionParams = (PaymentActionParams) resultData.getSerializableExtra("ParamsDataIntent");
                if (actionParams.isPayment()) {
                    try {
                        shouldFinish = false;
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("ParamsDataIntent", new PaymentActionParams(true));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Also runs on return from BusUserInfoActivity. When shouldFinish is set, the taxi flow ends
     * here without the seat grid ever being shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shouldFinish)
            finish();
    }
}
