/*
 * Lets the user type a five-character SMS code into five single-character fields, sends it with
 * the number and message from the incoming params, and finishes with those params as the result.
 * params arrives as the serializable extra "ParamsDataIntent" and goes back under the same key
 * with RESULT_OK on both exits. Its sent flag is set false after a successful verification and
 * true when the user asks for a new code. A countdown on the main-thread handler, started from
 * onResume and stopped through the running flag in onPause, decides when resending is allowed.
 * UserInfoLoader does the request and reports back through onUserInfo or onError.
 */
package com.talrilor.ticket.User.Sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ticket.user.UserInfo;
import app.ticket.user.UserInfoLoader;
import app.params.callback.BaseActivity;
import app.user.storage.UserDao;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

public class PacketUserSmsVerificationLoginActivity extends BaseActivity implements UserInfoLoader.UserInfoCallback, ActionListener {
    private EditText firstPin, secondPin, thirdPin, fourthPin, fifthPin;
    private View dataView;
    private View loadingView;
    private PacketUserSmsParams params;
    private TextViewSpecialPersianNumber repeatTimerView;
    /**
     * Seconds left before a new code may be requested. onCreate replaces this default with the
     * value parsed from params, and reaching zero or below unlocks resendCode.
     */
    private int remainingSeconds = 5 * 60;
    private Handler handler = new Handler();
    /**
     * Set true in onResume and false in onPause. A tick that runs after onPause still updates the
     * text once but does not schedule another.
     */
    private boolean running = false;

