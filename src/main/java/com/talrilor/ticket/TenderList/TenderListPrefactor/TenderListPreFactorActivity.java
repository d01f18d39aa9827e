/*
 * Shows a charter tender pre-invoice built from two sources: the serialized params in the
 * launching intent, and the stored trip record found by its tracking code. It then hands payment
 * off to a browser. The continue button requires acceptState to be Yes and then asks for
 * confirmation. A positive answer shows the loading view and requests a tender code through
 * TenderRequest, with this activity as the callback. onTenderCode appends that code to the payment
 * URL, opens it, and shortly afterwards finishes with RESULT_OK. onError restores the data view
 * and either shows the server message or offers a retry that calls startPayment again.
 */
package com.talrilor.ticket.TenderList.TenderListPrefactor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.params.PaymentActionParams;
import app.params.callback.BaseActivity;
import tender.TenderRequest;
import app.charter.storage.CharterDao;
import app.charter.storage.CharterItem;

import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.CharterUserInfo.traveltype.TravelTypeList;
import com.talrilor.ticket.Home.Charter.BusChoose.BusModelList;
import com.talrilor.ticket.Home.Charter.BusChoose.BusTypeList;
import com.talrilor.ticket.Home.charterTab.TripType;
import com.talrilor.ticket.Rules.RuleParams;
import com.talrilor.ticket.Rules.RulesActivity;
import com.talrilor.ticket.Rules.ServiceType;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

/**
 * Implements TenderCallback so that onTenderCode and onError receive the payment request's
 * outcome, and ActionListener so that the retry snackbar's action comes back through onAction.
 */
