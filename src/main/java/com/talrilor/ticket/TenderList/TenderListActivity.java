/*
 * Lists the payment offers for one tender, identified by the tracking code in the TenderParams
 * extra. onCreate binds the header from that request and starts the fetch. onPaymentList fills the
 * adapter and keeps the list and page token, while onError handles coded server errors, dialogs
 * and a retry snackbar. Choosing an offer opens the pre-factor page and a comparison opens the
 * compare page, both with request code 2069. A successful payment reported back through
 * onActivityResult is passed on to the caller and closes this page.
 */
package com.talrilor.ticket.TenderList;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import b.a.a.VolleyError;
import app.ticket.payment2.PaymentFetcher;
import app.ticket.payment2.PaymentList;
import app.params.PaymentActionParams;
import app.params.callback.BaseActivity;
import app.charter.storage.CharterDao;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.Charter.BusChoose.BusTypeList;
import com.talrilor.ticket.TenderList.TenderListCompare.TenderCompareParams;
import com.talrilor.ticket.TenderList.TenderListCompare.TenderListCompareActivity;
import com.talrilor.ticket.TenderList.TenderListPrefactor.TenderListPreFactorActivity;
import com.talrilor.ticket.TenderList.TenderListPrefactor.TenderListPreFactorParams;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

public class TenderListActivity extends BaseActivity implements PaymentFetcher.PaymentCallback, ActionListener, TenderActionListener {

    private TenderParams request;
    private TenderListAdapter listAdapter;
    /**
     * Last list delivered by onPaymentList, read by onTenderChosen and onResume; it is null until
     * the first fetch succeeds.
     */
    public PaymentList tenders;
    /**
     * Token from the last fetch, passed on to the compare page.
     */
    public String pageToken;

    /*
     * View Part
     */
    private View loadingView;
    private View dataView;
    private View emptyView;
    private TenderCompareParams compareParams;
    /**
     * Set while a compare launch is pending or open. It blocks further compare requests until
     * onResume clears it.
     */
    private boolean comparePending = false;

    /**
     * Hides both the data and the loading views; used after an error or when a request fails to
     * start.
     */
    private void hideContent() {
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
     * Message dialog that back presses and outside taps cannot dismiss; its OK button closes this
     * page.
     */
    private void showFinishDialog(String time) {
        DialogInterface.OnClickListener c1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
            }
        };

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(time);

        b.setPositiveButton(getStringRes(R.string.ok), c1);

        Dialog d = b.create();
        d.setCancelable(false);
        d.show();