    /**
     * Each tick first decrements, then shows the new value as mm:ss. With 150 seconds left, the
     * first tick shows 149 as 2 minutes 29 seconds, "02:29". The tick that goes from 1 to 0 shows
     * "00:00" and reschedules; the next tick finds 0, replaces the timer with the resend prompt
     * and does not reschedule.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    int minute = remainingSeconds / 60;
                    int second = remainingSeconds % 60;

                    // Pads single digits with a leading zero, so 5 becomes "05". Values of 10 and
                    // above are left as they are.
                    String minuteStr = ((minute < 10) ? "0" : "") + minute;
                    String secondStr = ((second < 10) ? "0" : "") + second;

                    repeatTimerView.setText(minuteStr + ":" + secondStr);
                    if (running) {
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    repeatTimerView.setText(getStringRes(R.string.stringUserSMSRepeatVerifyCode));
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * dataView and loadingView are assigned at the end of onCreate, so these toggles work only
     * after onCreate finished without throwing.
     */
    private void showDataView() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoadingView() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void resendCode() {
        // Only allowed once the countdown has run out
        if (remainingSeconds <= 0) {
            // Setting sent to true tells the receiver of the result that a new code was requested
            // rather than verified.
            params.setSent(true);
            Intent intent = new Intent();
            intent.putExtra("ParamsDataIntent", params);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shows the loading view before starting the request. The data view comes back in onError, or
     * here if building the code or starting the request throws.
     */
    private void verifyCode() {
        showLoadingView();

        try {
            // Joins the five fields in order, so entries 1, 2, 3, 4, 5 become "12345". The click
            // handler has already checked that none of them is empty.
            String nonce = firstPin.getText().toString() + secondPin.getText().toString() +
                    thirdPin.getText().toString() + fourthPin.getText().toString() +
                    fifthPin.getText().toString();

            new UserInfoLoader().start(this, this, params.getNumber(), params.getMessage(), nonce);
        } catch (Exception ex) {
            showDataView();
        }
    }

    /**
     * Shown when any pin field is empty. Its single OK button has no listener, so it only
     * dismisses the dialog.
     */
    private void showIncompleteCodeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getStringRes(R.string.stringUserSMSVerifyFull));
        dialogBuilder.setPositiveButton(getStringRes(R.string.ok), null);

        Dialog dialog = dialogBuilder.create();
        dialog.show();

        Typeface fontFace = AppController.getInstance().getFont(0);
        if (fontFace != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(fontFace);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button buttonYes = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            buttonYes.setTypeface(fontFace);
            buttonYes.setTextColor(getResources().getColor(R.color.colorGrayDark));
            buttonYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    public void onError(VolleyError response) {
        // A server error shows the response message in a dialog. Any other failure gets a snackbar
        // whose retry action calls back into onAction on this activity.
        if (response.isServerError()) {
            showInfoDialog(response.getMessage());
        } else {
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.networkError), getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite), getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite), PacketUserSmsVerificationLoginActivity.this).show();
        }
        // Runs in both branches so the pin fields are usable again after any failure.
        showDataView();
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        // Stores the returned user before finishing, so pages that later read UserDao find this
        // user.
        new UserDao(this).saveUser(userInfo.getUserId(), userInfo.getFullName(), userInfo.getNationalCode(),
                userInfo.getMobile(), userInfo.isOffice(), userInfo.getRoleList());
        // A false sent flag marks a completed verification, the opposite of what resendCode sets.
        params.setSent(false);
        Intent intent = new Intent();
        intent.putExtra("ParamsDataIntent", params);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAction() {
        // A retry from the network-error snackbar sends whatever code is currently in the five
        // fields.
        verifyCode();
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_sms_verification_layout);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            TextViewSpecial captionPage = (TextViewSpecial) findViewById(R.id.captionPage);
            captionPage.setText(getResources().getString(R.string.stringLoginVerificationCaptionPage));
            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            // If the extra is missing, the getRemainingTime call below throws and the catch
            // finishes the activity.
            params = (PacketUserSmsParams) getIntent().getSerializableExtra("ParamsDataIntent");

            firstPin = (EditText) findViewById(R.id.pin_1);
            secondPin = (EditText) findViewById(R.id.pin_2);
            thirdPin = (EditText) findViewById(R.id.pin_3);
            fourthPin = (EditText) findViewById(R.id.pin_4);
            fifthPin = (EditText) findViewById(R.id.pin_5);

            // Each of the first four watchers moves focus forward as soon as its field holds
            // exactly one character. The fifth field has no watcher, and deleting a character does
            // not move focus back.
            firstPin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 1) {
                        secondPin.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            secondPin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 1) {
                        thirdPin.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            thirdPin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 1) {
                        fourthPin.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            fourthPin.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 1) {
                        fifthPin.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ((TextViewSpecial) findViewById(R.id.checkCode)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the fields in order and stops at the first empty one, so each click
                    // shows at most one dialog.
                    if (firstPin.getText().toString().isEmpty()) {
                        showIncompleteCodeDialog();
                        return;
                    }
                    if (secondPin.getText().toString().isEmpty()) {
                        showIncompleteCodeDialog();
                        return;
                    }
                    if (thirdPin.getText().toString().isEmpty()) {
                        showIncompleteCodeDialog();
                        return;
                    }
                    if (fourthPin.getText().toString().isEmpty()) {
                        showIncompleteCodeDialog();
                        return;
                    }
                    if (fifthPin.getText().toString().isEmpty()) {
                        showIncompleteCodeDialog();
                        return;
                    }

                    verifyCode();
                }
            });

            repeatTimerView = (TextViewSpecialPersianNumber) findViewById(R.id.repeatedSmsSend);
            repeatTimerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendCode();
                }
            });

            // Expects "minutes:seconds", so "02:30" gives 60 * 2 + 30 = 150. A value without a
            // colon, or with non-numeric parts, throws, and the catch finishes the activity.
            String[] split = params.getRemainingTime().split(":");
            remainingSeconds = 60 * Integer.parseInt(split[0]) + Integer.parseInt(split[1]);

            // Assigned last, so any earlier failure finishes the activity before these views are
            // set.
            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);
        } catch (Exception ex) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        running = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        // Posts with no delay, so the first tick runs right after resume and already takes one
        // second off the count.
        handler.postDelayed(countdownTask, 0);
    }
}
