/*
 * Collects a five-character SMS code from five single-character fields and submits it through
 * UserInfoRequest with the number and message carried in the incoming params. On success it saves
 * the returned user and finishes. The params object comes in and goes out under the
 * "ParamsDataIntent" key with RESULT_OK either way; its sent flag is false after verification and
 * true when a new code is requested. A handler-driven countdown, restarted from onResume and
 * halted through the running flag in onPause, gates the resend action. onResume recomputes the
 * remaining time from params minus the seconds elapsed since onCreate recorded startTime.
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

import app.ticket.user2.UserInfo;
import app.ticket.user2.UserInfoRequest;
import app.params.callback.BaseActivity;
import app.user.storage.UserDao;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.packages.contorller.AppController;

public class PacketUserSmsVerificationRegistryActivity extends BaseActivity implements UserInfoRequest.UserInfoListener, ActionListener {
    private EditText firstPin, secondPin, thirdPin, fourthPin, fifthPin;
    private View dataView;
    private View loadingView;
    private PacketUserSmsParams params;
    private TextViewSpecialPersianNumber repeatTimerView;
    /**
     * Replaced in onCreate and again on every onResume. At zero or below, resendCode is allowed.
     */
    private int remainingSeconds = 5 * 60;
    private Handler handler = new Handler();
    /**
     * Cleared in onPause so the next pending tick updates the text once without rescheduling. Set
     * again in onResume.
     */
    private boolean running = false;
    /**
     * onCreate overwrites this default with the current time in seconds before onResume first
     * reads it.
     */
    private long startTime = 5 * 60;

    /**
     * Decrements before displaying, so 170 seconds left shows as "02:49" on the first tick. After
     * the tick that reaches 0, the next tick swaps in the resend prompt and stops rescheduling. A
     * negative count goes straight to the prompt.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    int minute = remainingSeconds / 60;
                    int second = remainingSeconds % 60;

                    // Two-digit padding: 9 becomes "09", while 10 and above are unchanged.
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
     * Depends on dataView and loadingView, which are set only at the very end of onCreate.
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
            // A true sent flag signals a request for a new code rather than a finished
            // verification.
            params.setSent(true);
            Intent intent = new Intent();
            intent.putExtra("ParamsDataIntent", params);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Switches to the loading view first and restores the data view if assembling the code or
     * starting the request throws. Otherwise onError or onUserInfo takes over.
     */
    private void verifyCode() {
        showLoadingView();

        try {
            // Concatenates the fields in order, for example 7, 0, 3, 1, 9 into "70319". Each field
            // is known to be non-empty from the check-code handler.
            String nonce = firstPin.getText().toString() + secondPin.getText().toString() +
                    thirdPin.getText().toString() + fourthPin.getText().toString() +
                    fifthPin.getText().toString();

            new UserInfoRequest().start(this, this, params.getNumber(), params.getMessage(), nonce);
        } catch (Exception ex) {
            showDataView();
        }
    }

    /**
     * Informs the user that all five fields must be filled. The OK button has no listener and only
     * closes the dialog.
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
        // Server errors show their message in a dialog. Other errors show a snackbar whose retry
        // action is routed to onAction here.
        if (response.isServerError()) {
            showInfoDialog(response.getMessage());
        } else {
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.networkError), getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite), getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite), PacketUserSmsVerificationRegistryActivity.this).show();
        }
        // Restores the input view after either kind of error.
        showDataView();
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        // This response type supplies a single role via getRole, and it is saved together with the
        // other user fields before the page finishes.
        new UserDao(this).saveUser(userInfo.getUserId(), userInfo.getFullName(), userInfo.getNationalCode(),
                userInfo.getMobile(), userInfo.isOffice(), userInfo.getRole());
        // A false sent flag marks a successful verification.
        params.setSent(false);
        Intent intent = new Intent();
        intent.putExtra("ParamsDataIntent", params);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAction() {
        // Snackbar retry resubmits the current contents of the five fields.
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

            // If the extra is absent, a later call on params throws and the catch finishes the
            // activity.
            params = (PacketUserSmsParams) getIntent().getSerializableExtra("ParamsDataIntent");
            // Recorded once per creation, so every later onResume measures elapsed time from here,
            // including time the page was on screen.
            startTime = TimeUtils.currentTimeSeconds();

            firstPin = (EditText) findViewById(R.id.pin_1);
            secondPin = (EditText) findViewById(R.id.pin_2);
            thirdPin = (EditText) findViewById(R.id.pin_3);
            fourthPin = (EditText) findViewById(R.id.pin_4);
            fifthPin = (EditText) findViewById(R.id.pin_5);

            // The first four fields each advance focus to the next field once they hold exactly
            // one character. The last field has no watcher, and deleting does not move focus back.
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
                    // Checks the fields in order and shows the incomplete-code dialog for the
                    // first empty one only.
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

            // Parses "minutes:seconds", for example "03:00" into 180. Bad formats throw and finish
            // the activity. onResume, which always follows onCreate, parses again and overrides
            // this value.
            String[] split = params.getRemainingTime().split(":");
            remainingSeconds = 60 * Integer.parseInt(split[0]) + Integer.parseInt(split[1]);

            // Set after everything else, so an earlier exception finishes the activity without
            // them.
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
        try {
            // Count the time spent away from the page against the remaining time
            String[] split = params.getRemainingTime().split(":");
            // "04:00" gives 240. If 70 seconds have passed since startTime, the count becomes 170
            // and the immediate first tick shows "02:49". If more time has passed than was
            // allowed, the result is negative, the first tick shows the resend prompt, and
            // resendCode is allowed.
            remainingSeconds = 60 * Integer.parseInt(split[0]) + Integer.parseInt(split[1]);
            remainingSeconds = (int) (remainingSeconds - (TimeUtils.currentTimeSeconds() - startTime));
        } catch (Exception ex) {
        }
        // If parsing failed above, remainingSeconds keeps its previous value and the countdown
        // still starts.
        running = true;
        // Zero delay makes the first tick run immediately after resume, taking one second off the
        // recomputed count.
        handler.postDelayed(countdownTask, 0);
    }
}