        // Styling is applied after show(), when the message and button views exist, and only if
        // the font is loaded.
        Typeface font = AppController.getInstance().getFont(0);
        if (font != null) {
            TextView textView = (TextView) d.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(font);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button = (Button) d.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(font);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    public void fetchTenders() {
        /*
         * Show Loading Status
         */
        showLoading();

        try {
            PaymentFetcher fetcher = new PaymentFetcher();
            // Results arrive in onPaymentList or onError. If starting the request throws, both
            // views are hidden.
            fetcher.fetchPaymentsWithPath(this, this, request.getTrackingCode());
        } catch (Exception ex) {
            hideContent();
        }
    }

    public void bindHeader() {
        TextViewSpecial source = (TextViewSpecial) findViewById(R.id.source);
        // Header text comes from the request: source shows its description and destination shows
        // its price.
        source.setText(request.getDescription());

        TextViewSpecial destination = (TextViewSpecial) findViewById(R.id.destination);
        destination.setText(request.getPrice());

        /*
         * Show Description
         */
        TextViewSpecialPersianNumber description = (TextViewSpecialPersianNumber) findViewById(R.id.description);

        BusTypeList busTypeList = new BusTypeList(this);

        // The summary line joins request fields with string resources, and BusTypeList turns the
        // delivery date into display text.
        description.setText(
                Html.fromHtml("<span>" + request.getPaymentDate() + "</span> <span> " + getStringRes(R.string.count)
                        + "</span> <span> " + busTypeList.getShowByValue(request.getDeliveryDate()) + "</span> <span> "
                        + getStringRes(R.string.forName) + "</span> <span> " + request.getRemainingTime() + "</span> <span> " + getStringRes(R.string.human) + "</span>")
        );
    }

    /**
     * Posted from onCompareChanged. The compare page returns through onActivityResult with the
     * same code as the pre-factor page.
     */
    Runnable launchCompareRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Intent intent = new Intent(TenderListActivity.this, TenderListCompareActivity.class);
                intent.putExtra("ParamsDataIntent", compareParams);
                startActivityForResult(intent, 2069);
            } catch (Exception e) {

            }
        }
    };

    @Override
    public void onCompareChanged(int firstIndex, int secondIndex) {
        try {
            // Repeated changes are ignored while the page is about to open or is open.
            if (comparePending) {
                return;
            }

            comparePending = true;
            compareParams = new TenderCompareParams(request.getTrackingCode(), firstIndex, secondIndex, pageToken, request.getDescription(), request.getPrice());
            // Opens the compare page after 150 ms.
            new Handler().postDelayed(launchCompareRunnable, 150);
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(VolleyError error) {
        if (error.isServerError()) {
            // Error code -9 removes the tender from local storage and -10 marks it finished; both
            // set RESULT_OK and finish. The dialog step below still runs for them.
            if (error.getErrorData().equalsIgnoreCase("-9")) {
                /*
                 * Delete Tender From Database
                 */
                CharterDao dao = new CharterDao(this);
                dao.delete(request.getTrackingCode());

                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            } else if (error.getErrorData().equalsIgnoreCase("-10")) {
                /*
                 * Update Database Status
                 */
                CharterDao dao = new CharterDao(this);
                dao.markFinished(request.getTrackingCode());

                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }

            // Code -6 shows a dialog whose OK closes the page; any other server error shows a
            // plain info dialog.
            if (error.getErrorData().equalsIgnoreCase("-6")) {
                showFinishDialog(error.getMessage());
            } else {
                showInfoDialog(error.getMessage());
            }
        } else {
            // On a network failure the retry action calls onAction, which fetches again.
            SnackbarUtils
                    .makeActionSnackbar(
                            findViewById(android.R.id.content),
                            getStringRes(R.string.networkError),
                            getResources().getColor(R.color.colorError),
                            getResources().getColor(R.color.colorWhite),
                            getStringRes(R.string.networkRetry),
                            getResources().getColor(R.color.colorWhite),
                            TenderListActivity.this
                    )
                    .show();
        }

        // Runs on every error path, so neither the list nor the loading view stays visible.
        hideContent();
    }

    @Override
    public void onPaymentList(PaymentList payments, String pageToken) {
        try {
            showContent();
            this.tenders = payments;
            this.pageToken = pageToken;
            listAdapter.setItemsWithCompare(payments);

            // The empty view is made visible only when the list has no entries.
            if (payments.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onTenderChosen(int index) {
        try {
            /*
             * Show Tender Info
             */
            Intent intent = new Intent(this, TenderListPreFactorActivity.class);
            // The chosen index is read from the list last delivered by onPaymentList; a bad
            // index throws and is ignored.
            intent.putExtra("ParamsDataIntent",
                    new TenderListPreFactorParams(request.getTrackingCode(),
                            tenders.get(index).getTenderCode(), tenders.get(index).getAmount(),
                            tenders.get(index).getOnlinePayment(), tenders.get(index).getVehicleModel(),
                            tenders.get(index).getVehicleAge())
            );
            // Uses the same request code as the compare page, so both results are checked in
            // onActivityResult.
            startActivityForResult(intent, 2069);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAction() {
        fetchTenders();
    }

    @Override
    public void onGiftSelected(String description) {
        // Non-cancelable dialog; the OK button has no listener and only dismisses it.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(description);

        b.setPositiveButton(getStringRes(R.string.ok), null);

        Dialog d = b.create();
        d.setCancelable(false);
        d.show();

        Typeface font = AppController.getInstance().getFont(0);
        if (font != null) {
            TextView textView = (TextView) d.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(font);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button = (Button) d.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(font);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * A finished payment is passed back to the caller
         */
        if (resultCode == RESULT_OK && requestCode == 2069) {
            // Only a result carrying a PaymentActionParams whose isPayment is true closes this
            // page, and the caller receives a new PaymentActionParams(true).
            PaymentActionParams params = (PaymentActionParams) data.getSerializableExtra("ParamsDataIntent");
            if (params.isPayment()) {
                Intent response = new Intent();
                response.putExtra("ParamsDataIntent", new PaymentActionParams(true));
                setResult(RESULT_OK, response);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_list_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The launching intent must carry TenderParams, because bindHeader and fetchTenders read
        // it straight away.
        request = (TenderParams) getIntent().getSerializableExtra("ParamsDataIntent");

        /*
         * Init View Part
         */
        dataView = findViewById(R.id.data_view);
        loadingView = findViewById(R.id.layout_network_loading);
        emptyView = findViewById(R.id.noData);

        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);
        listAdapter = new TenderListAdapter(this, this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(listAdapter);

        bindHeader();
        fetchTenders();

        TextViewFontIcon icClose = (TextViewFontIcon) findViewById(R.id.closePage);
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // On return from the compare page, clears the guard and rebinds the stored list
            // through setItems.
            if (comparePending) {
                comparePending = false;
                listAdapter.setItems(tenders);
            }
        } catch (Exception e) {

        }
    }
}
