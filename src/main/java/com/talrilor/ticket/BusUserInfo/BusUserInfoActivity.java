/*
 * Collects a bus or taxi passenger's contact and identity details, optionally checks a discount
 * code, and then passes everything to the pre-factor screen. The ticket arrives as a BusUserParams
 * extra, and earlier answers are restored from PrefsHelper so repeat users get a prefilled form.
 * The gender, nationality and rule-acceptance fields hold the form state; click handlers change
 * them and then call the matching update method to redraw icons and layouts. A discount check
 * calls validateInputs, does a local match, and then sends a DiscountRequest whose outcome comes
 * back through onDiscount or onError. Continue validates again, launches the pre-factor screen for
 * a result, and saves the answers for next time.
 */
package com.talrilor.ticket.BusUserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import b.a.a.VolleyError;

import app.params.PaymentActionParams;
import app.params.callback.BaseActivity;
import app.discount.DiscountRequest;
import app.prefs.PrefsHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.BusPreFactor.BusPreFactorActivity;
import com.talrilor.ticket.BusPreFactor.BusPreFactorParams;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Rules.RuleParams;
import com.talrilor.ticket.Rules.RulesActivity;
import com.talrilor.ticket.Rules.ServiceType;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class BusUserInfoActivity extends BaseActivity implements DiscountRequest.DiscountCallback, ActionListener {

    private ImageView genderManIcon;
    private ImageView genderWomanIcon;

    private ImageView iranIcon;
    private ImageView worldIcon;

    private TextViewFontIcon acceptRuleIcon;
    private TextViewSpecial acceptRuleText;

    private TextViewSpecial nationalityHint;

    private EditTextSpecial mobileInput;
    private EditTextSpecial emailInput;
    private EditTextSpecial passengerNameInput;
    private EditTextSpecial nationalityCodeInput;
    private EditTextSpecial worldCodeInput;
    private EditTextSpecial discountCodeInput;
    private TextViewSpecialPersianNumber cancelTimeText;

    /**
     * Starts as None so that validateInputs rejects the form until a gender is tapped or restored
     * from preferences.
     */
    private Gender gender = Gender.None;
    private NationalityType nationalityType = NationalityType.Iran;
    private RuleAcceptance ruleAcceptance = RuleAcceptance.No;

    private View iranCodeLayout;
    private View worldCodeLayout;

    private BusUserParams ticketInfo;
    private PrefsHelper preferences;

    private View dataLayout;
    private View loadingLayout;

    /**
     * Reset to "" after every failed discount attempt, so gotonextStep forwards a code only when
     * it has not been rejected.
     */
    private String appliedDiscountCode = "";
    /**
     * These stay "0" when no discount succeeds, and are forwarded in that form to the pre-factor
     * screen.
     */
    private String discountAmount = "0";
    private String discountDetail = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_users_info_bus_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        worldCodeLayout = findViewById(R.id.worldCodeLayout);
        iranCodeLayout = findViewById(R.id.iranCodeLayout);

        preferences = new PrefsHelper();

        nationalityHint = (TextViewSpecial) findViewById(R.id.hintNational);
        discountCodeInput = (EditTextSpecial) findViewById(R.id.discountCode);
        nationalityCodeInput = (EditTextSpecial) findViewById(R.id.nationalityCode);
        worldCodeInput = (EditTextSpecial) findViewById(R.id.worldCode);
        passengerNameInput = (EditTextSpecial) findViewById(R.id.passengerName);
        emailInput = (EditTextSpecial) findViewById(R.id.email);
        mobileInput = (EditTextSpecial) findViewById(R.id.mobileNumber);

        genderWomanIcon = (ImageView) findViewById(R.id.genderWoman);
        genderWomanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = Gender.Woman;
                updateGenderIcons();
            }
        });
        genderManIcon = (ImageView) findViewById(R.id.genderMan);
        genderManIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = Gender.Man;
                updateGenderIcons();
            }
        });

        iranIcon = (ImageView) findViewById(R.id.iran);
        iranIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nationalityType = NationalityType.Iran;
                updateNationalityView();
            }
        });
        worldIcon = (ImageView) findViewById(R.id.world);
        worldIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nationalityType = NationalityType.World;
                updateNationalityView();
            }
        });

        acceptRuleIcon = (TextViewFontIcon) findViewById(R.id.acceptRule);
        acceptRuleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleAcceptance = ruleAcceptance == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                updateRuleText();
            }
        });
        acceptRuleText = (TextViewSpecial) findViewById(R.id.acceptRuleText);
        acceptRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleAcceptance = ruleAcceptance == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                updateRuleText();
            }
        });
        cancelTimeText = (TextViewSpecialPersianNumber) findViewById(R.id.timeCancel);
        // These keys are written by gotonextStep, so the fields show whatever the user submitted
        // last time.
        this.emailInput.setText(this.preferences.getString(this, "keyUserInfoEmail"));
        this.passengerNameInput.setText(this.preferences.getString(this, "keyUserInfoPassengerName"));
        this.mobileInput.setText(this.preferences.getString(this, "keyUserInfoMobile"));
        // Compared case-insensitively against the "man" and "woman" values that gotonextStep
        // stores.
        if (this.preferences.getString(this, "keyUserInfoGenderIcon").equalsIgnoreCase("woman")) {
            this.gender = Gender.Woman;
        }
        if (this.preferences.getString(this, "keyUserInfoGenderIcon").equalsIgnoreCase("man")) {
            this.gender = Gender.Man;
        }

        // One preference key holds either kind of code, and keyCountry decides which input it is
        // restored into; the other input is left empty.
        if (this.preferences.getString(this, "keyCountry").equalsIgnoreCase("world")) {
            this.nationalityType = NationalityType.World;
            this.worldCodeInput.setText(this.preferences.getString(this, "keyUserInfoNationalityCode"));
            this.nationalityCodeInput.setText("");
        } else {
            this.nationalityCodeInput.setText(this.preferences.getString(this, "keyUserInfoNationalityCode"));
        }
        ticketInfo = (BusUserParams) getIntent().getSerializableExtra("ParamsDataIntent");

        // Must run after ticketInfo is read and after gender and nationality are restored, so the
        // views reflect the restored state.
        showTripDetails();
        updateGenderIcons();
        updateNationalityView();
        updateRuleText();

        // If any step here throws, the text view keeps its layout default.
        try {
            String[] timeArr = computeCancelDeadline(ticketInfo.getDateMove(), ticketInfo.getTimeMove(), ticketInfo.getCancellationTime());
            String cancelStr = getStringRes(ticketInfo.isTaxi() ? R.string.stringUsersInfoPageTaxiTimeCancel : R.string.stringUsersInfoPageBusTimeCancel);
            // The "time", "date" and "CardToCardFee" placeholders in the resource string are
            // swapped for the computed values. computeCancelDeadline returns the date at index 0
            // and the time at index 1.
            cancelStr = cancelStr.replace("time", timeArr[1]);
            cancelStr = cancelStr.replace("date", timeArr[0]);
            cancelStr = cancelStr.replace("CardToCardFee", preferences.getString(BusUserInfoActivity.this, "keyCardToCardFee"));
            cancelTimeText.setText(cancelStr);
        } catch (Exception ignored) {
        }

        ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage(null);
            }
        });
        ((TextViewFontIcon) findViewById(R.id.infoRules)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRules(null);
            }
        });
        TextViewSpecial btn = (TextViewSpecial) findViewById(R.id.continues);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotonextStep(null);
            }
        });

        dataLayout = findViewById(R.id.data_view);
        loadingLayout = findViewById(R.id.layout_network_loading);

        // Both discount sub-layouts start hidden; the switch reveals the entry layout and a
        // successful discount reveals the success layout.
        findViewById(R.id.discountSuccessLayout).setVisibility(View.GONE);
        findViewById(R.id.discountEnterLayout).setVisibility(View.GONE);

        // Taxi tickets hide the whole discount section, so no discount can be applied
        // to them.
        if (ticketInfo.isTaxi()) {
            findViewById(R.id.discountMainLayout).setVisibility(View.GONE);
        }
        TextViewSpecial discountCheckBtn = (TextViewSpecial) findViewById(R.id.discountStudy);
        discountCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The whole form is validated first because the discount request also sends
                    // the mobile number.
                    if (!validateInputs())
                        return;

                    appliedDiscountCode = discountCodeInput.getText().toString().trim();

                    if (appliedDiscountCode.isEmpty()) {
                        SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringUserInfoMassageErrorDiscountEmpty), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
                        appliedDiscountCode = "";
                        return;
                    }

                    // The code is only matched locally for round trips while the station list is
                    // loaded; every other case falls through to the generic discount error.
                    if (ticketInfo.isRoundTrip() && HomeActivity.busStations != null && HomeActivity.busStations.size() != 0) {

                        boolean isValid = false;

                        for (int i = 0; i < HomeActivity.busStations.size(); i++) {
                            // An entry is checked when the price has not been reduced, or when the
                            // entry allows combining with other discounts. For example, with price
                            // "100", original "120" and an entry flagged noOtherDiscount, that
                            // entry is skipped.
                            if (ticketInfo.getOriginalPrice().equalsIgnoreCase(ticketInfo.getPrice()) || !HomeActivity.busStations.get(i).isNoOtherDiscount()) {
                                if (HomeActivity.busStations.get(i).matchesDiscountCode(appliedDiscountCode)) {
                                    isValid = true;
                                    break;
                                }
                            }
                        }

                        // The network request is made only after a local match has been found.
                        if (isValid) {
                            submitUserInfo();
                            hideKeyboardFor(discountCodeInput);
                        } else {
                            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringUserInfoMassageErrorDiscountException), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
                            appliedDiscountCode = "";
                        }
                    } else {
                        SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringUserInfoMassageErrorDiscountException), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
                        appliedDiscountCode = "";
                    }
                } catch (Exception ignored) {
                }
            }
        });

        setupDiscountSwitch();

        // An empty mobile field usually means no saved data, so the keyboard opens on the first
        // field to fill.
        if (mobileInput.getText().toString().isEmpty()) {
            showKeyboardFor(mobileInput);
        }
        try {
            TextViewSpecial txt_money = (TextViewSpecial) findViewById(R.id.moneyCaption);
            txt_money.setText(getCurrency());
        } catch (Exception ignored) {
        }
    }

    private void setupDiscountSwitch() {
        try {
            final Switch discountSwitch = (Switch) findViewById(R.id.discountSwitch);
            // Only the entry layout is toggled; the code already stored in appliedDiscountCode is
            // not cleared when the switch is turned off.
            discountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b)
                        findViewById(R.id.discountEnterLayout).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.discountEnterLayout).setVisibility(View.GONE);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the form's space in the layout while the spinner shows.
     */
    private void showLoading() {
        dataLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        dataLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    public void submitUserInfo() {
        try {
            showLoading();

            DiscountRequest request = new DiscountRequest();
            // The passenger count is the number of dash-separated seats, so "12-13-14" gives "3".
            String passNum = String.valueOf(ticketInfo.getSeatNumbers().split("-").length);
            // The activity is passed both as context and as the DiscountCallback, so the result
            // comes back to onDiscount or onError.
            request.requestDiscount(this, this, request.ticketType, appliedDiscountCode, mobileInput.getText().toString().trim(), ticketInfo.getCompanyName(), ticketInfo.getOriginCode(),
                    ticketInfo.getDestCode(), ticketInfo.getPrice(), ticketInfo.getOriginalPrice(), passNum, getBankName(ticketInfo.getServiceCode()));

        } catch (Exception ignored) {
            // Restores the form if building the request throws, so the screen does not stay stuck
            // on loading.
            hideLoading();
        }
    }

    public void updateRuleText() {
        acceptRuleIcon.setText(ruleAcceptance == RuleAcceptance.Yes ? getStringRes(R.string.stringUserInfoAcceptRuleYes) : getStringRes(R.string.stringUserInfoAcceptRuleNo));
    }

    public void showTripDetails() {
        ((TextViewSpecial) findViewById(R.id.source)).setText(ticketInfo.getOriginName());
        ((TextViewSpecial) findViewById(R.id.destination)).setText(ticketInfo.getDestName());
        ((TextViewSpecialPersianNumber) findViewById(R.id.description)).setText(Html.fromHtml("<span>" + ticketInfo.getCompanyName() + "</span>" + "، " + "<span>" + ticketInfo.getDateLabelHtml() + "</span>" + "، " + "<span>" + getStringRes(R.string.hours) + "</span> <span>" + ticketInfo.getTimeMove() + "</span>"));
    }

    public void updateNationalityView() {

        // Only one code layout is visible at a time, and validateInputs reads only the input that
        // matches nationalityType.
        if (nationalityType == NationalityType.Iran) {
            iranIcon.setImageResource(R.drawable.ic_iran_on);
            worldIcon.setImageResource(R.drawable.ic_world_off);
            iranCodeLayout.setVisibility(View.VISIBLE);
            worldCodeLayout.setVisibility(View.GONE);
            nationalityHint.setText(getStringRes(R.string.stringUsersInfoPageHintNationalityCode));
        } else {
            iranIcon.setImageResource(R.drawable.ic_iran_off);
            worldIcon.setImageResource(R.drawable.ic_world_on);
            iranCodeLayout.setVisibility(View.GONE);
            worldCodeLayout.setVisibility(View.VISIBLE);
            nationalityHint.setText(getStringRes(R.string.stringUsersInfoPageHintNationalityWord));
        }
    }

    public void updateGenderIcons() {
        // Man falls through to set the woman icon off at the end, Woman returns early after
        // setting its own icon on, and None turns both icons off.
        if (gender == Gender.Man) {
            genderManIcon.setImageResource(R.drawable.ic_man_on);
        } else if (gender == Gender.Woman) {
            genderManIcon.setImageResource(R.drawable.ic_man_off);
            genderWomanIcon.setImageResource(R.drawable.ic_woman_on);
            return;
        } else {
            genderManIcon.setImageResource(R.drawable.ic_man_off);
        }

        genderWomanIcon.setImageResource(R.drawable.ic_woman_off);
    }

    @Override
    public void onError(VolleyError networkResponse) {

        // Clears the code so that a rejected discount is not forwarded by gotonextStep.
        appliedDiscountCode = "";

        // Server errors show the response message in a dialog; any other failure shows a generic
        // network snackbar.
        if (networkResponse.isServerError())
            showInfoDialog(networkResponse.getMessage());
        else
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();

        hideLoading();
    }

    @Override
    public void onDiscount(String actualPrice, String discountPrice) {
        try {
            // actualPrice becomes discountAmount, which is both displayed here and forwarded to
            // the pre-factor screen together with discountDetail.
            discountAmount = actualPrice;
            discountDetail = discountPrice;

            // The entry and check layouts are hidden after success, so the applied code cannot be
            // changed on this screen.
            findViewById(R.id.discountEnterLayout).setVisibility(View.GONE);
            findViewById(R.id.discountCheckLayout).setVisibility(View.GONE);
            findViewById(R.id.discountSuccessLayout).setVisibility(View.VISIBLE);

            TextViewSpecialPersianNumber txt = (TextViewSpecialPersianNumber) findViewById(R.id.discountPrice);
            txt.setText(formatNumberString(discountAmount));

            hideLoading();
        } catch (Exception ignored) {
        }
    }

    public void gotonextStep(View view) {

        if (!validateInputs())
            return;

        if (ruleAcceptance == RuleAcceptance.No) {
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringUserInfoMassageErrorRules), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
            return;
        }

        String passengerName = passengerNameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String nationalityCode = nationalityCodeInput.getText().toString().trim();
        // The foreign code is taken without trimming, just as validateInputs checks it.
        nationalityCode = nationalityType == NationalityType.World ? worldCodeInput.getText().toString() : nationalityCode;

        // After validation, gender is either Man or Woman, so "woman" is written only for Woman.
        String gen = gender == Gender.Man ? "man" : "woman";
        String country = nationalityType == NationalityType.Iran ? "iran" : "world";

        Intent goToPreFactor = new Intent(BusUserInfoActivity.this, BusPreFactorActivity.class);
        goToPreFactor.putExtra("ParamsDataIntent", new BusPreFactorParams(ticketInfo.getServiceCode(), ticketInfo.getOriginName(), ticketInfo.getDestName(), ticketInfo.getDateMove(), ticketInfo.getCompanyName(),
                ticketInfo.getTimeMove(), ticketInfo.getDateLabelHtml(), ticketInfo.getPrice(), ticketInfo.getSeatNumbers(), passengerName, email,
                nationalityCode, mobile, gen, ticketInfo.getCarType(), ticketInfo.getOriginalPrice(),
                ticketInfo.getBaseCompany(), ticketInfo.getCompanyTel(), ticketInfo.getOriginCode(), ticketInfo.getDestCode(), discountAmount, discountDetail, appliedDiscountCode, ticketInfo.isTaxi()));
        // Request code 2069 is the one onActivityResult waits for to learn whether payment
        // finished.
        startActivityForResult(goToPreFactor, 2069);

        // Saved after launching the next screen; onCreate reads these keys to prefill the form on
        // a later visit.
        preferences.putString(this, "keyUserInfoEmail", email);
        preferences.putString(this, "keyUserInfoPassengerName", passengerName);
        preferences.putString(this, "keyUserInfoMobile", mobile);
        preferences.putString(this, "keyUserInfoNationalityCode", nationalityCode);
        preferences.putString(this, "keyUserInfoGenderIcon", gen);
        preferences.putString(this, "keyCountry", country);
        preferences.putString(this, "keyRule", "YES");
    }

    private boolean validateInputs() {
        String passengerName = passengerNameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String nationalityCode = nationalityCodeInput.getText().toString().trim();

        // Checks run in order, and the first failure focuses its field, shows the error and stops.
        // An example is "0912345678", which fails the length check with 10 digits.
        if (mobile.isEmpty()) {
            setFocus(mobileInput);
            mobileInput.setError(getResources().getString(R.string.stringUserInfoMassageMobileIsEmpty));
            return false;
        }

        if (mobile.length() < 11) {
            setFocus(mobileInput);
            mobileInput.setError(getResources().getString(R.string.stringUserInfoMassageMobileLowerEleven));
            return false;
        }

        if (!mobile.startsWith("09")) {
            setFocus(mobileInput);
            mobileInput.setError(getResources().getString(R.string.stringUserInfoMassageMobileInCorrect));
            return false;
        }

        // Email is optional; it is checked only when something was typed.
        if (!email.isEmpty() && !isValidEmail(email)) {
            setFocus(emailInput);
            emailInput.setError(getResources().getString(R.string.stringUserInfoMassageEmailInCorrect));
            return false;
        }

        if (passengerName.isEmpty()) {
            setFocus(passengerNameInput);
            passengerNameInput.setError(getResources().getString(R.string.stringUserInfoMassageNameIsEmpty));
            return false;
        }

        if (passengerName.length() < 4) {
            setFocus(passengerNameInput);
            passengerNameInput.setError(getResources().getString(R.string.stringUserInfoMassageErrorLess));
            return false;
        }

        if (gender == Gender.None) {
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringUserInfoMassageErrorUserIcon), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
            return false;
        }

        if (nationalityType == NationalityType.Iran) {

            if (nationalityCode.isEmpty()) {
                setFocus(nationalityCodeInput);
                nationalityCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeIsEmpty));
                return false;
            }

            // After the length check, isValidNationalCode decides whether the code is accepted.
            if (nationalityCode.length() < 10) {
                setFocus(nationalityCodeInput);
                nationalityCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeLowerEleven));
                return false;
            }

            if (!isValidNationalCode(nationalityCode)) {
                setFocus(nationalityCodeInput);
                nationalityCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeInCorrect));
                return false;
            }

        } else if (nationalityType == NationalityType.World) {

            // Read without trimming, so a leading or trailing space counts toward the length and
            // fails the letters-and-digits pattern.
            String code = worldCodeInput.getText().toString();

            if (code.isEmpty()) {
                setFocus(worldCodeInput);
                worldCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageWorldIsEmpty));
                return false;
            }

            if (code.length() < 4) {
                setFocus(worldCodeInput);
                worldCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageWorldErrorLess));
                return false;
            }

            // matches requires the whole string to fit, so "AB12" passes and "AB-12" fails.
            if (!code.matches("[A-Za-z0-9]*")) {
                setFocus(worldCodeInput);
                worldCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageWorldErrorEnter));
                return false;
            }
        }

        return true;
    }

    /**
     * Runs the discount request.
     */
    @Override
    public void onAction() {
        // Resends using the current appliedDiscountCode and form values.
        submitUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A payment reported by the pre-factor screen is passed back up as a new
        // PaymentActionParams(true), and this screen closes too.
        if ((resultCode == RESULT_OK) && (requestCode == 2069)) {
            PaymentActionParams params = (PaymentActionParams) data.getSerializableExtra("ParamsDataIntent");
            if (params.isPayment()) {
                try {
                    Intent backMain = new Intent();
                    backMain.putExtra("ParamsDataIntent", new PaymentActionParams(true));
                    setResult(RESULT_OK, backMain);
                    finish();
                } catch (Exception ignored) {
                }
            }
        }
        // super is called for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClickRules(View view) {
        Intent intent = new Intent(this, RulesActivity.class);
        // Taxi rules are shown for taxi tickets; bus rules, with the passenger list, for all
        // others.
        intent.putExtra("ParamsDataIntent", ticketInfo.isTaxi() ? new RuleParams(ServiceType.Taxi) : new RuleParams(ServiceType.Bus, ticketInfo.getPassengers()));
        startActivity(intent);
    }
}
