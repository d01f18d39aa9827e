/*
 * Registration tab: validates a person's name or a company name, the national code, the mobile
 * number and rule acceptance, then starts a RegistrationChecker. On its remaining-time callback it
 * asks PacketUserActivity to open the registration SMS screen. The user/company toggle sets
 * isCompany, which picks the name field to check and is also passed to the checker. Two views
 * share the rulesOpened flag and drive the Yes/No acceptance state. Errors arrive through onError,
 * which shows a dialog or a retry snackbar that reruns submitRegistry through onAction.
 */
package com.talrilor.ticket.User;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.user.registration.RegistrationChecker;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;

public class RegistryFragment extends Fragment implements RegistrationChecker.RemainingTimeListener, ActionListener {


    private PacketUserActivity activity;
    private View rootView;


    private TextViewSpecial userType;
    private TextViewSpecial companyType;
    private LinearLayout companyLayout;
    private LinearLayout userLayout;
    private EditTextSpecial familyEt;
    private EditTextSpecial companyEt;
    private EditTextSpecial mobileEt;
    private EditTextSpecial codeEt;


    /**
     * Starts at No, so submitRegistry refuses until the user has switched it to Yes.
     */
    private RuleAcceptance acceptance = RuleAcceptance.No;
    private TextViewFontIcon acceptRule;
    private TextViewSpecial acceptRuleText;

    /**
     * Highlight colours read in onCreateView for selectUser and selectCompany; a blue background
     * with white text marks the selected type.
     */
    private int grayColor;
    private int blueColor;
    private int whiteColor;


    /**
     * False means an individual and familyEt is checked; true means a company and companyEt is
     * checked, with its text sent in place of family.
     */
    private boolean isCompany = false;

    /**
     * Set by the first tap on acceptRule or acceptRuleText; the info button opens the rules
     * without setting it.
     */
    private boolean rulesOpened = false;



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

        rootView = inflater.inflate(R.layout.activity_user_packet_registry_layout, container, false);

        // The cast means this fragment can only be hosted by PacketUserActivity; any other host
        // throws ClassCastException.
        activity = (PacketUserActivity) getActivity();


        blueColor = activity.getResources().getColor(R.color.colorBlue);
        whiteColor = activity.getResources().getColor(R.color.colorWhite);
        grayColor = activity.getResources().getColor(R.color.colorGrayDark);

        userType = (TextViewSpecial) rootView.findViewById(R.id.userType);
        companyType = (TextViewSpecial) rootView.findViewById(R.id.companyType);


