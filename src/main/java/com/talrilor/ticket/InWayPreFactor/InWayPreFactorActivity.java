/*
 * Shows a bus ticket pre-invoice, counts down to its expiry and sends the user to an online
 * payment page. onCreate reads PreFactorParams from the intent and calls requestInfo.
 * onTicketReceived fills the page, switches the state to Reserve and starts the timer. The
 * continue button opens a yes/no dialog whose yes runs requestReserve, and onResult opens the
 * payment URL in a browser and finishes with an OK result shortly after. The state field is shared
 * by both requests, and onError and the snackbar retry in onAction read it to know which request
 * failed.
 */
package com.talrilor.ticket.InWayPreFactor;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.a.a.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.packages.contorller.AppController;

import app.params.PaymentActionParams;
import app.params.callback.BaseActivity;
import app.ticket.booking.BookingResult;
import app.ticket.booking.BookingService;
import bus.ticket.model.BusTicketRequest;
import bus.ticket.model.PassengerTicket;

public class InWayPreFactorActivity extends BaseActivity implements BookingService.BookingCallback,
        BusTicketRequest.TicketListener, ActionListener {

    /**
     * Set before each request so onError, onAction and onResume know which step the page is in.
     */
    private PageState state = PageState.Info;
    private PreFactorParams params;
    private Handler handler;
    private TextViewSpecialPersianNumber timerView, payPriceView;
    private View loadingLayout, dataLayout;
    /**
     * Set in onPause; the next timer tick then returns without rescheduling, which ends the tick
     * chain.
     */
    private boolean paused = false;

    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (paused)
                    return;
                // Rescheduled before the parse below, so a bad expire time still keeps the ticks
                // going while each tick's text update is skipped.
                handler.postDelayed(this, 1000);
                // The difference is treated as seconds: 125 left gives 2 minutes and 5 seconds,
                // shown as (02:05).
                long remainTime = Long.parseLong(params.getExpireTime()) - TimeUtils.currentTimeSeconds();
                // Once the expiry has passed, the display stays at (00:00) while the ticks
                // continue.
                if (remainTime < 0)
                    timerView.setText("(00:00)");
                else {
                    int minutes = (int) (remainTime / 60);
                    int seconds = (int) (remainTime % 60);
                    timerView.setText("(" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds)
                            + ")");
                }
            } catch (Exception e) {
            }
        }
    };

    private void startTimer() {
        // Any pending tick is removed first, so calling it twice while running keeps one chain.
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    /**
     * Hides both the content and the loading layout, leaving neither shown.
     */
    private void showError() {
        dataLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        dataLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        dataLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    public void showPayDialog() {
        DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // BUTTON1 is the positive (yes) button; the no button only closes the dialog.
                if (which == DialogInterface.BUTTON1) {
                    requestReserve();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getStringRes(R.string.stringPreFactorPagePayQuestion));
        builder.setPositiveButton(getStringRes(R.string.yes), dialog);
        builder.setNegativeButton(getStringRes(R.string.no), dialog);
        Dialog d = builder.create();
        d.show();
        // Styling is applied after show(), once the dialog's message and button views exist;
        // without a font at index 0 the dialog keeps its default look.
        Typeface font = AppController.getInstance().getFont(0);
        if (font != null) {
            TextView message = (TextView) d.getWindow().findViewById(android.R.id.message);
            message.setTypeface(font);
            message.setTextColor(getResources().getColor(R.color.colorGrayDark));
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button1 = (Button) d.getWindow().findViewById(android.R.id.button1);
            button1.setTypeface(font);
            button1.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button2 = (Button) d.getWindow().findViewById(android.R.id.button2);
            button2.setTypeface(font);
            button2.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Loads the ticket details shown on the page; the result arrives in onTicketReceived or
     * onError.
     */
    public void requestInfo() {
        showLoading();
        try {
            // Set before starting, so a failure reported to onError closes the page instead of
            // leaving it empty.
            state = PageState.Info;
            new BusTicketRequest().start(this, this, params.getTicketId(),
                    params.getStatementId());
        } catch (Exception e) {
            showError();
        }
    }

    /**
     * Books the ticket; success arrives in onResult and failure in onError.
     */
    public void requestReserve() {
        showLoading();
        try {
            // Marks the reservation step so a network failure is retried through onAction as a
            // reservation.
            state = PageState.Reserve;
            new BookingService().requestBooking(this, this, params.getTicketId(),
                    params.getStatementId());
        } catch (Exception e) {
            showError();
        }
    }

    @Override
    public void onError(VolleyError response) {
        // Server errors show the server's message in a dialog; other failures show a snackbar
        // whose retry button calls onAction.
        if (response.isServerError())
            showInfoDialog(getBusApiErrorMessage(response.getErrorData()));
        else
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry), getResources().getColor(R.color.colorWhite), this).show();
        showContent();
        // A failed details load closes the page, while a failed reservation leaves the filled page
        // up.
        if (state == PageState.Info) {
            finish();
        }
    }

    @Override
    public void onResult(BookingResult result) {
        try {
            // The booking result is sent as the BWCode query value of the payment page.
            String url = "https://api.busticket.example/BWPayment.ashx?BWCode=" + result.getResult();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Chrome is tried first; if it is not installed, the package is cleared so any app
            // that handles the URL opens it.
            i.setPackage("com.android.chrome");
            try {
                startActivity(i);
            } catch (ActivityNotFoundException ex) {
                i.setPackage(null);
                startActivity(i);
            }
            // Returns the OK result and closes the page 150 ms later through finishTask.
            new Handler().postDelayed(finishTask, 150);
            // The key is the booking result and the value joins ticket id, statement id and expire
            // time with ---, such as 12---34---5000. If the browser could not start at all, the
            // outer catch skips both this and the delayed finish.
            settings.putString(this, result.getResult(), params.getTicketId()
                    + "---" + params.getStatementId() + "---"
                    + params.getExpireTime());
        } catch (Exception ex) {
        }
    }

    Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            // Reports a payment action back to the caller under the same extra key the params
            // arrived with.
            intent.putExtra("ParamsDataIntent", new PaymentActionParams(true));
            setResult(RESULT_OK, intent);
            InWayPreFactorActivity.this.finish();
        }
    };

    @Override
    public void onTicketReceived(PassengerTicket result) {
        showContent();
        try {
            // From here the page counts as ready for reservation, which also lets onResume restart
            // the timer.
            state = PageState.Reserve;
            ((TextViewSpecialPersianNumber) findViewById(R.id.companyName)).setText(result.getServiceInfo().getCompanyName());
            ((TextViewSpecialPersianNumber) findViewById(R.id.timeMove)).setText(result.getServiceInfo().getBwTimeMove());
            ((TextViewSpecial) findViewById(R.id.carType)).setText(result.getServiceInfo().getCarType());
            ((TextViewSpecial) findViewById(R.id.route)).setText(Html.fromHtml("<span>" + result.getServiceInfo().getBwOriginName() + "</span>" + " <span>" + getStringRes(R.string.stringPreFactorPageTo) + "</span> " + "<span>"
                    + result.getServiceInfo().getBwDestName() + "</span>"));
            TextView txtDesc = (TextViewSpecial) findViewById(R.id.busUpDesc);
            TextView txtReturnDesc = (TextViewSpecial) findViewById(R.id.busDownDesc);
            txtDesc.setText(Html.fromHtml(result.getServiceInfo().getBwOriginStation()));
            txtReturnDesc.setText(Html.fromHtml(result.getServiceInfo().getBwDestStation()));
            ((TextViewSpecialPersianNumber) findViewById(R.id.dateMove)).setText(result.getServiceInfo().getBwDateMove());
            ImageView user = ((ImageView) findViewById(R.id.user));
            // A gender of 0 shows the woman icon; any other value shows the man icon.
            if (!result.getGender().equalsIgnoreCase("0")) {
                user.setImageResource(R.drawable.ic_man_on);
            } else {
                user.setImageResource(R.drawable.ic_woman_on);
            }
            ((TextViewSpecialPersianNumber) findViewById(R.id.nationalityCode)).setText(result.getNationalCode());
            ((TextViewSpecial) findViewById(R.id.name)).setText(result.getFullName());
            payPriceView = (TextViewSpecialPersianNumber) findViewById(R.id.payPrice);
            // The total is the unit price parsed as a number times the passenger count, for
            // example 150000 * 2 = 300000, before formatting.
            payPriceView.setText(formatThousands(Double.parseDouble(result.getServiceInfo().getBwPrice()) * result.getPassengerTotal()));

            ((TextViewSpecialPersianNumber) findViewById(R.id.priceCalc)).setText(Html.fromHtml("<span>" + result.getPassengerTotal() + "</span>" + " * <span>"
                    + formatThousands(Double.parseDouble(result.getServiceInfo().getBwPrice())) + "</span>" + " = " + "<span>"
                    + formatThousands(Double.parseDouble(result.getServiceInfo().getBwPrice()) * result.getPassengerTotal()) + "</span>"));
            ((TextViewSpecialPersianNumber) findViewById(R.id.mobileNumber)).setText(result.getMobile() + "");
            findViewById(R.id.coponCaptionLayout).setVisibility(View.GONE);

            //setting image
            try {
                final ImageView companyImage = (ImageView) findViewById(R.id.comany);
                // The logo URL is the image base from resources plus the company code and .png.
                String ImageUrlTow = getResources().getString(R.string.uriImagesBlue) + result.getServiceInfo().getBaseCompany() + ".png";
                AppController.getInstance().getImageLoader().get(ImageUrlTow, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        companyImage.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        companyImage.setImageBitmap(null);
                    }
                });
            } catch (Exception e) {
            }

            findViewById(R.id.layoutCaption).setVisibility(View.VISIBLE);
            TextView title = (TextViewSpecial) findViewById(R.id.source);
            TextView description = (TextViewSpecial) findViewById(R.id.destination);
            title.setText(result.getOriginName());
            description.setText(result.getDestName());
            // The countdown starts only once the details are on screen.
            startTimer();
        } catch (Exception e) {
            // Any failure while filling the page hides both layouts.
            showError();
        }
    }

    @Override
    public void onAction() {
        // A retry from the network snackbar repeats whichever request the state records.
        if (state == PageState.Info)
            requestInfo();
        else if (state == PageState.Reserve)
            requestReserve();
    }

    private enum PageState {Info, Reserve}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_factor_in_way_layout);
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

            // Expected to be the serialized PreFactorParams under the ParamsDataIntent key.
            params = (PreFactorParams) getIntent().getSerializableExtra("ParamsDataIntent");
            handler = new Handler();
            timerView = (TextViewSpecialPersianNumber) findViewById(R.id.timerDown);
            dataLayout = findViewById(R.id.data_view);
            loadingLayout = findViewById(R.id.layout_network_loading);

            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    closePage(null);
                }
            });

            ((RelativeLayout) findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showPayDialog();
                }
            });

            // The currency captions below are set right after the request is started.
            requestInfo();
            TextView dis = (TextViewSpecial) findViewById(R.id.moneyCaptionDiscount);
            TextView cop = (TextViewSpecial) findViewById(R.id.moneyCaptionCoupon);
            ((TextViewSpecial) findViewById(R.id.moneyCaption)).setText(getCurrency());
            dis.setText(getCurrency());
            cop.setText(getCurrency());
        } catch (Exception e) {
            // Any failure while setting up the screen closes it.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown at its next tick.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Restarts the timer only in the reservation state, which onTicketReceived sets once
        // the details have loaded.
        if (state == PageState.Reserve)
            startTimer();
    }
}
