/*
 * Login tab of the packet user screen: it checks the national code and mobile number the user
 * typed, asks RemainingTimeLoader for a remaining time, and passes the result to
 * PacketUserActivity to open the login SMS verification screen. submitLogin drives the flow. A
 * failed check focuses the field at fault and sets an error on it. A passing submit hides the
 * keyboard, swaps in the loading view and starts the loader with this fragment as its callback.
 * The loader answers through onRemainingTime or onError, and onError offers a retry that runs
 * submitLogin again.
 */
package com.talrilor.ticket.User;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ticket.remainingtime.RemainingTimeLoader;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecial;

public class LoginFragment extends Fragment implements RemainingTimeLoader.RemainingTimeCallback, ActionListener {

    /**
     * Host activity, set in onCreateView; all view switching, dialogs, focus changes and
     * navigation go through it, so no other method works before the view is created.
     */
    private PacketUserActivity activity;
    private View rootView;


    private EditTextSpecial mobileEt;
    private EditTextSpecial codeEt;


    /**
     * These three wrappers forward to the activity, which owns the form and loading views shared
     * by both tabs.
     */
    private void showDataView() {
        activity.showDataView();
    }

    private void showLoadingView() {
        activity.showLoadingView();
    }

    private void resetDataView() {
        activity.resetDataView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_user_packet_login_layout, container, false);

        // The cast means this fragment can only be hosted by PacketUserActivity; any other host
        // throws ClassCastException here.
        activity = (PacketUserActivity) getActivity();

        mobileEt = (EditTextSpecial) rootView.findViewById(R.id.mobile);
        codeEt = (EditTextSpecial) rootView.findViewById(R.id.nationalCode);

        TextViewSpecial loginBt = (TextViewSpecial) rootView.findViewById(R.id.login);
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });

        return rootView;
    }


    @Override
    public void onError(VolleyError error) {

        // error.isServerError() true shows the server message in a dialog; otherwise a snackbar is shown whose
        // retry action calls onAction.
        if (error.isServerError()) {
            activity.showInfoDialog(error.getMessage());

        } else {
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content),
                    activity.getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    activity.getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();
        }
        // Runs after either branch so the form replaces the loading view that submitLogin showed.
        showDataView();
    }


    @Override
    public void onAction() {
        // Retry from the network snackbar reruns all validation and the request with whatever the
        // fields hold now.
        submitLogin();
    }


    @Override
    public void onRemainingTime(final String remainingTime) {
        try {
            resetDataView();
            // Mobile and code are read again from the fields at callback time, not captured at
            // submit, and are forwarded with the remaining time.
            String mobile = mobileEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            activity.openLoginSms(remainingTime, mobile, code);
        } catch (Exception e) {
        }

    }

    /**
     * Public because PacketUserActivity calls it again after the login SMS screen returns
     * RESULT_OK with isSent() true.
     */
    public void submitLogin() {

        String mobile = mobileEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        EditText view;
        String massage;

        // Checks run in order, national code before mobile, and only the first failure is
        // reported; e.g. a valid 10-digit code with mobile "0912345678" (10 chars) stops at the
        // mobile length check.
        if (code.isEmpty()) {
            massage = getResources().getString(R.string.massageNationalityCodeIsEmpty);
            view = codeEt;

        } else if (code.length() < 10) {
            massage = getResources().getString(R.string.massageNationalityCodeLowerEleven);
            view = codeEt;
        } else if (!activity.isValidNationalCode(code)) {
            massage = getResources().getString(R.string.massageNationalityCodeInCorrect);
            view = codeEt;
        } else if (mobile.isEmpty()) {
            massage = getResources().getString(R.string.massageMobileIsEmpty);
            view = mobileEt;
        } else if (mobile.length() < 11) {
            massage = getResources().getString(R.string.massageMobileLowerEleven);
            view = mobileEt;
        } else if (!mobile.startsWith("09")) {
            massage = getResources().getString(R.string.massageMobileInCorrect);
            view = mobileEt;
        } else {

            activity.hideKeyboard();
            // The form stays hidden until the loader calls onRemainingTime or onError; if start
            // throws, the catch brings the form back so the screen is not left on loading.
            showLoadingView();
            try {
                RemainingTimeLoader remainingTimeLoader = new RemainingTimeLoader();
                remainingTimeLoader.start(activity, LoginFragment.this, mobile, code);
            } catch (Exception e) {
                showDataView();
            }

            // Skips the error display below, which applies only when a check failed and assigned
            // view and massage.
            return;
        }

        activity.setFocus(view);
        view.setError(massage);
    }

}
