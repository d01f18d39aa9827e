/*
 * Lets the user type a five-character SMS code into five one-character fields and checks it
 * against the code carried in the CharterSmsParams extra. Typing moves focus forward field by
 * field and deleting moves it back. Filling the fifth field submits on its own only when the code
 * matches, while the continue button checks that all fields are filled and then submits, showing a
 * dialog on a wrong code. A countdown parsed from the params ticks once a second while the screen
 * is resumed, and after it reaches zero the countdown text becomes a resend link. Both a correct
 * code and a resend request return the params with RESULT_OK and finish.
 */
package com.talrilor.ticket.Sms.SmsVerification;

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

import app.params.callback.BaseActivity;
import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

public class SmsVerificationActivity extends BaseActivity {

    /**
     * Each field holds one character; the entered code is their text joined in order 1 to 5.
     */
    private EditText pinInput1, pinInput2, pinInput3, pinInput4, pinInput5;
    private CharterSmsParams smsParams;
    private TextViewSpecialPersianNumber countdownView;
    /**
     * Seconds left before resend is allowed; the 300 default is replaced by the value parsed in
     * onCreate.
     */
    private int remainingSeconds = 300;
    private Handler handler = new Handler();
    /**
     * Set in onResume and cleared in onPause; countdownTask reposts itself only while this is
     * true.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verification_layout);

        // Any failure during setup, such as a missing params extra or a countdown that does not
        // parse, finishes the screen.
        try {

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
            closePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage(null);
                }
            });

            // The same extra key is used when the params are returned as the result.
            this.smsParams = (CharterSmsParams) getIntent().getSerializableExtra("ParamsDataIntent");

            pinInput1 = (EditText) findViewById(R.id.pin_1);
            pinInput2 = (EditText) findViewById(R.id.pin_2);
            pinInput3 = (EditText) findViewById(R.id.pin_3);
            pinInput4 = (EditText) findViewById(R.id.pin_4);
            pinInput5 = (EditText) findViewById(R.id.pin_5);

            pinInput1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The first field only moves forward, since there is no field before it.
                    if (charSequence.length() == 1) {
                        pinInput2.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            pinInput2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Any length other than one, such as an empty field after a deletion, sends
                    // focus back to the previous field.
                    if (charSequence.length() == 1) {
                        pinInput3.requestFocus();
                    } else {
                        pinInput1.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            pinInput3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() == 1) {
                        pinInput4.requestFocus();
                    } else {
                        pinInput2.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            pinInput4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() == 1) {
                        pinInput5.requestFocus();
                    } else {
                        pinInput3.requestFocus();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            pinInput5.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Emptying the last field sends focus back; filling it submits only when the
                    // code already matches, so a wrong code here shows no dialog until the
                    // continue button is pressed.
                    if (charSequence.length() == 0) {
                        pinInput4.requestFocus();
                    }
                    if (charSequence.length() == 1) {
                        if (isEnteredCodeCorrect()) {
                            submitCode();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            TextViewSpecial continueBtn = (TextViewSpecial) findViewById(R.id.checkCode);
            continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any empty field shows the fill-all dialog and stops; only with all five
                    // filled does submitCode run, which reports a wrong code itself.
                    if (pinInput1.getText().toString().isEmpty()) {
                        showEmptyCodeDialog();
                        return;
                    }
                    if (pinInput2.getText().toString().isEmpty()) {
                        showEmptyCodeDialog();
                        return;
                    }
                    if (pinInput3.getText().toString().isEmpty()) {
                        showEmptyCodeDialog();
                        return;
                    }
                    if (pinInput4.getText().toString().isEmpty()) {
                        showEmptyCodeDialog();
                        return;
                    }
                    if (pinInput5.getText().toString().isEmpty()) {
                        showEmptyCodeDialog();
                        return;
                    }
                    submitCode();
                }
            });
            countdownView = (TextViewSpecialPersianNumber) findViewById(R.id.repeatedSmsSend);
            // The countdown text doubles as the resend button; taps while time remains are ignored
            // by onResendRequested.
            countdownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResendRequested();
                }
            });

            // Parses minutes:seconds, so "02:30" gives 2 * 60 + 30 = 150 seconds; a value without
            // a colon or with non-digits throws and the catch finishes the screen.
            String[] between_time = smsParams.getCountdown().split(":");
            this.remainingSeconds = (Integer.parseInt(between_time[0]) * 60) + Integer.parseInt(between_time[1]);
        } catch (Exception ee) {
            finish();
        }
    }

    /**
     * Decrements before displaying, so each tick shows the time after one more second: from 150
     * the first tick shows 02:29, and 65 shows as 01:05 since both parts are padded to two digits.
     * It reposts itself every second while resumed; at zero it shows the resend text and stops
     * reposting.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    int min = remainingSeconds / 60;
                    int sec = remainingSeconds % 60;
                    String x = min < 10 ? "0" + min : ""+min;
                    String y = sec < 10 ? "0" + sec : ""+sec;
                    countdownView.setText(x + ":" + y);
                    if (resumed) {
                        handler.postDelayed(countdownTask, 1000);
                    }
                } else {
                    countdownView.setText(getStringRes(R.string.stringHomePageTabCharterSMSRepeatVerifyCode));
                }
            } catch (Exception ee) {
            }
        }
    };

    @Override
    protected void onPause() {
        // A tick already posted still runs once but, seeing resumed false, does not post another.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A zero delay runs the first tick right away, which also takes one second off the
        // remaining time.
        handler.postDelayed(countdownTask, 0);
    }

    /**
     * Returns false if any field is empty, else compares the joined text with the expected code
     * ignoring case, so fields a, B, 3, 4, 5 match a code of AB345.
     */
    private boolean isEnteredCodeCorrect() {
        if (pinInput1.getText().toString().isEmpty()) return false;
        if (pinInput2.getText().toString().isEmpty()) return false;
        if (pinInput3.getText().toString().isEmpty()) return false;
        if (pinInput4.getText().toString().isEmpty()) return false;
        if (pinInput5.getText().toString().isEmpty()) return false;

        String enteredCode = pinInput1.getText().toString() + pinInput2.getText().toString() + pinInput3.getText().toString() + pinInput4.getText().toString() + pinInput5.getText().toString();
        if (!enteredCode.equalsIgnoreCase(this.smsParams.getCode()))
            return false;

        return true;
    }

