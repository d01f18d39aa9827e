/*
 * Screen that shows an order code read from a BusInquiryErrorParams extra and offers a close icon.
 * Everything is wired in onCreate.
 */
package com.talrilor.ticket.Inquiry.Bus;

import android.os.Bundle;
import android.view.View;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class BusInquiryIncorrectActivity extends BaseActivity {

    private com.talrilor.ticket.Inquiry.Bus.BusInquiryErrorParams params;
    private com.talrilor.ticket.View.TextViewSpecialPersianNumber orderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_error_layout);


        // onCreate needs this extra under the key "ParamsDataIntent", holding a
        // BusInquiryErrorParams, because params is used below without a null check or a try block.
        params = (com.talrilor.ticket.Inquiry.Bus.BusInquiryErrorParams) getIntent().getSerializableExtra("ParamsDataIntent");

        orderCode = (TextViewSpecialPersianNumber) findViewById(R.id.orderCode);


        orderCode.setText(params.getOrderCode());


        TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
        closePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });

    }
}
