/*
 * Lets the user revoke a bus ticket order through three chained network steps. onCreate calls
 * requestInquiry, and its onInquiryResult starts requestCancelInfo. That step's boolean onResult
 * records whether a saved card can be used, sets settingsLoaded and swaps the hint and card views.
 * The user then fills the form, toggles rule acceptance and confirms: onClickRevocation validates
 * and asks for confirmation, then submitRevocation sends the request. Its RevocationData onResult
 * shows the price and updates the local ticket and notification records. A single onError serves
 * all three steps, and settingsLoaded tells both it and the retry in onAction whether the form
 * phase has been reached.
 */
package com.talrilor.ticket.Inquiry.Bus.Revocation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import b.a.a.VolleyError;
import app.params.callback.BaseActivity;
import app.ticket.revocation.RevocationData;
import app.ticket.revocation.RevocationService;
import app.ticket.payment.PaymentModeFetcher;
import inquiry.InquiryRequest;
import inquiry.InquiryResult;
import app.notify.NotifyDao;
import app.db.ticket.TicketDao;

import com.bazargah.app.android.R;
import com.talrilor.ticket.BusUserInfo.RuleAcceptance;
import com.talrilor.ticket.Rules.RuleParams;
import com.talrilor.ticket.Rules.RulesActivity;
import com.talrilor.ticket.Rules.ServiceType;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;

