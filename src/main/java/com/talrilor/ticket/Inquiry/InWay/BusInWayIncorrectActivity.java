/*
 * Shows an error page for an in-way ticket whose order code arrives as the "ParamsDataIntent"
 * extra, and closes through BaseActivity.closePage when the close icon is tapped.
 */
package com.talrilor.ticket.Inquiry.InWay;

import android.os.Bundle;
import android.view.View;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class BusInWayIncorrectActivity extends BaseActivity {

    private TextViewSpecialPersianNumber orderCodeView;

    private BusInWayErrorParams errorParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_in_way_error_layout);
        // The extra must be present and of this type; otherwise the cast fails or getBwCode is
        // called on null and onCreate throws.
        errorParams = (BusInWayErrorParams) getIntent().getSerializableExtra("ParamsDataIntent");
        orderCodeView = (TextViewSpecialPersianNumber) findViewById(R.id.orderCode);

        orderCodeView.setText(errorParams.getBwCode());

        ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });

    }


}