public class TenderListPreFactorActivity extends BaseActivity
        implements TenderRequest.TenderCallback, ActionListener {
    private View loadingLayout;
    private View dataView;
    private String goingLabel;
    private String returningLabel;
    /**
     * onTenderCode concatenates the tender code directly after token=, with no encoding applied
     * here.
     */
    private String paymentUrl = "https://api.charter-pay.example/charterpayment.ashx?token=";
    private TenderListPreFactorParams params;
    private CharterItem tripInfo;
    private TextViewFontIcon acceptRuleIcon;
    /**
     * Starts at No, so confirmPayment blocks payment until the user has toggled an odd number of
     * times.
     */
    private RuleAcceptance acceptState = RuleAcceptance.No;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_pre_factor_layout);

        // Any exception during setup closes the screen rather than leaving it partly built; later
        // handlers assume params, tripInfo and the views are non-null.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            goingLabel = this.getResources().getString(R.string.going);
            returningLabel = this.getResources().getString(R.string.Backing);
            acceptRuleIcon = (TextViewFontIcon) findViewById(R.id.acceptRule);
            acceptRuleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same flip is wired to both the icon and its label, so tapping either
                    // changes the state. updateRuleText must follow so that the shown glyph
                    // matches the value confirmPayment checks.
                    acceptState = acceptState == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                    updateRuleText();
                }
            });

            TextViewSpecial acceptRuleText = (TextViewSpecial) findViewById(R.id.acceptRuleText);
            acceptRuleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptState = acceptState == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                    updateRuleText();
                }
            });

            TextViewFontIcon infoRules = (TextViewFontIcon) findViewById(R.id.infoRules);
            infoRules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRules(null);
                }
            });

            // The params must arrive under the "ParamsDataIntent" key. If they are absent, params
            // is null, getTrackingCode throws, and the catch below finishes the activity.
            params = (TenderListPreFactorParams) getIntent().getSerializableExtra("ParamsDataIntent");
            // tripInfo must be loaded before populateHeader and populateTripDetails, since both
            // read it. If the lookup yields null, those calls throw and the screen closes through
            // the catch.
            tripInfo = new CharterDao(this).findByTrackingCode(params.getTrackingCode());

            dataView = findViewById(R.id.data_view);
            loadingLayout = findViewById(R.id.layout_network_loading);

            // The header goes first; either populate method throwing skips the close, continue and
            // currency setup that follows, but the catch ends the activity anyway.
            populateHeader();
            populateTripDetails();

            TextViewFontIcon buttonClose = (TextViewFontIcon) findViewById(R.id.closePage);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    closePage(null);
                }
            });

            TextViewSpecial buttonContinue = (TextViewSpecial) findViewById(R.id.continues);
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    confirmPayment();
                }
            });

            TextViewSpecial moneyCaption = (TextViewSpecial) findViewById(R.id.moneyCaption);
            moneyCaption.setText(getCurrency());
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Entry point of the continue button: checks the rule gate, then asks a yes/no question whose
     * positive answer starts the payment request.
     */
    private void confirmPayment() {
        // Payment is refused with an error snackbar until the rules are accepted; the dialog below
        // is never built in that case.
        if (acceptState == RuleAcceptance.No) {
            //User must accept all rules
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringUserInfoMassageErrorRules),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)).show();
            return;
        }

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which identifies the pressed button; only the positive button acts, and the
                // negative one just lets the dialog close.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        startPayment();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder bdl = new AlertDialog.Builder(this);
        bdl.setMessage(getStringRes(R.string.stringPreFactorPagePayQuestion));
        bdl.setPositiveButton(getStringRes(R.string.yes), dialogClickListener);
        bdl.setNegativeButton(getStringRes(R.string.no), dialogClickListener);
        Dialog dialog = bdl.create();
        dialog.show();

        // Styling happens after show() because the dialog's message and button views exist only
        // once it is shown. A null font from getFont(0) leaves the default dialog appearance.
        Typeface font = AppController.getInstance().getFont(0);
        if (font != null) {
            TextView message = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            message.setTypeface(font);
            message.setTextColor(getResources().getColor(R.color.colorGrayDark));
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button1 = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button1.setTypeface(font);
            button1.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button2 = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            button2.setTypeface(font);
            button2.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Used when building the request throws, leaving neither the data nor the spinner visible.
     */
    private void hideAllViews() {
        dataView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showDataView() {
        dataView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The loading view stays up on success until finishRunnable closes the screen. onError
     * switches back to the data view.
     */
    private void startPayment() {
        showLoading();

        try {
            TenderRequest tenderRequest = new TenderRequest();
            // The activity is passed in both leading arguments, so it serves as the callback that
            // receives either onTenderCode or onError.
            tenderRequest.setTenderCode(this, this, params.getTenderCode());
        } catch (Exception ex) {
            hideAllViews();
        }
    }

    private void updateRuleText() {
        acceptRuleIcon.setText(acceptState == RuleAcceptance.Yes ? getStringRes(R.string.stringUserInfoAcceptRuleYes) : getStringRes(R.string.stringUserInfoAcceptRuleNo));
    }

    /**
     * Fills the invoice card by mixing prices, model and age range from params with route, times,
     * passenger and vehicle details from the stored trip record.
     */
    public void populateTripDetails() {
        TextViewSpecialPersianNumber tvPayPrice = (TextViewSpecialPersianNumber) findViewById(R.id.payPrice);
        tvPayPrice.setText(params.getOnlinePayment());
        ImageView imUser = (ImageView) findViewById(R.id.user);
        imUser.setImageResource(R.drawable.ic_man_on);

        TravelTypeList travelTypeList = new TravelTypeList(this);
        // The stored travel type is selected by key and then shown through String.valueOf of
        // getSelectedKey.
        travelTypeList.selectByKey(tripInfo.getTravelType());
        TextViewSpecial tvTravelType = (TextViewSpecial) findViewById(R.id.travelType);
        tvTravelType.setText(String.valueOf(travelTypeList.getSelectedKey()));

        TextViewSpecial tvName = (TextViewSpecial) findViewById(R.id.name);
        tvName.setText(Html.fromHtml(" <span>" + tripInfo.getPassengerName() + "</span>"));
        TextViewSpecial tvFromPath = (TextViewSpecial) findViewById(R.id.fromPath);
        TextViewSpecial tvToPath = (TextViewSpecial) findViewById(R.id.toPath);
        tvFromPath.setText(Html.fromHtml("<span>" + tripInfo.getOriginName() + "</span> <span> - </span> <span> " + tripInfo.getOriginStation() + "</span>"));
        tvToPath.setText(Html.fromHtml("<span>" + tripInfo.getDestName() + "</span> <span> - </span> <span> " + tripInfo.getDestStation() + "</span>"));

        String busModel = "";
        BusTypeList busTypeList = new BusTypeList(this);
        // A model suffix is added only when the vehicle type sits at position 5 of BusTypeList and
        // the stored model is non-blank. For example, model "X" at position 5 yields " (shown name
        // for X)" inside a span; otherwise busModel stays empty.
        if (busTypeList.getPositionByValue(tripInfo.getVehicleType()) == 5) {
            if (!tripInfo.getVehicleModel().trim().isEmpty()) {
                BusModelList busModelList = new BusModelList(this);
                busModel = " <span> (" + busModelList.getShowByValue(tripInfo.getVehicleModel()) + ")</span>";
            }
        }

        TextViewSpecialPersianNumber txtContBus = (TextViewSpecialPersianNumber) findViewById(R.id.contBus);
        // Reads as count, the count word, the vehicle type, the optional model suffix, the forName
        // word, the passenger count and the human word, each wrapped in a span.
        txtContBus.setText(Html.fromHtml("<span>" + tripInfo.getVehicleCount() + "</span> <span> " + getStringRes(R.string.count) +
                "</span> <span> " + new BusTypeList(this).getTypeByValue(tripInfo.getVehicleType()) +
                "</span>" + busModel + " <span> " + getStringRes(R.string.forName) +
                "</span> <span> " + tripInfo.getPassengerCount() + "</span> <span> " + getStringRes(R.string.human) + "</span>"));
        TextViewSpecialPersianNumber txtTypeModel = (TextViewSpecialPersianNumber) findViewById(R.id.TypeModel);
        TextViewSpecialPersianNumber txtTypeAge = (TextViewSpecialPersianNumber) findViewById(R.id.TypeAge);
        txtTypeModel.setText(params.getVehicleModel());
        txtTypeAge.setText(params.getAgeRange());

        TextViewSpecialPersianNumber txtTimeGo = (TextViewSpecialPersianNumber) findViewById(R.id.timeGo);
        TextViewSpecialPersianNumber txtTimeBack = (TextViewSpecialPersianNumber) findViewById(R.id.timeBack);
        String timeSepWent = parseIntSafe(tripInfo.getTimeWent()) <= 12 ? "" : "";
        timeSepWent += tripInfo.getTimeWent() + " ";
        String timeSepReturn = parseIntSafe(tripInfo.getTimeReturn()) <= 12 ? "" : "";
        timeSepReturn += tripInfo.getTimeReturn() + " ";
        txtTimeGo.setText(Html.fromHtml("<span>" + goingLabel + "</span> <span> " + timeSepWent + "</span> <span> " + tripInfo.getDateWent() + "</span>"));
        // A service type equal to TripType.Went's name, ignoring case, marks a one-way trip and
        // blanks the return line. Any other value shows the return time and date.
        if (tripInfo.getServiceType().equalsIgnoreCase(TripType.Went.toString()))
            txtTimeBack.setText("");
        else
            txtTimeBack.setText(Html.fromHtml("<span>" + returningLabel + "</span> <span> " + timeSepReturn +
                    "</span> <span> " + tripInfo.getReturnDate() + "</span> <span>   </span>"));

        TextViewSpecialPersianNumber txtPriceAll = (TextViewSpecialPersianNumber) findViewById(R.id.priceAll);
        // Both the total and the prepayment lines carry the getCurrency() suffix, which also
        // labels moneyCaption in onCreate.
        txtPriceAll.setText(Html.fromHtml("<span>" + params.getAmount() + "</span> <span> " + getCurrency() + "</span>"));
        TextViewSpecialPersianNumber txtPrePay = (TextViewSpecialPersianNumber) findViewById(R.id.prePay);
        txtPrePay.setText(Html.fromHtml("<span>" + params.getOnlinePayment() + "</span> <span> " + getCurrency() + "</span>"));
        TextViewSpecialPersianNumber txtDescUser = (TextViewSpecialPersianNumber) findViewById(R.id.descUser);
        // The format resource must hold one placeholder, filled with the online payment amount.
        txtDescUser.setText(String.format(getStringRes(R.string.stringInquiryPageCharterTenderDescriptionPayment), params.getOnlinePayment()));
    }

    /**
     * Shows origin and destination names and the tracking code line; it reads only tripInfo, so it
     * needs no params.
     */
    public void populateHeader() {
        TextViewSpecial tvOrigin = (TextViewSpecial) findViewById(R.id.source);
        tvOrigin.setText(tripInfo.getOriginName());
        TextViewSpecial tvDest = (TextViewSpecial) findViewById(R.id.destination);
        tvDest.setText(tripInfo.getDestName());
        TextViewSpecialPersianNumber tvDescription = (TextViewSpecialPersianNumber) findViewById(R.id.description);
        tvDescription.setText(Html.fromHtml(" <span> " + getStringRes(R.string.stringInquiryPageCharterTenderTrackingCode) +
                "</span> <span> " + tripInfo.getTrackingCode() + "</span>"));
    }

    /**
     * Both branches end in showDataView, undoing the showLoading that startPayment set.
     */
    @Override
    public void onError(VolleyError error) {
        // Errors flagged by isServerError() carry a message for the user; the rest are treated as network
        // failures with a retry action that calls onAction.
        if (error.isServerError()) {
            showInfoDialog(error.getMessage());
        } else {
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();
        }

        showDataView();
    }

    @Override
    public void onTenderCode(String tenderCode) {
        // The tender code from the server becomes the token query value of the payment page
        // address.
        String url = paymentUrl + tenderCode;
        try {
            Intent i;
            // Prefer Chrome, fall back to any browser
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the browser open in its own task, separate from this activity's stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent is first restricted to one browser package. If no activity matches, the
            // inner catch clears the package so any handler for the URL can open it.
            i.setPackage("com.android.chrome");
            try {

                startActivity(i);
            } catch (ActivityNotFoundException ex) {
                // If no handler exists at all, this second start throws to the outer catch.
                // finishRunnable is then never posted and the loading view stays up.
                i.setPackage(null);
                startActivity(i);
            }

            // Finishing is deferred 150 ms through a Handler bound to the calling thread's looper,
            // after the browser launch has been requested.
            new Handler().postDelayed(finishRunnable, 150);
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns RESULT_OK with a PaymentActionParams(true) under the same "ParamsDataIntent" key, so
     * the caller learns that payment was handed off.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("ParamsDataIntent", new PaymentActionParams(true));
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };

    @Override
    public void onAction() {
        // The retry from the network-error snackbar reruns the whole request, including
        // showLoading, without asking for confirmation again.
        startPayment();
    }

    /**
     * Opens the rules screen for the Charter service type, using the same extra key convention.
     * This activity stays open beneath it.
     */
    public void onClickRules(View view) {
        Intent intent = new Intent(this, RulesActivity.class);
        intent.putExtra("ParamsDataIntent", new RuleParams(ServiceType.Charter));
        startActivity(intent);
    }
}
