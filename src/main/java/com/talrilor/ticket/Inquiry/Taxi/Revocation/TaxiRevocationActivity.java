/*
 * Runs the revocation screen for one taxi order, whose order code arrives in the
 * TaxiRevocationParams intent extra. onCreate starts an inquiry, and its reply triggers a
 * payment-mode fetch. That boolean result decides whether the card number is typed by hand or
 * filled automatically, sets verified and reveals the form. The user must accept the rules and
 * confirm a dialog before submitRevocation sends the request, and a positive amount in the reply
 * is shown in a dialog while the ticket is marked paid locally. The loading and data views are
 * swapped around each request, and network failures offer a retry that resumes from the last stage
 * reached.
 */
package com.talrilor.ticket.Inquiry.Taxi.Revocation;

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

import app.db.ticket.TicketDao;
import app.notify.NotifyDao;
import app.params.callback.BaseActivity;
import app.ticket.payment.PaymentModeFetcher;
import app.ticket.revocation.RevocationData;
import app.ticket.revocation.RevocationService;
import inquiry.InquiryRequest;
import inquiry.InquiryResult;

public class TaxiRevocationActivity extends BaseActivity implements
		RevocationService.RevocationCallback, ActionListener, InquiryRequest.InquiryCallback,
		PaymentModeFetcher.PaymentModeCallback {

	private TextViewFontIcon acceptRuleIcon;
	private TextViewSpecial acceptRuleText;
	/**
	 * Starts as No and is flipped by taps on either the icon or the text; revocation is refused
	 * while it is No.
	 */
	private RuleAcceptance ruleAcceptance = RuleAcceptance.No;
	private EditTextSpecial passengerNameInput;
	private EditTextSpecial cardNumberInput;
	private TaxiRevocationParams inquiryParams;
	/**
	 * Set when the price dialog opens, so returning to this activity later finishes it instead of
	 * showing the form again.
	 */
	private boolean closeOnResume = false;
	/**
	 * False until the payment-mode result arrives; it decides whether the retry action repeats the
	 * inquiry or the revocation, and limits the "-9" and "-16" error handling to that first stage.
	 */
	private boolean verified = false;
	/**
	 * True when the payment mode reports an automatic card; the card and name checks are then
	 * skipped and the typed card number is not sent.
	 */
	private boolean autoCardNumber=false;
	private View loadingView, dataView;
	private RevocationService revocationService;

	/**
	 * Used when a request cannot even be started, leaving both the form and the spinner hidden.
	 */
	private void hideAll() {
		dataView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
	}

	private void showLoading() {
		dataView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void showData() {
		dataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
	}

	private void showPriceDialog(String price) {
		closeOnResume = true;
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The amount fills the format argument of the resource string and the result is rendered
		// as HTML, so the string may carry markup.
		builder.setMessage(
				 Html.fromHtml(
								String.format(
										getStringRes(R.string.stringInquiryPageTicketMassagePrice),
										String.valueOf(price)
										)
									)
						);
		builder.setPositiveButton(getStringRes(R.string.ok), dialogClickListener);


		AlertDialog alertDialog2 = builder.create();
		alertDialog2.show();

		// Styling is applied after show(), since the message and button views are looked up in the
		// dialog window only then; when font 0 is unavailable the dialog keeps its default look.
		Typeface typeFaceFactory=AppController.getInstance().getFont(0);
		if(typeFaceFactory!=null) {

			TextView messageView=(TextView)alertDialog2.getWindow().findViewById(android.R.id.message);
			messageView.setTypeface(typeFaceFactory);
			messageView.setTextColor(getResources().getColor(R.color.colorGrayDark));
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_font_size_small));

			Button positiveButton=(Button)alertDialog2.getWindow().findViewById(android.R.id.button1);
			positiveButton.setTypeface(typeFaceFactory);
			positiveButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
			positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_font_size_small));
		}


	}

	/**
	 * Second stage after an inquiry reply: asks for the payment mode of the order, whose answer
	 * arrives in onResult(boolean).
	 */
	public void reloadTicket() {
        showLoading();
		try {
			new PaymentModeFetcher()
					.fetchPaymentMode(
							getApplicationContext(), this,
							inquiryParams.getOrderCode());
		} catch (Exception ex) {
            hideAll();
		}
	}

	/**
	 * Reached only from the positive button of the confirmation dialog; the reply comes back
	 * through the RevocationCallback methods implemented here.
	 */
	public void submitRevocation() {
        showLoading();
		try {
			String passengerName = passengerNameInput.getText().toString().trim();
			String cardNumber = cardNumberInput.getText().toString().trim();

			// an all-zero card number is sent when the card is filled in automatically
			revocationService.requestRevocation(
					this,
					this,
					inquiryParams	.getOrderCode(),
					passengerName,
					autoCardNumber?"0000000000000000":cardNumber);

		} catch (Exception ex) {
            hideAll();
		}
	}

	public void updateRuleText() {
		// Only the icon text changes, showing the Yes or No string for the current acceptance.
		acceptRuleIcon.setText(getStringRes(ruleAcceptance == RuleAcceptance.Yes ? R.string.stringUserInfoAcceptRuleYes : R.string.stringUserInfoAcceptRuleNo));
	}

	@Override
	public void onError(VolleyError response) {
        // Server errors show the API message for the error data; anything else is treated as a
        // network problem and offers a retry that calls onAction.
        if (response.isServerError()) {
            if(!verified) {
                // Before verification, error data "-9" cancels the stored ticket and "-16" marks
                // it paid; each then shows the message and returns without showing the form again.
                if (response.getErrorData().equalsIgnoreCase("-9")) {
                    TicketDao ticketDao = new TicketDao(getApplicationContext());
                    ticketDao.cancelTicket(inquiryParams.getOrderCode());
                    showMessage(getBusApiErrorMessage(response.getErrorData()), true);
                    return;
                } else if (response.getErrorData().equalsIgnoreCase("-16")) {
                    TicketDao ticketDao = new TicketDao(getApplicationContext());
                    ticketDao.markPaid(inquiryParams.getOrderCode());
                    showMessage(getBusApiErrorMessage(response.getErrorData()), true);
                    return;
                }
            }
            // Other server errors, and every server error once verified, only open an info dialog.
            showInfoDialog(getBusApiErrorMessage(response.getErrorData()));
		} else {
            SnackbarUtils
                    .makeActionSnackbar(findViewById(android.R.id.content),
                            getStringRes(R.string.networkError),
                            getResources().getColor(
                                    R.color.colorError), getResources()
                            .getColor(R.color.colorWhite),
                            getStringRes(R.string.networkRetry),
                            getResources()
                                    .getColor(
                                            R.color.colorWhite),
                            this)
                    .show();
		}

        // Restores the form after the info dialog or snackbar so the user can try again.
        showData();
	}

	@Override
	public void onResult(RevocationData data) {
        try {
        // The reply is parsed as an integer and only a value above zero counts: "25000" opens the
        // price dialog, marks the order paid and removes its notifications, while "0" or a
        // non-numeric reply only shows the form again.
        if (Integer.parseInt(data.getData()) > 0) {
            showPriceDialog(data.getData());
            TicketDao ticketDao = new TicketDao(this);
            ticketDao.markPaid(inquiryParams.getOrderCode());
            new NotifyDao(this).deleteByParams(inquiryParams.getOrderCode());
        }}catch (Exception ex){}
        showData();
	}

	@Override
	public void onInquiryResult(InquiryResult data) {
        try {
		    // The inquiry result itself is not inspected; any reply moves on to the payment-mode
		    // fetch.
		    reloadTicket();
        }catch (Exception ex){}
	}

	@Override
	public void onResult(boolean result) {
        try {
		// Both flags are set before the views change, so a retry after this point goes to the
		// revocation step.
		autoCardNumber =result;
		verified=true;

		// Automatic mode hides the card field and the manual hint; manual mode swaps the hints
		// back and leaves the card field as laid out.
		if(result){
			findViewById(R.id.hint_info).setVisibility(View.GONE);
			findViewById(R.id.cardLayout).setVisibility(View.GONE);
			findViewById(R.id.hint_auto).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.hint_auto).setVisibility(View.GONE);
			findViewById(R.id.hint_info).setVisibility(View.VISIBLE);
		}}catch (Exception ex){}
        showData();
	}

	@Override
	public void onAction() {
		// Retry action from the network-error snackbar: repeats whichever stage has not yet
		// succeeded.
		if(!verified)
			requestInquiry(inquiryParams.getOrderCode());
		else
			onClickRevocation(null);
	}

	public void onClickRevocation(View view) {
		String passengerName = passengerNameInput.getText().toString().trim();
		String cardNumber = cardNumberInput.getText().toString().trim();

		// Checks run card first, then name, and stop at the first failure: a 12-digit card fails
		// the length check before the name is looked at. In automatic mode all four are skipped.
		if(!autoCardNumber) {
			if (cardNumber.isEmpty()) {
				setFocus(cardNumberInput);
				cardNumberInput
						.setError(getResources()
								.getString(
										R.string.stringInquiryPageRevocationMassageCardIsEmpty));
				return;
			}

			if (cardNumber.length() < 16) {
				setFocus(cardNumberInput);
				cardNumberInput
						.setError(getResources()
								.getString(
										R.string.stringInquiryPageRevocationMassageCardErrorLess));
				return;
			}

			if (passengerName.isEmpty()) {
				setFocus(passengerNameInput);
				passengerNameInput
						.setError(getResources()
								.getString(
										R.string.stringInquiryPageRevocationMassageNameIsEmpty));
				return;
			}

			if (passengerName.length() < 4) {
				setFocus(passengerNameInput);
				passengerNameInput
						.setError(getResources()
								.getString(
										R.string.stringInquiryPageRevocationMassageErrorLess));
				return;
			}
		}

		// Rule acceptance is required in both modes.
		if (ruleAcceptance == RuleAcceptance.No) {
			SnackbarUtils
					.makeSnackbar(
							findViewById(android.R.id.content),
							getStringRes(R.string.stringUserInfoMassageErrorRules),
							getResources().getColor(R.color.colorError),
							getResources().getColor(R.color.colorWhite))
					.show();
			return;
		}

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Yes proceeds; No just dismisses the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        submitRevocation();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getStringRes(R.string.stringInquiryPageRevocationTicketRemoveQuestion));

        builder.setPositiveButton(getStringRes(R.string.yes), dialogClickListener);
        builder.setNegativeButton(getStringRes(R.string.no), dialogClickListener);

        AlertDialog alertDialog2 = builder.create();
        alertDialog2.show();

				// Same restyling as in the price dialog, extended to the negative button.
				Typeface typeFaceFactory=AppController.getInstance().getFont(0);
				if(typeFaceFactory!=null) {

					TextView messageView=(TextView)alertDialog2.getWindow().findViewById(android.R.id.message);
					messageView.setTypeface(typeFaceFactory);
					messageView.setTextColor(getResources().getColor(R.color.colorGrayDark));
					messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_font_size_small));

					Button positiveButton=(Button)alertDialog2.getWindow().findViewById(android.R.id.button1);
					positiveButton.setTypeface(typeFaceFactory);
					positiveButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
					positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_font_size_small));

					Button negativeButton=(Button)alertDialog2.getWindow().findViewById(android.R.id.button2);
					negativeButton.setTypeface(typeFaceFactory);
					negativeButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
					negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_font_size_small));
				}

        ((TextViewFontIcon) findViewById(R.id.closePage))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        closePage(null);
                    }
                });

    }

	/**
	 * Opens the rules page for the taxi service, passing its params under the same extra key this
	 * activity reads its own params from.
	 */
	public void onClickRules(View view) {
		Intent intent = new Intent(TaxiRevocationActivity.this,
				RulesActivity.class);
		intent.putExtra("ParamsDataIntent", new RuleParams(ServiceType.Taxi));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_revocation_layout);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		revocationService = new RevocationService();
		dataView = findViewById(R.id.data_view);
		loadingView = findViewById(R.id.layout_network_loading);
		passengerNameInput = (EditTextSpecial) findViewById(R.id.passengerName);
		cardNumberInput = (EditTextSpecial) findViewById(R.id.cardNumber);
		acceptRuleIcon = (TextViewFontIcon) findViewById(R.id.acceptRule);

		acceptRuleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles between Yes and No and refreshes the icon.
                ruleAcceptance =
                        ruleAcceptance == RuleAcceptance.Yes
                                ? RuleAcceptance.No
                                : RuleAcceptance.Yes;
                updateRuleText();
            }
        });

		acceptRuleText = (TextViewSpecial) findViewById(R.id.acceptRuleText);

		acceptRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ruleAcceptance =
                        ruleAcceptance == RuleAcceptance.Yes
                                ? RuleAcceptance.No
                                : RuleAcceptance.Yes;
                updateRuleText();
            }
        });

		// The params must be present, since requestInquiry below reads the order code straight
		// away.
		inquiryParams = (TaxiRevocationParams) getIntent().getSerializableExtra(
				"ParamsDataIntent");

		updateRuleText();

		((TextViewSpecial) findViewById(R.id.continues))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onClickRevocation(null);
					}
				});

		((TextViewFontIcon) findViewById(R.id.infoRules))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onClickRules(null);
					}
				});

		// Starts the chain of inquiry, then payment mode, then form.
		requestInquiry(inquiryParams.getOrderCode());

		try {
			((TextViewFontIcon) findViewById(R.id.closePage))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closePage(null);
						}
					});
		} catch (Exception ex){}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Finishes once the price dialog has been shown, so the screen does not reappear after a
		// completed revocation.
		if (closeOnResume) {
			finish();
		}
	}

	/**
	 * Sends the inquiry request for the order and shows the loading view.
	 */
	public void requestInquiry(String orderCode) {
        showLoading();
		try {
			new InquiryRequest().inquire(getApplicationContext(), this, orderCode);
		} catch (Exception ex) {
            // If the request cannot be started, both views are hidden and nothing is retried
            // automatically.
            hideAll();
		}
	}
}
