/*
 * Shows one in-way bus ticket fetched by the order code given in the Intent. onCreate wires the
 * buttons and calls loadTicket, which shows the loading view and asks TicketInfoService for the
 * ticket. The service answers through onTicketInfo, which fills the views, or through onError,
 * whose snackbar retry comes back to loadTicket via onAction. After a ticket is shown, its code is
 * added to InquiryCheckStore. saveToGallery snapshots the screen to a JPEG after it has the
 * storage permission.
 */
package com.talrilor.ticket.Inquiry.InWay;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.params.callback.BaseActivity;
import app.params.callback.BooleanCallback;
import app.ticket.BusTicketInfo;
import app.ticket.TicketInfoService;
import app.db.inquirychecks.InquiryCheckStore;
import b.a.a.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class BusInWayTicketActivity extends BaseActivity implements ActionListener, TicketInfoService.TicketInfoListener {
    private BusInWaySuccessParams successParams;
    private View dataView;
    private String[] weekDays;
    private View loadingView;
    /**
     * Set by buildCalendar, which onTicketInfo calls before it reads today's date.
     */
    private CalendarDay todayDate = null;
    private TicketInfoService ticketPresenter;

    /**
     * INVISIBLE rather than GONE keeps both views' layout space, so the screen doesn't shift when
     * it switches.
     */
    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void buildCalendar() {
        CalendarHelper.init(this);
        CalendarType calendarType = CalendarHelper.getCalendarType();

        PersianDate currentPersianDate = CalendarConverter.getToday(calendarType);
        int month = (currentPersianDate.getMonth() - 1);
        int year = currentPersianDate.getYear() + (month / 12);
        month = month % 12;
        if (month < 0) {
            year -= 1;
            month += 12;
        }
        month = month + 1;

        PersianDate startDate = CalendarConverter.createDate(calendarType, year, month, 1);
        long startTimestamp = CalendarConverter.toJulianDay(startDate);
        long endTimestamp = CalendarConverter.getJulianDay(calendarType, month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1);
        int totalDay = (int) (endTimestamp - startTimestamp);
        int firstDayOfMonth = CalendarConverter.getDayOfWeek(startTimestamp);
        long todayTimestamp = CalendarConverter.getTodayJulianDay();

        for (int i = 0; i < totalDay; i++) {
            CalendarDay day = new CalendarDay(year, month, i + 1);
            day.setJulianDay(startTimestamp + i);
            day.setDayOfWeek(firstDayOfMonth);
            if (startTimestamp + i == todayTimestamp) {
                day.setToday(true);
                todayDate = day;
            }
            firstDayOfMonth++;
            if (firstDayOfMonth == 7)
                firstDayOfMonth = 0;
        }
    }

    /**
     * An exception from the fetch is swallowed after showLoading, so the loading view stays up
     * with no error message.
     */
    public void loadTicket() {
        try {
            showLoading();
            ticketPresenter.fetch(getApplicationContext(), this, successParams.getBwCode());
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(VolleyError error) {
        // The error's isServerError() flag decides between an info dialog with the server message and a
        // snackbar. The snackbar's retry button calls onAction, which fetches again.
        if (error.isServerError()) {
            showInfoDialog(error.getMessage());
        } else {
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite), this).show();
        }
        // Runs in both branches, so the data view returns even when a dialog or snackbar shows.
        hideLoading();
    }

    @Override
    public void onTicketInfo(final BusTicketInfo ticket) {
        try {
            hideLoading();
            ((TextViewSpecialPersianNumber) findViewById(R.id.orderCode)).setText(ticket.getBwCode());
            ((TextViewSpecialPersianNumber) findViewById(R.id.status)).setText(ticket.getStatusText());

            TextViewSpecial passengerUp = (TextViewSpecial) findViewById(R.id.passengerUp);
            TextViewSpecial passengerDown = (TextViewSpecial) findViewById(R.id.passengerDown);
            passengerUp.setText(ticket.getOriginStation());
            passengerDown.setText(ticket.getDestStation());

            final ImageView companyIcon = ((ImageView) findViewById(R.id.comany));
            // Cleared first so the previous logo isn't left showing if the request fails.
            companyIcon.setImageBitmap(null);
            String imageUrl = getResources().getString(R.string.uriImagesGray) + ticket.getBaseCompany() + ".png";
            AppController.getInstance().getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    companyIcon.setImageBitmap(null);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isFromCache) {
                    companyIcon.setImageBitmap(response.getBitmap());
                }
            });

            TextView carTypeView = ((TextViewSpecialPersianNumber) findViewById(R.id.companyName));
            TextViewSpecial routeView = (TextViewSpecial) findViewById(R.id.route);

            String carType = "<span>" + ticket.getCarType() + "</span>";
            String plaque = "<span>" + ticket.getPlaqueSerial() + "</span>";
            String plaque1 = "<span>" + ticket.getPlaque1() + "</span>";
            String plaque2 = "<span>" + ticket.getPlaque2() + "</span>";
            String plaque3 = "<span>" + ticket.getPlaque3() + "</span>";
            String plaqueColor = "<span>" + ticket.getBusColor() + "</span>";

            carTypeView.setText(Html.fromHtml(carType + " (" + plaque + ") - (" + plaque3 + " " + plaque2 + " " + plaque1 + ") (" + plaqueColor + ")"));
            routeView.setText(ticket.getCompanyName());

            LinearLayout contactButton = ((LinearLayout) findViewById(R.id.contact));
            // The button is shown when the driver's number (getDriverMobile) has at least 10 characters.
            if (ticket.getDriverMobile() != null && ticket.getDriverMobile().length() >= 10) {
                contactButton.setVisibility(View.VISIBLE);
            } else {
                contactButton.setVisibility(View.GONE);
            }
            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is checked again at tap time, and a missing dialer or other
                    // failure to start the Intent is caught and ignored.
                    if (ticket.getDriverMobile() != null && ticket.getDriverMobile().length() >= 10) {

                        try {
                            // ACTION_DIAL opens the dialer with the number filled in and doesn't
                            // place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", ticket.getDriverMobile(), null));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                }
            });
            TextViewSpecialPersianNumber ticketTimeGo = (TextViewSpecialPersianNumber) findViewById(R.id.ticketTimeGo);
            // Rebuilt on every result so todayDate reflects the day the ticket arrived; this also
            // runs CalendarHelper.init, which travelDayOfWeek needs.
            buildCalendar();
            String today = "" + todayDate.getYear() + "/"
                    + todayDate.getMonthText() + "/"
                    + todayDate.getDayText();

            String departLabel = "<span>" + getResources().getString(R.string.stringInquiryPageSuccessBusStart) + "</span> ";
            String departTime = "<span>" + ticket.getMoveTime() + "</span> ";
            String todayLabel = " <span>" + getResources().getString(R.string.stringInquiryPageSuccessBusToday) + "</span> ";
            String fromStation = " <span>" + ticket.getOriginStation() + "</span> ";
            String goingStationLabel = "<span>" + getResources().getString(R.string.stringInquiryPageSuccessBusGoing) + "</span> ";
            String notWarning = "<span>" + getResources().getString(R.string.stringInquiryPageSuccessBusWarning) + "</span>";
            String otherDayLabel = "<span>" + getResources().getString(R.string.stringInquiryPageSuccessBusOtherDay) + "</span> ";
            // The weekday shown is the weekday of the travel date.
            String fromDay = " <span>" + weekDays[travelDayOfWeek(ticket.getMoveDate(), todayDate)] + "</span>  ";
            String toLocationLabel = "<span>" + getResources().getString(R.string.to) + "</span> ";
            String toLabel = " <span>" + getResources().getString(R.string.stringInquiryPageSuccessBusAfterGo) + "</span> ";
            String dateLabel = " <span>" + ticket.getMoveDate() + "</span>";

            String sentence1;
            // The same three cases as the list adapter. Here the today and other-day sentences
            // also name the origin station and add a warning label.
            if (isAfter(todayDate, ticket.getMoveDate())) {
                sentence1 = toLabel + departTime + dateLabel;
            } else if (today.equalsIgnoreCase(ticket.getMoveDate())) {
                sentence1 = departLabel + departTime + todayLabel + fromStation + goingStationLabel + notWarning;
            } else {
                sentence1 = departLabel + departTime + otherDayLabel + fromDay + toLocationLabel + fromStation + goingStationLabel + notWarning;
            }
            ticketTimeGo.setText(Html.fromHtml(sentence1));
            InquiryCheckStore store = new InquiryCheckStore(this);
            // Reached only when every step above succeeded.
            store.addCode(ticket.getBwCode());

        } catch (Exception e) {
        }
    }

    /**
     * The same 360-day approximation as the adapter's isAfter: strictly later today gives true,
     * and unparsable dates give false.
     */
    public boolean isAfter(CalendarDay today, String date) {
        try {
            String[] splitter = date.split("/");
            CalendarDay ticketDate = new CalendarDay(Integer.parseInt(splitter[0]), Integer.parseInt(splitter[1]), Integer.parseInt(splitter[2]));
            int value1 = (today.getYear() * 12 * 30) + (today.getMonth() * 30) + today.getDay();
            int value2 = (ticketDate.getYear() * 12 * 30) + (ticketDate.getMonth() * 30) + ticketDate.getDay();
            if (value1 > value2) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * The weekday of a "y/MM/dd" date, or today's when the date can't be read. The in-way ticket
     * list uses it too.
     */
    static int travelDayOfWeek(String date, CalendarDay today) {
        try {
            String[] splitter = date.split("/");
            // getCalendarType depends on CalendarHelper.init having run, and buildCalendar does
            // that before either caller reaches this line.
            long julianDay = CalendarConverter.getJulianDay(CalendarHelper.getCalendarType(), Integer.parseInt(splitter[0]), Integer.parseInt(splitter[1]), Integer.parseInt(splitter[2]));
            return CalendarConverter.getDayOfWeek(julianDay);
        } catch (Exception e) {
            return today.getDayOfWeek();
        }
    }

    @Override
    public void onAction() {
        loadTicket();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_in_way_correct_layout);
        try {
            weekDays = getResources().getStringArray(R.array.week_days);
            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);
            successParams = (BusInWaySuccessParams) getIntent().getSerializableExtra("ParamsDataIntent");
            ticketPresenter = new TicketInfoService();

            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage(null);
                }
            });

            ((LinearLayout) findViewById(R.id.saveToGallery)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveToGallery(null);
                }
            });

            loadTicket();
        } catch (Exception e) {
            finish();
        }
    }


    /*
     * save ticket image to gallery of phone
     * */
    public void saveToGallery(View view) {
        //get permission
        if (!hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            // The callback calls this method again only when the permission is granted; the return
            // keeps the snapshot from running before that.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        saveToGallery(null);
                    }
                }
            });
            return;
        }

        try {
            // The save button is hidden so it doesn't appear in the snapshot; it is shown again at
            // the end whatever happens.
            findViewById(R.id.saveToGallery).setVisibility(View.INVISIBLE);
            final View content = getWindow().getDecorView().findViewById(android.R.id.content);
            content.setDrawingCacheEnabled(true);
            // The cache bitmap is copied before caching is turned off, since disabling the cache
            // frees the bitmap it returned.
            Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());
            content.setDrawingCacheEnabled(false);

            Date date = new Date();
            // Date and time to the second give the file name, so two saves in the same second
            // would use the same name.
            CharSequence fileName = DateFormat.format("yyyy-MM-dd_hh-mm-ss", date);

            // Saved under a "busticket" folder in the public Pictures directory, which is created
            // on first use.
            File output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + "busticket");
            if (!output.exists()) {
                output.mkdirs();
            }

            // The file name comes from the formatted date string built above.
            File file = new File(output, fileName + ".jpg");

            try {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 100, the highest the encoder accepts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // The toast appears only after the stream has been written and closed without an
                // exception.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.stringInquiryPageTicketSuccessSave), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            } finally {
                // Runs even when writing failed, and asks the media scanner to index the file so
                // gallery apps can list it.
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }

        } catch (Exception e) {

        }
        findViewById(R.id.saveToGallery).setVisibility(View.VISIBLE);
    }
}