        mobileEt = (EditTextSpecial) rootView.findViewById(R.id.mobile);
        codeEt = (EditTextSpecial) rootView.findViewById(R.id.nationalCode);
        familyEt = (EditTextSpecial) rootView.findViewById(R.id.family);
        companyEt = (EditTextSpecial) rootView.findViewById(R.id.company);
        acceptRule = (TextViewFontIcon) rootView.findViewById(R.id.acceptRule);
        // The first tap opens the rules; later taps toggle acceptance.
        acceptRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rulesOpened)
                    acceptance = acceptance == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                else {
                    rulesOpened = true;
                    activity.openRules();
                    return;
                }
                // The icon is refreshed only after a toggle, because the tap that opens the rules
                // returns before reaching this line.
                updateAcceptRuleText();
            }
        });

        acceptRuleText = (TextViewSpecial) rootView.findViewById(R.id.acceptRuleText);
        // Uses the same logic as acceptRule and shares rulesOpened and acceptance, so the first
        // tap on either view opens the rules.
        acceptRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rulesOpened)
                    acceptance = acceptance == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                else {
                    rulesOpened = true;
                    activity.openRules();
                    return;
                }
                updateAcceptRuleText();
            }
        });

        TextViewSpecial loginBt = (TextViewSpecial) rootView.findViewById(R.id.login);
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegistry();
            }
        });
        companyLayout = (LinearLayout) rootView.findViewById(R.id.companyLayout);
        userLayout = (LinearLayout) rootView.findViewById(R.id.userLayout);

        userType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUser();
            }
        });
        companyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCompany();
            }
        });


        // Opens the rules on every tap and leaves both acceptance and rulesOpened unchanged.
        TextViewFontIcon info = (TextViewFontIcon) rootView.findViewById(R.id.infoRules);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openRules();
            }
        });


        return rootView;
    }



    @Override
    public void onError(VolleyError error) {

        // Server errors show their message in a dialog; other failures get a snackbar whose retry
        // calls onAction. In both cases the form then replaces the loading view.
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
        showDataView();
    }


    @Override
    public void onRemainingTime(final String remainingTime) {
        try {
            // resetDataView shows the form before the SMS screen opens; mobile and code are read
            // again from the fields at callback time.
            resetDataView();
            String mobile = mobileEt.getText().toString().trim();
            String code = codeEt.getText().toString().trim();
            activity.openRegistrySms(remainingTime, mobile, code);
        } catch (Exception e) {
        }

    }


    @Override
    public void onAction() {
        submitRegistry();
    }


    /**
     * Public so PacketUserActivity can rerun it after the registration SMS screen returns with
     * isSent() true. Checks run in order (name, national code, mobile, rule acceptance), and the
     * first failure ends the run.
     */
    public void submitRegistry() {


        String family = familyEt.getText().toString().trim();
        String companyName = companyEt.getText().toString().trim();
        String mobile = mobileEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        EditText view;
        String massage = null;

        // Example: an individual named "Ali" (3 chars) fails the length check, while a company
        // name "Abcd" (4 chars) passes and replaces family, so the company name is what reaches
        // RegistrationChecker.
        if (!isCompany) {
            if (family.isEmpty()) {
                massage = getResources().getString(R.string.massageNameIsEmpty);
                view = familyEt;
            } else if (family.length() < 4) {
                massage = getResources().getString(R.string.massageNameLess);
                view = familyEt;
            } else {
                // A null view marks the name as valid so the later checks run.
                view = null;
            }
        } else {
            if (companyName.isEmpty()) {
                massage = getResources().getString(R.string.massageCompanyIsEmpty);
                view = companyEt;
            } else if (companyName.length() < 4) {
                massage = getResources().getString(R.string.massageCompanyLess);
                view = companyEt;
            } else {
                view = null;
                family = companyName;
            }
        }

        if (view != null) {
            activity.setFocus(view);
            view.setError(massage);
            return;
        }

        // Same code and mobile rules as the login tab; e.g. an 11-character mobile that does not
        // start with "09" is rejected on mobileEt.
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


            // Acceptance is checked only after every field passes, and it is reported in a
            // snackbar because no field is at fault.
            if(acceptance == RuleAcceptance.No){
                SnackbarUtils.makeSnackbar(activity.findViewById(android.R.id.content),
                        activity.getStringRes(R.string.massageErrorRulesAccept),
                        getResources().getColor(R.color.colorError),
                        getResources().getColor(R.color.colorWhite)).show();
                return;
            }

            activity.hideKeyboard();
            // The form stays hidden until the checker calls onRemainingTime or onError; if start
            // throws, the catch brings the form back.
            showLoadingView();

            try {
                RegistrationChecker registrationChecker = new RegistrationChecker();
                registrationChecker.start(activity, RegistryFragment.this, mobile, code, family, isCompany);
            } catch (Exception e) {
                showDataView();
            }

            // Skips the field error display below, which applies only when a code or mobile check
            // failed.
            return;
        }

        activity.setFocus(view);
        view.setError(massage);

    }


    /**
     * Picks between two icon string resources according to the current acceptance.
     */
    public void updateAcceptRuleText() {
        if (acceptance == RuleAcceptance.Yes)
            acceptRule.setText(activity.getStringRes(R.string.iconAcceptRuleYes));
        else
            acceptRule.setText(activity.getStringRes(R.string.iconAcceptRuleNo));
    }

    /**
     * Shows the company form, hides the individual form and swaps the highlight colours;
     * selectUser does the reverse. Only the flag and the visuals change, and text already typed is
     * kept.
     */
    public void selectCompany() {
        isCompany = true;

        companyLayout.setVisibility(View.VISIBLE);
        userLayout.setVisibility(View.GONE);

        companyType.setBackgroundColor(blueColor);
        companyType.setTextColor(whiteColor);

        userType.setBackgroundColor(whiteColor);
        userType.setTextColor(grayColor);

    }


    public void selectUser() {

        isCompany = false;

        companyLayout.setVisibility(View.GONE);
        userLayout.setVisibility(View.VISIBLE);

        userType.setBackgroundColor(blueColor);
        userType.setTextColor(whiteColor);

        companyType.setBackgroundColor(whiteColor);
        companyType.setTextColor(grayColor);

    }
}