    /**
     * Does not check for empty fields itself; callers do that first. On a match the params go back
     * with RESULT_OK, their resend flag untouched, and the screen closes.
     */
    private void submitCode() {
        String enteredCode = pinInput1.getText().toString() + pinInput2.getText().toString() + pinInput3.getText().toString() + pinInput4.getText().toString() + pinInput5.getText().toString();
        if (!enteredCode.equalsIgnoreCase(this.smsParams.getCode())) {
            showIncorrectCodeDialog();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ParamsDataIntent", smsParams);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    private void showIncorrectCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getStringRes(R.string.stringHomePageTabCharterSMSVerifyIncorrect));
        builder.setPositiveButton(getStringRes(R.string.ok), null);
        Dialog dialog = builder.create();
        dialog.show();

        // These lookups run after show() so the dialog's message and button views exist; the
        // custom font and smaller grey text are applied only when font 0 is available, otherwise
        // the default look stays.
        Typeface font = AppController.getInstance().getFont(0);
        if (font != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(font);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.text_font_size_small));

            Button btn = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            btn.setTypeface(font);
            btn.setTextColor(getResources().getColor(R.color.colorGrayDark));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Same dialog and styling as showIncorrectCodeDialog, with a message asking for all fields to
     * be filled.
     */
    private void showEmptyCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getStringRes(R.string.stringHomePageTabCharterSMSVerifyFull));
        builder.setPositiveButton(getStringRes(R.string.ok), null);
        Dialog dialog = builder.create();
        dialog.show();

        Typeface font = AppController.getInstance().getFont(0);
        if (font != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(font);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.text_font_size_small));


            Button btn = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            btn.setTypeface(font);
            btn.setTextColor(getResources().getColor(R.color.colorGrayDark));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX ,getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Does nothing while time remains; at zero or below the flag lets the caller tell a resend
     * request from a verified code, since both come back as RESULT_OK.
     */
    private void onResendRequested() {
        // once the countdown has run out, return the params marked as asking for a new code
        if(remainingSeconds<=0) {
            smsParams.setResendRequested(true);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ParamsDataIntent", smsParams);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }
}
