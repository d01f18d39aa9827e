/*
 * Shows a bus-ticket pre-invoice built from a BusPreFactorParams passed in the launching intent,
 * then reserves the seats and opens the payment page. onCreate fills the header and the invoice
 * and sends a "completeinfo" identity request; the continue button asks for confirmation, and a
 * yes calls startPayment to send a reserve request. onReserveResult keeps the returned reserve
 * code, sends an invoice event, opens the payment page in a browser and posts paymentRunnable.
 * That runnable saves the ticket with TicketDao and finishes with RESULT_OK. params, orderCode and
 * the payPrice view set by fillPreFactor are the state these steps share.
 */
package com.talrilor.ticket.BusPreFactor;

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

import b.a.a.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import app.params.PaymentActionParams;
import app.params.callback.BaseActivity;
import bus.ticket.reserve.ReserveRequest;
import bus.ticket.reserve.ReserveResult;
import app.db.ticket.TicketDao;
import app.prefs.PrefsHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

import java.net.URLEncoder;

public class BusPreFactorActivity extends BaseActivity implements ReserveRequest.ReserveListener, ActionListener {
    // Stores the ticket locally and closes the page with a successful result.
    Runnable paymentRunnable = new Runnable() {
        @Override
        public void run() {
            // The route is saved as the same three-span HTML that fillPreFactor shows, and the
            // paid amount is read back from the payPrice text, so this must run only after
            // fillPreFactor has set payPrice and onReserveResult has set orderCode; the result
            // extra carries a PaymentActionParams built with true.
            TicketDao ticketDao = new TicketDao(BusPreFactorActivity.this);
            ticketDao.insertTicket(params.getCompanyName(), params.getCompanyLogo(), "<span>" + params.getOriginName() + "</span> <span>" + getStringRes(R.string.stringPreFactorPageTo) + "</span> <span>" + params.getDestName() + "</span>", params.getDateHtml(), params.getTimeMove(), params.getCarType(), params.getSeatNumbers(), payPrice.getText().toString(), orderCode, "", params.getPassengerName(), params.getTotalPrice(), params.getOriginName(), params.getPassengerLastName(), params.getDestName(), params.getAgencyCode(), params.getDateMove(), params.getUserId(), params.isExclusive());
            Intent intent = new Intent();
            intent.putExtra("ParamsDataIntent", new PaymentActionParams(true));
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private View dataView;
    private View loadingView;
    private BusPreFactorParams params;
    private TextViewSpecialPersianNumber payPrice;

    /**
     * Stays empty until a reserve succeeds; onReserveResult sets it before the runnable that saves
     * the ticket is posted.
     */
    private String orderCode = "";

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

    /**
     * Takes the mobile, national code, email and name from stored settings rather than from
     * params; the boolean is true unless the stored gender icon is "man", and the seat count is
     * the number of dash-separated parts of the seat list.
     */
    private void sendCompleteInfo() {
        submitIdentityRequest("completeinfo", settings.getString(BusPreFactorActivity.this, "keyUserInfoMobile"), settings.getString(BusPreFactorActivity.this, "keyUserInfoNationalityCode"), !settings.getString(BusPreFactorActivity.this, "keyUserInfoGenderIcon").equalsIgnoreCase("man"), params.getSeatNumbers().split("-").length, params.getCompanyLogo(), params.getOriginName(), params.getDestName(), params.getDateMove(), params.getTimeMove(), "", "", params.getPassengerLastName(), params.getAgencyCode(), settings.getString(BusPreFactorActivity.this, "keyUserInfoEmail"), settings.getString(BusPreFactorActivity.this, "keyUserInfoPassengerName"), params.getUserId());
    }

    public void startPayment() {
        // The loading view stays up until onError shows the content again or the activity finishes
        // after a successful reserve; if building the request throws, both views are hidden.
        showLoading();

        try {

            String str = params.getNationalityCode();
            // The national code is only sent for domestic users.
            str = (new PrefsHelper()).getString(BusPreFactorActivity.this, "keyCountry").equalsIgnoreCase("world") ? "" : str;
            ReserveRequest takePayment = new ReserveRequest();
            // The redirect is passed as a ready-made key=value string rather than a bare URL.
            takePayment.reserve(BusPreFactorActivity.this, BusPreFactorActivity.this,
                    params.getServiceCode(),
                    params.getPassengerName(),
                    params.getGender(),
                    params.getMobileNumber(),
                    params.getEmail(),
                    params.getSeatNumbers(),
                    str, "RedirectUrl=https://booking.example/bus-ticket/callback/android", params.getUserId());
        } catch (Exception e) {
            hideAll();
        }
    }

    /**
     * Every value comes from params and the prices are strings parsed with Double.parseDouble, so
     * a null or non-numeric value throws here; onCreate calls this inside its try, so such a
     * failure closes the page.
     */
    public void fillPreFactor() {
        ((TextViewSpecialPersianNumber) findViewById(R.id.companyName)).setText(params.getCompanyName());
        ((TextViewSpecialPersianNumber) findViewById(R.id.timeMove)).setText(params.getTimeMove());
        ((TextViewSpecial) findViewById(R.id.carType)).setText(params.getCarType());
        ((TextViewSpecial) findViewById(R.id.route)).setText(Html.fromHtml("<span>" + params.getOriginName() + "</span> <span>" + getStringRes(R.string.stringPreFactorPageTo) + "</span> <span>" + params.getDestName() + "</span>"));
        TextView numberChairs = (TextViewSpecialPersianNumber) findViewById(R.id.numberChairs);
        ((TextViewSpecialPersianNumber) findViewById(R.id.dateMove)).setText(Html.fromHtml(params.getDateHtml()));
        ((TextViewSpecial) findViewById(R.id.name)).setText(Html.fromHtml("<span>" + getStringRes(params.getGender().equalsIgnoreCase("man") ? R.string.stringPreFactorPageMen : R.string.stringPreFactorPageWoman) + "</span> <span>" + params.getPassengerName() + "</span>"));
        ((ImageView) findViewById(R.id.user)).setImageResource(params.getGender().equalsIgnoreCase("man") ? R.drawable.ic_man_on : R.drawable.ic_woman_on);
        ((TextViewSpecialPersianNumber) findViewById(R.id.nationalityCode)).setText(params.getNationalityCode());
        ((TextViewSpecial) findViewById(R.id.email)).setText(params.getEmail() + "");
        ((TextViewSpecialPersianNumber) findViewById(R.id.mobileNumber)).setText(params.getMobileNumber() + "");
        // Seats are joined with "-", so "12-13" counts as 2 seats.
        int numberOfSeats = params.getSeatNumbers().split("-").length;
        TextView priceCalc = (TextViewSpecialPersianNumber) findViewById(R.id.priceCalc);

        // For an exclusive booking the per-seat breakdown and the seat row are hidden, the seat
        // field shows the exclusive label, and only the total is shown.
        if (params.isExclusive()) {
            try {
                findViewById(R.id.bus_preFactor_price).setVisibility(View.GONE);
                findViewById(R.id.chairs).setVisibility(View.GONE);
            } catch (Exception ignore) {
            }
            numberChairs.setText(getStringRes(R.string.exclusive));
            priceCalc.setText(Html.fromHtml("<span>" + formatThousands(Double.parseDouble(params.getSeatPrice()) * numberOfSeats) + "</span>"));
        } else {
            // Example: seats "12-13" at a seat price of 150000 show "12 و 13" and the formula 2 *
            // 150000 = 300000, with each number passed through formatThousands.
            numberChairs.setText(params.getSeatNumbers().replace("-", " و "));
            priceCalc.setText(Html.fromHtml("<span>" + numberOfSeats + "</span> * <span>" + formatThousands(Double.parseDouble(params.getSeatPrice())) + "</span> = <span>" + formatThousands(Double.parseDouble(params.getSeatPrice()) * numberOfSeats) + "</span>"));
        }


        // Per-seat discount is seat price minus discounted price, e.g. 150000 - 135000 = 15000;
        // the visibility of the discount row compares the raw price strings, ignoring case.
        Double discount = Double.parseDouble(params.getSeatPrice()) - Double.parseDouble(params.getDiscountPrice());
        ((TextViewSpecialPersianNumber) findViewById(R.id.discountValue)).setText(Html.fromHtml("<span>" + formatThousands(discount) + "</span>"));
        if (params.getDiscountPrice().equalsIgnoreCase(params.getSeatPrice()))
            findViewById(R.id.discountCaptionLayout).setVisibility(View.GONE);
        else
            findViewById(R.id.discountCaptionLayout).setVisibility(View.VISIBLE);

        payPrice = (TextViewSpecialPersianNumber) findViewById(R.id.payPrice);
        // With no coupon (empty or "0") the amount due is discounted price times seats, e.g.
        // 135000 * 2 = 270000; with a coupon, the coupon string is shown as an amount and
        // payablePrice is used as given, without multiplying by the seat count.
        if (params.getCouponCode().isEmpty() || params.getCouponCode().equalsIgnoreCase("0")) {
            payPrice.setText(formatThousands(Double.parseDouble(params.getDiscountPrice()) * numberOfSeats));
            findViewById(R.id.coponCaptionLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.coponCaptionLayout).setVisibility(View.VISIBLE);
            ((TextViewSpecialPersianNumber) findViewById(R.id.coponValue)).setText(formatThousands(Double.parseDouble(params.getCouponCode())));
            payPrice.setText(formatThousands(Double.parseDouble(params.getPayablePrice())));
        }

        try {

            // The logo URL is the blue image base plus the logo name and ".png"; exclusive
            // bookings use the gray base, with spaces turned into dashes and the name URL-encoded
            // as UTF-8. Failures here only leave the logo empty and do not stop the page.
            String linkImg = getResources().getString(R.string.uriImagesBlue) + params.getCompanyLogo() + ".png";
            if (params.isExclusive()) {
                linkImg = getResources().getString(R.string.uriImagesGray) + URLEncoder.encode(params.getCompanyLogo().replace(" ", "-"), "utf-8") + ".png";
            }

            final ImageView companyLogoView = (ImageView) findViewById(R.id.comany);
            // Volley's ImageLoader may call onResponse once straight away with a null bitmap while
            // loading, and again with the image; on error the view is cleared.
            AppController.getInstance().getImageLoader().get(linkImg, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer imageResponse, boolean isImmediate) {
                    companyLogoView.setImageBitmap(imageResponse.getBitmap());
                }

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    companyLogoView.setImageBitmap(null);
                }
            });
        } catch (Exception ignored) {

        }


    }

    /**
     * The description joins company, date HTML and departure time with the hours label, rendered
     * through Html.fromHtml.
     */
    public void fillHeader() {

        ((TextViewSpecial) findViewById(R.id.source)).setText(params.getOriginName());
        ((TextViewSpecial) findViewById(R.id.destination)).setText(params.getDestName());
        ((TextViewSpecialPersianNumber) findViewById(R.id.description)).setText(Html.fromHtml("<span>" + params.getCompanyName() + "</span>، <span>" + params.getDateHtml() + "</span>، <span>" + getStringRes(R.string.hours) + "</span> <span>" + params.getTimeMove() + "</span>"));

    }

    @Override
    public void onError(VolleyError error) {

        // Server errors become a dialog with the message taken from the error data; other failures
        // show a snackbar whose retry calls onAction and so startPayment again. The content is
        // shown again in both cases so the user can act from the page.
        if (error.isServerError()) {
            showInfoDialog(getBusApiErrorMessage(error.getErrorData()));
        } else {
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite), getStringRes(R.string.networkRetry), getResources().getColor(R.color.colorWhite), this).show();
        }
        showContent();
    }

    @Override
    public void onReserveResult(ReserveResult response) {

        try {

            // The reserve code must be stored before the runnable is posted, because the saved
            // ticket records it.
            orderCode = response.getReserveCode();

            sendInvoiceEvent(orderCode);

            // The payment page is addressed by the reserve code alone. The ticket is saved and
            // this page finishes 150 ms after the browser is launched; nothing here waits for the
            // outcome of the payment page.
            String str = "https://api.ticketpay.example/payment.ashx?TalrilorOrderCode=" + response.getReserveCode();

            // Prefer Chrome for the payment page, fall back to any browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.chrome");

            // If the preferred package is absent, startActivity throws ActivityNotFoundException;
            // clearing the package lets the system choose any handler. A failure there falls to
            // the outer catch, and then no ticket is saved.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                intent.setPackage(null);
                startActivity(intent);
            }
            (new Handler()).postDelayed(paymentRunnable, 150);


        } catch (Exception ignored) {
        }

    }

    /**
     * One listener serves both buttons, and only the positive button starts the payment; the
     * negative one just lets the dialog close.
     */
    public void gotonextStep(View view) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startPayment();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(BusPreFactorActivity.this);

        builder.setMessage(getStringRes(R.string.stringPreFactorPagePayQuestion));
        builder.setPositiveButton(getStringRes(R.string.yes), dialogClickListener);
        builder.setNegativeButton(getStringRes(R.string.no), dialogClickListener);
        Dialog dialog = builder.create();
        dialog.show();
        // The font at index 0, when present, is applied after show(), because the message and
        // button views are looked up in the dialog window only once the dialog is shown; both
        // buttons get the same typeface, colour and size.
        Typeface typeface = AppController.getInstance().getFont(0);
        if (typeface != null) {
            TextView messageText = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            messageText.setTypeface(typeface);
            messageText.setTextColor(getResources().getColor(R.color.colorGrayDark));
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it a second time.
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button negativeBT = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            negativeBT.setTypeface(typeface);
            negativeBT.setTextColor(getResources().getColor(R.color.colorGrayDark));
            negativeBT.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button positiveBT = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            positiveBT.setTypeface(typeface);
            positiveBT.setTextColor(getResources().getColor(R.color.colorGrayDark));
            positiveBT.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * A retry from the network-error snackbar resends the reserve request.
     */
    @Override
    public void onAction() {
        startPayment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_factor_bus_layout);
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // The launching activity must put a BusPreFactorParams under this key; if it is
            // missing, the first use of params throws and the catch closes the page.
            params = (BusPreFactorParams) getIntent().getSerializableExtra("ParamsDataIntent");

            this.dataView = findViewById(R.id.data_view);
            this.loadingView = findViewById(R.id.layout_network_loading);
            // The views must be found before showContent runs, and fillPreFactor must run before
            // any payment because it sets payPrice, which paymentRunnable reads.
            fillHeader();
            showContent();
            fillPreFactor();
            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage(null);
                }
            });
            ((TextViewSpecial) findViewById(R.id.continues)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotonextStep(null);
                }
            });

            // Sent on every creation of the activity, using the stored user profile.
            sendCompleteInfo();

            TextView moneyCaptionDiscount = (TextViewSpecial) findViewById(R.id.moneyCaptionDiscount);
            TextView moneyCaption = (TextViewSpecial) findViewById(R.id.moneyCaption);
            TextView moneyCaptionCoupon = (TextViewSpecial) findViewById(R.id.moneyCaptionCoupon);

            moneyCaption.setText(getCurrency());
            moneyCaptionDiscount.setText(getCurrency());
            moneyCaptionCoupon.setText(getCurrency());

            // Exclusive bookings show the taxi graphic in place of the bus graphic.
            if (params.isExclusive()) {
                findViewById(R.id.taxi).setVisibility(View.VISIBLE);
                findViewById(R.id.bus).setVisibility(View.INVISIBLE);
            }


        } catch (Exception e) {
            finish();
        }


    }

    /**
     * Unlike sendCompleteInfo, this takes the mobile, national code and gender from params, passes
     * !isMale() as the flag and includes the reserve code; the email and name still come from
     * stored settings.
     */
    protected void sendInvoiceEvent(String orderCode) {

        submitIdentityRequest("invoice",
                params.getMobileNumber(),
                params.getNationalityCode(),
                    !params.isMale(),
                params.getSeatNumbers().split("-").length,
                params.getCompanyLogo(),
                params.getOriginName(),
                params.getDestName(),
                params.getDateMove(),
                params.getTimeMove(),
                "",
                orderCode,
                params.getPassengerLastName(),
                params.getAgencyCode(),
                settings.getString(BusPreFactorActivity.this, "keyUserInfoEmail"),
                settings.getString(BusPreFactorActivity.this, "keyUserInfoPassengerName")
                , params.getUserId()
                );
    }
}
