/*
 * Shows the signed-in user's stored name, national code and mobile number, and offers a logout
 * that wipes local data. onCreate wires the close and exit controls and fills the three fields
 * from the user record UserDao returns. The exit control opens a confirmation dialog whose
 * positive button clears the inquiry tables, then the user record, then restarts the app.
 * Exceptions while building the page or while logging out are caught and dropped, so a missing
 * user leaves the fields unfilled rather than closing the page.
 */
package com.talrilor.ticket.User.Info;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.params.callback.BaseActivity;
import app.inquiry.InquiryStore;
import app.user.storage.UserDao;
import app.user.storage.UserInfo;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

public class UserInfoActivity extends BaseActivity {
    /**
     * Builds a two-button confirmation in which only the positive button does anything: the
     * listener's switch has no case for the neutral button, so that button just dismisses the
     * dialog.
     */
    private void showExitDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Log out: clear the stored data and restart
                        try {
                            // These steps run in order inside one try, so if clearing the inquiry
                            // tables throws, the user record is not cleared and the app is not
                            // restarted.
                            new InquiryStore(UserInfoActivity.this).clearAllTables();
                            new UserDao(UserInfoActivity.this).clear();
                            restartApp();
                        } catch (Exception ex) {
                        }
                        break;
                }
            }
        };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getStringRes(R.string.stringUserInfoExitQuestion));
        dialogBuilder.setPositiveButton(getStringRes(R.string.ok), listener);
        dialogBuilder.setNeutralButton(getStringRes(R.string.cancel), listener);
        Dialog dialog = dialogBuilder.create();
        // With cancel disabled, back presses and outside touches do not close the dialog, and one
        // of the two buttons must be pressed.
        dialog.setCancelable(false);
        dialog.show();

        // Restyling happens after show() because the AlertDialog's message and button views are
        // only created once it is shown. When getFont(0) returns null, the platform's default look
        // is kept.
        Typeface fontFace = AppController.getInstance().getFont(0);
        if (fontFace != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(fontFace);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            // button1 is the positive (confirm) button in the platform AlertDialog layout.
            Button buttonYes = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            buttonYes.setTypeface(fontFace);
            buttonYes.setTextColor(getResources().getColor(R.color.colorGrayDark));
            buttonYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            // The neutral button is looked up as button3 here; if that id holds no
            // button, findViewById returns null and the call below throws.
            Button buttonNo = (Button) dialog.getWindow().findViewById(android.R.id.button3);
            buttonNo.setTypeface(fontFace);
            buttonNo.setTextColor(getResources().getColor(R.color.colorGrayDark));
            buttonNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_user_info_layout);

        try {
            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            ((TextViewSpecial) findViewById(R.id.exit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showExitDialog();
                }
            });

            UserDao userDao = new UserDao(this);
            // If getUser returns null, the first getter call below throws and the catch leaves all
            // three fields empty.
            UserInfo userInfo = userDao.getUser();

            TextView family = (TextViewSpecial) findViewById(R.id.family);
            TextView nationalCode = (TextViewSpecialPersianNumber) findViewById(R.id.nationalCode);
            TextView mobile = (TextViewSpecialPersianNumber) findViewById(R.id.mobile);

            family.setText(userInfo.getFullName());
            nationalCode.setText(userInfo.getNationalCode());
            mobile.setText(userInfo.getMobile());

        } catch (Exception ex) {
        }
    }
}
