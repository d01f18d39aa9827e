/*
 * Shows the refund details for one order. onCreate reads the RefundParams extra and the stored
 * currency label. loadRefund then asks UserInfoRequest for the order by user id and bl code, with
 * this activity as the callback. The answer arrives in onResult, which fills the refund fields and
 * shows the data view, or in onError, which reports the failure and hides both views. Three
 * helpers switch between the data view and the loading view, and onAction runs the load again when
 * a retry is requested.
 */
package com.talrilor.ticket.Inquiry.Bus.Refund;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import b.a.a.VolleyError;
import app.params.callback.BaseActivity;
import app.ticket.order.Order;
import app.userinfo.UserInfoRequest;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class RefundActivity extends BaseActivity implements UserInfoRequest.UserInfoCallback, ActionListener {

    private View dataView;
    private View loadingView;

    /**
     * Read from the launching intent in onCreate; loadRefund dereferences it, so it must be set
     * before the first load.
     */
    private RefundParams params;
    /**
     * Currency label placed after the cancel amount in onResult.
     */
    private String currency;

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

    public void loadRefund() {
        showLoading();
        try {
            new UserInfoRequest().requestUserInfo(
                    RefundActivity.this,
                    this,
                    params.getUserId(),
                    params.getBlCode()
            );
        } catch (Exception e) {
            // If building or sending the request throws, both the spinner and the empty data view
            // are hidden.
            hideAll();
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Server errors show their message in a dialog; any other kind gets a generic
        // network-error snackbar.
        if (error.isServerError()) {
            showInfoDialog(error.getMessage());
        } else {
            SnackbarUtils.makeSnackbar(
                    findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)
            ).show();
        }
        // Runs for both branches, so after a failed load neither the loading view nor the data
        // view is visible.
        hideAll();
    }
    @Override
    public void onResult(Order order) {
        try {
            showContent();
            TextViewSpecialPersianNumber price =  findViewById(R.id.RefundPrice);
            TextViewSpecialPersianNumber date =  findViewById(R.id.RefundDate);
            TextViewSpecialPersianNumber dateReturnMoney =  findViewById(R.id.RefundDateReturnMoney);
            TextViewSpecialPersianNumber holderName =  findViewById(R.id.RefundHolderName);
            TextViewSpecialPersianNumber cardNumber =  findViewById(R.id.RefundCardNumber);
            TextViewSpecialPersianNumber isPayment =  findViewById(R.id.RefundIsPayment);
            // The amount and currency go in separate spans and are parsed as HTML, e.g. amount
            // 50000 and currency label R give "<span> 50000 </span> <span>R</span>".
            price.setText(Html.fromHtml("<span> " + order.getParcelInquiryRefund().getCancelAmount() +" </span> " +"<span>"+ currency + "</span>"));
            date.setText(order.getParcelInquiryRefund().getCreatedUtcPersian());
            dateReturnMoney.setText(order.getParcelInquiryRefund().getDatePayment());
            holderName.setText(order.getParcelInquiryRefund().getAccountHolderName());
            cardNumber.setText(order.getParcelInquiryRefund().getCardNumber());
            // The paid flag arrives as text; only a case-insensitive "true" selects the yes
            // string, and any other value selects the no string.
            isPayment.setText(order.getParcelInquiryRefund().getIsPayment().equalsIgnoreCase("true")? getStringRes(R.string.stringInquiryPageRefundIsPaymentYes) : getStringRes(R.string.stringInquiryPageRefundIsPaymentNo));

        } catch (Exception e) {
        }
    }
    @Override
    public void onAction() {
        loadRefund();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadRefund below, which reads the user id and bl code from these params.
        params = (RefundParams) getIntent().getSerializableExtra("ParamsDataIntent");
        setContentView(R.layout.activity_refund_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        currency = settings.getString(RefundActivity.this, "keyCurrency");
        // Both views must be looked up before loadRefund, because showLoading changes their
        // visibility straight away.
        dataView = findViewById(R.id.data_view);
        loadingView = findViewById(R.id.layout_network_loading);
        loadRefund();
        TextViewFontIcon onclose = findViewById(R.id.closePage);
        onclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });
    }
}
