/*
 * Shows the order code passed under the "ParamsDataIntent" extra in the tender error layout, and
 * closes the page when the close icon is tapped.
 */
package com.talrilor.ticket.TenderList.TenderPayment;

import android.os.Bundle;
import android.view.View;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class CharterTenderIncorrectActivity extends BaseActivity {

    private CharterTenderErrorParams errorParams;
    private TextViewSpecialPersianNumber orderCodeView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_error_layout);

        // Precondition: the launching Intent must carry a CharterTenderErrorParams under this key,
        // because the order code is read from it below with no null check and outside any try.
        errorParams = (CharterTenderErrorParams) getIntent().getSerializableExtra("ParamsDataIntent");

        orderCodeView = (TextViewSpecialPersianNumber) findViewById(R.id.orderCode);

        orderCodeView.setText(errorParams.getOrderCode());

        TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
        closePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage(null);
            }
        });

    }


}
