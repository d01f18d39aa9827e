/*
 * Shows the order code and passenger name for a charter tender, then lets the user download its
 * ticket. onCreate reads the order code from the Intent and shows it. It marks the stored charter
 * as waiting through CharterDao and looks up the passenger by the same code. Tapping the download
 * area calls downloadTicket, which shows the loading view and sends a ServiceRequest with this
 * activity as the callback. onResponse opens the returned text as a URI, and onError shows a
 * dialog or a retry snackbar whose action calls downloadTicket again through onAction.
 */
package com.talrilor.ticket.TenderList.TenderPayment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.params.callback.BaseActivity;
import app.network.request.ServiceRequest;
import app.charter.storage.CharterDao;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class CharterTenderTicketActivity extends BaseActivity implements ActionListener, ServiceRequest.TextCallback {

    private CharterTenderSuccessParams successParams;
    private TextViewSpecialPersianNumber trackingCodeView;
    private TextViewSpecialPersianNumber userNameView;
    private View dataView;
    private View loadingView;


    /**
     * Hides both views, used when the request cannot even be started, so that neither the content
     * nor the loading spinner stays on screen.
     */
    private void hideAll(){

        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading(){
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent(){
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void downloadTicket(){

        showLoading();

        try {

            ServiceRequest serviceRequest = new ServiceRequest();

            // The order code is the request suffix. The result arrives later in onResponse or
            // onError, both on this activity.
            serviceRequest.requestWithSuffix(

                    this,
                    this,
                    successParams.getOrderCode());
        }
        catch (Exception exception){

            hideAll();
        }

    }

    @Override
    public void onError(VolleyError error) {

        // Server errors show the API's message in a dialog. Any other failure, such as no
        // connection, offers a snackbar whose retry action comes back to onAction.
        if (error.isServerError()){

            showInfoDialog(getBusApiErrorMessage(error.getErrorData()));
        }
        else {

            SnackbarUtils.makeActionSnackbar(
                    findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this
            ).show();
        }

        // Content is restored in both branches so the loading view does not stay up after a
        // failure.
        showContent();
    }

    @Override
    public void onResponse(String result) {

        try {

            showContent();

            Intent i = new Intent(Intent.ACTION_VIEW);
            // The response text is used as a URI for a viewing app. If parsing or startActivity
            // throws, the empty catch swallows it and the content is already showing.
            i.setData(Uri.parse(result));
            startActivity(i);
        }
        catch (Exception exception){

        }
    }

    @Override
    public void onAction() {

        downloadTicket();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_correct_layout);

        // Any failure in this setup, such as a missing extra or no stored charter for the code,
        // ends in finish().
        try {
            successParams = (CharterTenderSuccessParams) getIntent().getSerializableExtra("ParamsDataIntent");

            trackingCodeView = (TextViewSpecialPersianNumber) findViewById(R.id.trackingCode);
            userNameView = (TextViewSpecialPersianNumber) findViewById(R.id.userName);

            trackingCodeView.setText(successParams.getOrderCode());

            CharterDao charterDao = new CharterDao(this);

            charterDao.markWaiting(successParams.getOrderCode());

            TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
            closePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            LinearLayout downloadIntroduction = (LinearLayout) findViewById(R.id.downloadIntroduction);
            downloadIntroduction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadTicket();
                }
            });

            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);

            // A second CharterDao looks up the charter using the order code as its tracking code.
            // A null result throws here and finishes the activity through the catch.
            userNameView.setText(new CharterDao(this).findByTrackingCode(successParams.getOrderCode()).getPassengerName());
        }
        catch (Exception exception){

            finish();
        }

    }


}