public class BusRevocationActivity extends BaseActivity implements
        RevocationService.RevocationCallback, ActionListener, InquiryRequest.InquiryCallback, PaymentModeFetcher.PaymentModeCallback {

    private BusRevocationParams params;

    private EditTextSpecial passengerNameInput, cardNumberInput;
    private TextViewFontIcon acceptRuleIcon;
    private TextViewSpecial acceptRuleText;

    /**
     * Set when the price dialog is shown; onResume then finishes the activity, so coming back to
     * it does not show the form again.
     */
    private boolean finished = false;
    /**
     * False until the payment-mode answer arrives; it separates error handling and retries for the
     * loading phase from those for the submit phase.
     */
    private boolean settingsLoaded = false;
    /**
     * True when a saved card can be used; the card and name checks are then skipped and the zero
     * card number is submitted.
     */
    private boolean cardAutoFilled = false;
    /**
     * Starts as No; both the icon and its label toggle it, and submission is refused while it is
     * No.
     */
    private RuleAcceptance acceptState = RuleAcceptance.No;

    private View dataView;
    private View loadingView;

    /**
     * Created once in onCreate and reused for every submit.
     */
    private RevocationService revocationRequest;

    private void hideAll() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showPriceDialog(String data) {
        // Marked first, so that if the activity is resumed later it finishes instead of showing
        // the form again.
        finished = true;

        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BusRevocationActivity.this.finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(BusRevocationActivity.this);
        // The value goes through String.valueOf, so a null becomes the text "null". It is then
        // formatted into the price message resource and parsed as HTML.
        builder.setMessage(Html.fromHtml(String.format(
                getStringRes(R.string.stringInquiryPageTicketMassagePrice),
                String.valueOf(data)
        )));
        builder.setPositiveButton(getStringRes(R.string.ok), clickListener);

        Dialog dialog = builder.create();
        dialog.show();
        // Restyling happens after show(), when the dialog's message and button views exist; if
        // getFont(0) returns null the default look is kept.
        Typeface font = AppController.getInstance().getFont(0);
        if (font != null) {
            TextView textView = dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(font);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button button = dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(font);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Second step: asks PaymentModeFetcher whether a saved card can be used for this order. The
     * answer comes to onResult(boolean) and failures go to onError.
     */
    public void requestCancelInfo() {
        showLoading();
        try {
            new PaymentModeFetcher().fetchPaymentMode(
                    getApplicationContext(),
                    this,
                    params.getOrderCode()
            );
        } catch (Exception e) {
            // If sending throws, both the spinner and the form are hidden.
            hideAll();
        }
    }

    /**
     * Final step, reached only through the confirmation dialog in onClickRevocation; the name is
     * sent trimmed, and the answer comes to onResult(RevocationData).
     */
    public void submitRevocation() {
        showLoading();
        try {
            // A saved card is used, so a zero card number is sent instead of the typed one
            revocationRequest.requestRevocation(
                    BusRevocationActivity.this,
                    this,
                    params.getOrderCode(),
                    passengerNameInput.getText().toString().trim(),
                    cardAutoFilled ? "0000000000000000" : cardNumberInput.getText().toString().trim()
            );
        } catch (Exception e) {
            hideAll();
        }
    }

    /**
     * Writes the yes or no label for acceptState into the icon view; called once in onCreate and
     * after each toggle.
     */
    public void updateAcceptRuleText() {
        acceptRuleIcon.setText(
                acceptState == RuleAcceptance.Yes ? getStringRes(R.string.stringUserInfoAcceptRuleYes) : getStringRes(R.string.stringUserInfoAcceptRuleNo)
        );
    }

    @Override
    public void onError(VolleyError error) {
        // Server errors before settingsLoaded come from the inquiry or payment-mode step; after it
        // they come from the revocation submit.
        if (error.isServerError()) {
            if (!settingsLoaded) {
                // Code "-9" cancels the stored ticket locally and "-16" marks it paid. Both show
                // the mapped message and return before showContent.
                if (error.getErrorData().equalsIgnoreCase("-9")) {
                    TicketDao dao = new TicketDao(getApplicationContext());
                    dao.cancelTicket(params.getOrderCode());
                    showMessage(getBusApiErrorMessage(error.getErrorData()),true);
                    return;
                } else if (error.getErrorData().equalsIgnoreCase("-16")) {
                    TicketDao dao = new TicketDao(getApplicationContext());
                    dao.markPaid(params.getOrderCode());
                    showMessage(getBusApiErrorMessage(error.getErrorData()),true);
                    return;
                } else {
                    showInfoDialog(getBusApiErrorMessage(error.getErrorData()));
                }
            } else {
                showInfoDialog(getBusApiErrorMessage(error.getErrorData()));
            }
        } else {
            // Non-server errors offer a retry action that calls onAction on this activity.
            SnackbarUtils.makeActionSnackbar(
                    findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this
            ).show();
        }
        // Reached by every branch except the two early returns above.
        showContent();
    }

    @Override
    public void onResult(RevocationData revocationData) {
        try {
            // The response data is parsed as an integer. For example, "120000" shows the price
            // dialog and updates the records, while "0", a negative value or non-numeric text only
            // leads to showContent.
            if (Integer.parseInt(revocationData.getData()) > 0) {
                showPriceDialog(revocationData.getData());
                // After a positive result the local ticket is marked paid and the notifications
                // stored under this order code are deleted.
                TicketDao dao = new TicketDao(BusRevocationActivity.this);
                dao.markPaid(params.getOrderCode());
                NotifyDao daoNotify = new NotifyDao(BusRevocationActivity.this);
                daoNotify.deleteByParams(params.getOrderCode());
            }
        } catch (Exception e) {

        }
        showContent();
    }

    @Override
    public void onInquiryResult(InquiryResult inquiryResult) {
        try {
            // The inquiry result itself is not read; its arrival only starts the payment-mode
            // step.
            requestCancelInfo();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResult(boolean canUseSavedCard) {
        try {
            // Both flags are set before any view lookup, so later validation and submission follow
            // this answer even if a lookup throws.
            cardAutoFilled = canUseSavedCard;
            settingsLoaded = true;
            // With a saved card, the card field and manual hint are hidden and the automatic hint
            // is shown; otherwise only the two hints swap.
            if (canUseSavedCard) {
                findViewById(R.id.hint_info).setVisibility(View.GONE);
                findViewById(R.id.cardLayout).setVisibility(View.GONE);
                findViewById(R.id.hint_auto).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.hint_auto).setVisibility(View.GONE);
                findViewById(R.id.hint_info).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
        showContent();
    }

    @Override
    public void onAction() {
        // Retry from the network snackbar: before settings are loaded the whole chain restarts
        // from the inquiry; afterwards the submit path is re-entered through validation and
        // confirmation.
        if (!settingsLoaded) {
            requestInquiry(params.getOrderCode());
        } else {
            onClickRevocation(null);
        }
    }

    public void onClickRevocation(View view) {
        final String passengerName = passengerNameInput.getText().toString().trim();
        final String cardNumber = cardNumberInput.getText().toString().trim();

        // Card and name checks run only when no saved card is used, and the card goes first, so a
        // form with both fields wrong flags only the card.
        if (!cardAutoFilled) {
            if (cardNumber.isEmpty()) {
                setFocus(cardNumberInput);
                cardNumberInput.setError(getResources().getString(R.string.stringInquiryPageRevocationMassageCardIsEmpty));
                return;
            }
            // A trimmed card number shorter than 16 characters is rejected, e.g. "1234 5678" (9
            // characters).
            if (cardNumber.length() < 16) {
                setFocus(cardNumberInput);
                cardNumberInput.setError(getResources().getString(R.string.stringInquiryPageRevocationMassageCardErrorLess));
                return;
            }

            if (passengerName.isEmpty()) {
                setFocus(passengerNameInput);
                passengerNameInput.setError(getResources().getString(R.string.stringInquiryPageRevocationMassageNameIsEmpty));
                return;
            }
            // Names with fewer than 4 trimmed characters are rejected, e.g. "abc" (3).
            if (passengerName.length() < 4) {
                setFocus(passengerNameInput);
                passengerNameInput.setError(getResources().getString(R.string.stringInquiryPageRevocationMassageErrorLess));
                return;
            }
        }

        // Rule acceptance is required whether or not a saved card is used.
        if (acceptState == RuleAcceptance.No) {
            SnackbarUtils.makeSnackbar(
                    findViewById(android.R.id.content),
                    getStringRes(R.string.stringUserInfoMassageErrorRules),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)
            ).show();
            return;
        }

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button submits; the negative button just dismisses the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        submitRevocation();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(BusRevocationActivity.this);
        builder.setMessage(getStringRes(R.string.stringInquiryPageRevocationTicketRemoveQuestion));
        builder.setPositiveButton(getStringRes(R.string.yes), clickListener);
        builder.setNegativeButton(getStringRes(R.string.no), clickListener);
        Dialog dialog = builder.create();
        dialog.show();
        // Same restyling as the price dialog, plus the negative button (button2).
        Typeface font = AppController.getInstance().getFont(0);
        if (font != null) {
            TextView textView = dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(font);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button button = dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(font);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            button = dialog.getWindow().findViewById(android.R.id.button2);
            button.setTypeface(font);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
        TextViewFontIcon onclose = findViewById(R.id.closePage);
        onclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });
    }

    /**
     * Opens the rules screen for the bus service type; acceptance itself is toggled only on this
     * screen.
     */
    public void onClickRules(View view) {
        Intent intent = new Intent(BusRevocationActivity.this, RulesActivity.class);
        intent.putExtra("ParamsDataIntent", new RuleParams(ServiceType.Bus));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_revocation_layout);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        revocationRequest = new RevocationService();

        dataView = findViewById(R.id.data_view);
        loadingView = findViewById(R.id.layout_network_loading);

        passengerNameInput = findViewById(R.id.passengerName);
        cardNumberInput = findViewById(R.id.cardNumber);

        acceptRuleIcon = findViewById(R.id.acceptRule);
        acceptRuleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between Yes and No and refreshes the icon text.
                acceptState = acceptState == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                updateAcceptRuleText();
            }
        });

        acceptRuleText = findViewById(R.id.acceptRuleText);
        acceptRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptState = acceptState == RuleAcceptance.Yes ? RuleAcceptance.No : RuleAcceptance.Yes;
                updateAcceptRuleText();
            }
        });

        // Read after the views are wired and before requestInquiry, which needs the order code.
        params = (BusRevocationParams) getIntent().getSerializableExtra("ParamsDataIntent");

        // Shows the initial No label before any tap.
        updateAcceptRuleText();

        TextViewSpecial continues = findViewById(R.id.continues);
        continues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRevocation(null);
            }
        });

        TextViewFontIcon infoRules = findViewById(R.id.infoRules);
        infoRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickRules(null);
            }
        });
        // Starts the chain: inquiry, then payment mode, then the form.
        requestInquiry(params.getOrderCode());
        try {
            TextViewFontIcon onclose = findViewById(R.id.closePage);
            onclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage(null);
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finished is set by showPriceDialog; finishing here keeps a completed revocation from
        // being shown again.
        if (finished) {
            finish();
        }
    }

    /**
     * First step: shows loading and sends the order id. The answer goes to onInquiryResult and
     * failures go to onError.
     */
    public void requestInquiry(String id) {
        showLoading();
        try {
            new InquiryRequest().inquire(
                    getApplicationContext(),
                    this,
                    id
            );
        } catch (Exception e) {
            hideAll();
        }
    }

}
