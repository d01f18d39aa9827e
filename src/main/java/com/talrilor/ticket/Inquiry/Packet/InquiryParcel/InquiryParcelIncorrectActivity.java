/*
 * Displays the code of a parcel inquiry that came back wrong. onCreate reads the
 * InquiryParcelParams from the launching intent, puts its ticket number into the orderCode view
 * and wires the close icon to BaseActivity.closePage.
 */
package com.talrilor.ticket.Inquiry.Packet.InquiryParcel;

import android.os.Bundle;
import android.view.View;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

/**
 * Shows the bill code of a parcel inquiry that failed, taken from an InquiryParcelParams passed
 * under the "ParamsDataIntent" extra.
 */
public class InquiryParcelIncorrectActivity extends BaseActivity {

    private InquiryParcelParams params;
    private TextViewSpecialPersianNumber orderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_parcel_error_layout);

        // The extra has to be present, because its ticket number is the only data this screen
        // shows.
        params = (InquiryParcelParams) getIntent().getSerializableExtra("ParamsDataIntent");
        orderCode = (TextViewSpecialPersianNumber) findViewById(R.id.orderCode);
        orderCode.setText(params.getTicketNumber());

        TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
        closePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });
    }
}
