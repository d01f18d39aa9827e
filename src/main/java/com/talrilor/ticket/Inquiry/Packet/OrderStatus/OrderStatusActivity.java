/*
 * Shows the stored details of one inquired order and lists its status steps. onCreate reads the
 * reference number from the intent extra, loads the order from InquiryStore, and fills the sender,
 * receiver, dates, prices, service names and courier blocks. It also lists the order's status
 * steps in a horizontal RecyclerView through OrderStatusAdapter. When isRefund() is false, a
 * button calls loadData, which asks AuthorizedFetcher for a result by reference number. onResult
 * opens the returned string as a URI, and onError shows a dialog or a retry snackbar whose action
 * re-enters loadData. dataView and loadingView are toggled as a pair to show which state the
 * screen is in.
 */
package com.talrilor.ticket.Inquiry.Packet.OrderStatus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import app.params.callback.BaseActivity;
import app.model.config.ServiceInfo;
import app.ticket.authfetch.AuthorizedFetcher;
import app.ticket.order.Order;
import app.ticket.order.OrderStatus;
import app.inquiry.InquiryStore;
import app.order.OrderStore;

import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Utils.PersianNumberUtils;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class OrderStatusActivity extends BaseActivity
        implements OrderStatusListener, ActionListener, AuthorizedFetcher.FetchCallback
{
    //dynamic values
    public TextViewSpecialPersianNumber courierSourceView;
    /**
     * The courier views and layouts are looked up in onCreate and then shown, hidden or filled by
     * the courier rules there.
     */
    public TextViewSpecialPersianNumber courierDestinationView;
    public View courierSourceLayout;
    public View courierDestinationLayout;
    //data
    private OrderStatusParams params;
    /**
     * Loaded once in onCreate from the local inquiry store; every label and both courier blocks
     * are read from it.
     */
    private Order orderInfo;
    /**
     * Kept as a field so onResume can scroll to the active status step after the adapter is
     * attached.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Kept so onResume can read the selected step's title and position.
     */
    private OrderStatusAdapter adapter;

    //network
    private AuthorizedFetcher requestController;

    //views
    private View loadingView;
    /**
     * Toggled together with loadingView: showContent and showLoading make exactly one of them
     * visible, and hideAllStates hides both.
     */
    private View dataView;

    /**
     * Builds the whole screen inside one try block. Any exception there, such as a missing intent
     * extra, makes the catch hide the content, show the loading view and return before the comment
     * text is set.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);
            String stringInquiryPageCourierFrom = getResources().getString(R.string.stringInquiryPageCourierFrom);
            String stringInquiryPageCourierMobile = getResources().getString(R.string.stringInquiryPageCourierMobile);
            String stringInquiryPageCourierNationalCode = getResources().getString(R.string.stringInquiryPageCourierNationalCode);
            String stringInquiryPageCourierVehicleType = getResources().getString(R.string.stringInquiryPageCourierVehicleType);
            String stringInquiryPageCourierPlateNumber = getResources().getString(R.string.stringInquiryPageCourierPlateNumber);
            String stringInquiryPageCourierDateDispatch = getResources().getString(R.string.stringInquiryPageCourierDateDispatch);
            String stringInquiryPageCourierDateDispatchGet = getResources().getString(R.string.stringInquiryPageCourierDateDispatchGet);
            String stringInquiryPageCourierDateDispatchSend = getResources().getString(R.string.stringInquiryPageCourierDateDispatchSend);
                // If the extra is absent, params is null and the getReferenceNumber call below
                // throws into the catch block.
                params = (OrderStatusParams) getIntent().getSerializableExtra("ParamsDataIntent");

            InquiryStore requestStore = new InquiryStore(OrderStatusActivity.this);
            orderInfo = requestStore.getInquiry(params.getReferenceNumber());
            List<OrderStatus> data = orderInfo.getOrderStatusList();

            //init recycler view
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

            adapter = new OrderStatusAdapter(OrderStatusActivity.this, data, this);
            // reverseLayout is true, so item 0 sits at the far end of the horizontal row instead
            // of at the start.
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            TextViewSpecialPersianNumber bijak_number = (TextViewSpecialPersianNumber) findViewById(R.id.bijak_number);
            TextViewSpecialPersianNumber sender = (TextViewSpecialPersianNumber) findViewById(R.id.sender);
            TextViewSpecialPersianNumber receiver = (TextViewSpecialPersianNumber) findViewById(R.id.receiver);
            TextViewSpecialPersianNumber date_request = (TextViewSpecialPersianNumber) findViewById(R.id.date_request);
            TextViewSpecialPersianNumber date_send = (TextViewSpecialPersianNumber) findViewById(R.id.date_send);

            sender.setText(Html.fromHtml("<span> " + orderInfo.getSFullName() + " </span>" + "<span>" + orderInfo.getSMobile() + "</span>"));

            receiver.setText(Html.fromHtml("<span> " + orderInfo.getRFullName() + " </span>" + "<span>" + orderInfo.getRMobile() + "</span>"));

            date_request.setText(Html.fromHtml("<span> " + orderInfo.getDateRequest() + " </span>"));

            date_send.setText(Html.fromHtml("<span> " + orderInfo.getSendDate() + " </span>"));

            bijak_number.setText(String.valueOf(orderInfo.getBlCode()));

            ((TextViewSpecialPersianNumber) findViewById(R.id.priceCu)).setText(getCurrency());
            ((TextViewSpecialPersianNumber) findViewById(R.id.TotalMainCaption)).setText(getCurrency());
            ((TextViewSpecialPersianNumber) findViewById(R.id.OriginCourierCaption)).setText(getCurrency());
            ((TextViewSpecialPersianNumber) findViewById(R.id.DestCourierCaption)).setText(getCurrency());
            ((TextViewSpecialPersianNumber) findViewById(R.id.PackagingCaption)).setText(getCurrency());
            ((TextViewSpecialPersianNumber) findViewById(R.id.InsuranceCaption)).setText(getCurrency());

            ((TextViewSpecialPersianNumber) findViewById(R.id.TotalSub)).setText(PersianNumberUtils.formatAmount(orderInfo.getTotalSubPrice()));
            ((TextViewSpecialPersianNumber) findViewById(R.id.TotalMain)).setText(PersianNumberUtils.formatAmount(orderInfo.getTotalAmount()));

            TextViewSpecialPersianNumber originCourier = (TextViewSpecialPersianNumber) findViewById(R.id.OriginCourier);
            // An empty price string is shown as the literal "0" instead of going through
            // formatAmount; destination courier and packaging follow the same rule below.
            if (orderInfo.getOriginCourierPrice().isEmpty())
                originCourier.setText("" + "0");
            else
                originCourier.setText(PersianNumberUtils.formatAmount(orderInfo.getOriginCourierPrice()));

            TextViewSpecialPersianNumber destCourier = (TextViewSpecialPersianNumber) findViewById(R.id.DestCourier);

            if (orderInfo.getDestCourierPrice().isEmpty())
                destCourier.setText("" + "0");
            else
                destCourier.setText(PersianNumberUtils.formatAmount(orderInfo.getDestCourierPrice()));

            TextViewSpecialPersianNumber packaging = (TextViewSpecialPersianNumber) findViewById(R.id.Packaging);
            if (orderInfo.getPackagingPrice().isEmpty())
                packaging.setText("" + "0");
            else
                packaging.setText(PersianNumberUtils.formatAmount(orderInfo.getPackagingPrice()));

            ((TextViewSpecialPersianNumber) findViewById(R.id.Insurance)).setText(PersianNumberUtils.formatAmount(orderInfo.getInsurancePrice()));

            ((TextViewSpecial) findViewById(R.id.date_type)).setText(orderInfo.getOwnerShipTypeName());
            ((TextViewSpecial) findViewById(R.id.OrderTypeName)).setText(orderInfo.getOrderTypeName());
            ((TextViewSpecial) findViewById(R.id.VehicleTypeName)).setText(orderInfo.getVehicleTypeName());
            ((TextViewSpecial) findViewById(R.id.CourierVehicleTypeName)).setText(orderInfo.getCourierVehicleTypeName());
            ((TextViewSpecial) findViewById(R.id.ParcelCompanyName)).setText(orderInfo.getParcelCompanyName());

            TextViewSpecialPersianNumber terminalSource = (TextViewSpecialPersianNumber) findViewById(R.id.terminalSource);
            TextViewSpecialPersianNumber terminalDestination = (TextViewSpecialPersianNumber) findViewById(R.id.TerminalDestination);

            terminalSource.setText(orderInfo.getSParcelCityName());
            terminalDestination.setText(orderInfo.getRParcelCityName());

            courierSourceView = (TextViewSpecialPersianNumber) findViewById(R.id.CourierSource);
            courierDestinationView = (TextViewSpecialPersianNumber) findViewById(R.id.CourierDestination);

            courierSourceLayout = findViewById(R.id.CourierSourceLayout);
            courierDestinationLayout = findViewById(R.id.CourierDestinationLayout);


            // Maps the order type name to the id of the matching service in the stored order list,
            // or "-1" if none matches.
            String parseVal = findServiceIdByName(orderInfo.getOrderTypeName());

            // When the matched service id equals "3", the courier vehicle type row is hidden, and
            // the two blocks below hide both courier layouts as well. Any other id, including "-1"
            // for no match, shows the row.
            if (parseVal.equalsIgnoreCase(String.valueOf(3))) {
                findViewById(R.id.CourierVehicleTypeNameLayout).setVisibility(View.GONE);

            } else
                findViewById(R.id.CourierVehicleTypeNameLayout).setVisibility(View.VISIBLE);

            // The origin courier block is hidden for id "3" or when the order has no origin
            // courier driver. Otherwise it is made visible and filled from that driver's vehicle
            // type, name, mobile, optional plate and dispatch time.
            if (parseVal.equalsIgnoreCase(String.valueOf(3)) || orderInfo.getOriginCourierDriver() == null) {
                courierSourceLayout.setVisibility(View.GONE);
            } else {
                if (orderInfo.getOriginCourierDriver() != null) {
                    courierSourceLayout.setVisibility(View.VISIBLE);
                }

                // The plate label and value are added only when getPlateNumber() is non-empty, so
                // a driver without a plate gets no plate label at all.
                if (orderInfo.getOriginCourierDriver() != null)
                    courierSourceView.setText(Html.fromHtml("<span> " + getStringRes(R.string.stringPreFactorCourier) + " </span>" +
                            "<span>" + orderInfo.getOriginCourierText() + "</span>" +
                            "<span> " + getStringRes(R.string.stringPreFactorCourierVehicle) + "</span>" +
                            "<span> " + orderInfo.getOriginCourierDriver().courierVehicleType + "</span>" +
                            "<span> " + orderInfo.getOriginCourierDriver().firstName + "</span>" +
                            "<span> " + orderInfo.getOriginCourierDriver().lastName + "</span>" +
                            "<span> " + getStringRes(R.string.stringPreFactorCourierPhone) + "</span>" +
                            "<span>" + orderInfo.getOriginCourierDriver().mobile + "</span>" +
                            (orderInfo.getOriginCourierDriver().getPlateNumber().isEmpty() ? "" :
                                    (
                                            "<span> " + getStringRes(R.string.stringPreFactorCourierPlate) + "</span>" +
                                                    "<span> " + orderInfo.getOriginCourierDriver().plateNumber + "</span>"
                                    )
                            ) +
                            "<span> " + getStringRes(R.string.stringPreFactorCourierTime) + "</span>" +
                            "<span> " + orderInfo.getOriginCourierDriver().dateDispatch + "</span>" +
                            "<span> " + getStringRes(R.string.stringPreFactorCourierSend) + "</span>" +
                            ""));

                else
                    courierSourceView.setText(Html.fromHtml("<span> " + getStringRes(R.string.stringPreFactorCourier) + " </span>" +
                            "<span>" + orderInfo.getOriginCourierText() + "</span>"));

            }

            // The destination courier block uses the same rule: it is hidden for id "3" or when
            // there is no destination courier driver.
            if (parseVal.equalsIgnoreCase(String.valueOf(3)) || orderInfo.getDestCourierDriver() == null) {
                courierDestinationLayout.setVisibility(View.GONE);
            } else {
                if (orderInfo.getDestCourierDriver() != null) {
                    courierDestinationLayout.setVisibility(View.VISIBLE);
                }
                // Here the plate part is skipped when plateNumber is null or empty, so both cases
                // leave out the plate label.
                if (orderInfo.getDestCourierDriver() != null)
                    courierDestinationView.setText(Html.fromHtml("<span> " + getStringRes(R.string.stringPreFactorCourier) + " </span>" +
                            "<span>" + orderInfo.getDestCourierText() + "</span>" +
                            "<span> " + getStringRes(R.string.stringPreFactorCourierVehicle) + "</span>" +
                            "<span> " + orderInfo.getDestCourierDriver().courierVehicleType + "</span>" +
                            "<span> " + orderInfo.getDestCourierDriver().firstName + "</span>" +
                            "<span> " + orderInfo.getDestCourierDriver().lastName + "</span>" +
                            "<span> " + getStringRes(R.string.stringPreFactorCourierPhone) + "</span>" +
                            "<span>" + orderInfo.getDestCourierDriver().mobile + "</span>" +
                            (orderInfo.getDestCourierDriver().plateNumber == null ? "" :
                                    (
                                            (orderInfo.getDestCourierDriver().plateNumber.isEmpty() ? "" :
                                                    (
                                                            "<span> " + getStringRes(R.string.stringPreFactorCourierPlate) + "</span>" +
                                                                    "<span> " + orderInfo.getDestCourierDriver().plateNumber + "</span>"
                                                    )
                                            )
                                    )
                            ) +
                            "<span> " + getStringRes(R.string.stringPreFactorCourierTime) + "</span>" +
                            "<span> " + orderInfo.getDestCourierDriver().dateDispatch + "</span>" +
                            "<span> " + getStringRes(R.string.stringPreFactorCourierSend) + "</span>" +
                            ""));
                else
                    courierDestinationView.setText(Html.fromHtml("<span> " + getStringRes(R.string.stringPreFactorCourier) + " </span>" +
                            "<span>" + orderInfo.getDestCourierText() + "</span>"));

            }

            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close control hands off to closePage from BaseActivity with no view
                    // argument.
                    closePage(null);
                }
            });

            TextViewSpecial refundRequest = (TextViewSpecial) findViewById(R.id.getBijack);
            // The button is wired and shown only while isRefund() is false; for a refunded order
            // it is hidden, so loadData cannot be started from it.
            if (!orderInfo.isRefund()) {
                refundRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
                refundRequest.setVisibility(View.VISIBLE);
            } else
                refundRequest.setVisibility(View.GONE);

            // Created at the end of the setup; loadData needs it for the fetch.
            requestController = new AuthorizedFetcher();

        } catch (Exception e) {
            dataView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            return;
        }

        // The comment text is set in its own try so that a failure here leaves the rest of the
        // filled screen as it is. This step runs only when the first block succeeded, because that
        // block's catch returns.
        try {
            ((TextViewSpecial) findViewById(R.id.comment)).setText(orderInfo.getComment());

        } catch (Exception ignore) {
        }

    }

    /**
     * Shows the loading view, then asks the fetcher for the reference number, with this activity
     * as both context and FetchCallback. onResult or onError later restores the content view. If
     * load throws at once, both views end up hidden.
     */
    public void loadData() {
        showLoading();
        try {
            requestController.load(this, this, params.getReferenceNumber());
        } catch (Exception ignore) {
            hideAllStates();
        }
    }
    // region views
    private void hideAllStates() {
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
    // endregion

    // region network
    @Override
    public void onError(VolleyError errorTemp) {
        // When isServerError() is true, the error's own message is shown in a dialog; otherwise a generic
        // network snackbar offers a retry that comes back through onAction.
        if (errorTemp.isServerError()) {
            showInfoDialog(errorTemp.getMessage());
        } else {
            SnackbarUtils
                    .makeActionSnackbar(findViewById(android.R.id.content),
                            getStringRes(R.string.networkError),
                            getResources().getColor(R.color.colorError),
                            getResources().getColor(R.color.colorWhite),
                            getStringRes(R.string.networkRetry),
                            getResources().getColor(R.color.colorWhite),
                            this
                    ).show();
        }
        // Runs after either branch, so the content that loadData's showLoading hid comes back even
        // on failure.
        showContent();
    }

    @Override
    public void onResult(String temp) {
        // Treats the result string as a URI and opens it with ACTION_VIEW, first pinned to the
        // Chrome package. If that package is not there, ActivityNotFoundException clears the
        // package so any app that handles the URI can open it. Any other failure, including no
        // handler at all, is swallowed.
        try {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setPackage("com.android.chrome");
            try {
                startActivity(in);
            } catch (ActivityNotFoundException ignored) {
                in.setPackage(null);
                startActivity(in);
            }

        } catch (Exception ignored) {
        }
        // The content view comes back whether or not an app was opened.
        showContent();
    }
    // endregion

    // region network action
    @Override
    public void onAction() {
        // The retry action from the network snackbar repeats the same fetch with the same
        // reference number.
        loadData();
    }
    // endregion

    @Override
    protected void onResume() {
        super.onResume();

        // The caption is refreshed from the adapter's selected step on every resume, while the
        // scroll runs only once per activity instance. If onCreate failed, adapter or
        // layoutManager is null and the catch swallows the error.
        try{
            TextViewSpecial caption = (TextViewSpecial) findViewById(R.id.caption);
            caption.setText(adapter.getSelectedTitle());

            if (!initialScrollDone) {
                initialScrollDone = true;
                // Scrolls to one step before the selected index; for example, selectedPosition 3
                // scrolls to position 2.
                layoutManager.scrollToPosition(adapter.getSelectedPosition() - 1);
            }
        }catch (Exception ignore){
        }

    }

    /**
     * Starts false and is set true by the first resume that reaches the scroll, so later resumes
     * keep the user's scroll position.
     */
    private boolean initialScrollDone = false;

    /**
     * Loads the service list from OrderStore and returns, as a string, the id of the first entry
     * whose trimmed name equals the trimmed orderVal ignoring case. For example, " Express "
     * matches a stored "express". Any exception, such as a null name or a null orderVal, is
     * swallowed.
     */
    public String findServiceIdByName(String orderVal) {
        try {
            OrderStore orderStore = new OrderStore(OrderStatusActivity.this);
            List<ServiceInfo> list = orderStore.loadOrders();

            for (int i = 0; i < list.size(); i++) {
                String filedName = list.get(i).getName().trim();
                if (filedName.equalsIgnoreCase(orderVal.trim())) {
                    return String.valueOf(list.get(i).getId());
                }
            }
        } catch (Exception e) {
        }
        // Reached when no entry matches or when the lookup threw.
        return "-1";
    }
}
