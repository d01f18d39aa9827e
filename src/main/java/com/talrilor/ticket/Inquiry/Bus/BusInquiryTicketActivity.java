/*
 * Shows the details of a stored ticket and can save a screenshot of the screen as a JPEG in the
 * public Pictures folder. onCreate reads the order code from a BusInquirySuccessParams extra,
 * loads the ticket through TicketDao, binds the two code views, then calls showTicket, which
 * relies on all three. If any of this setup throws, the activity finishes at once. Saving first
 * checks the storage write permission, requests it if needed and runs again once it is granted.
 */
package com.talrilor.ticket.Inquiry.Bus;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.db.ticket.TaxiTicketInfo;
import app.db.ticket.TicketDao;
import app.params.callback.BaseActivity;
import app.params.callback.BooleanCallback;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class BusInquiryTicketActivity extends BaseActivity {

    private BusInquirySuccessParams params;

    /**
     * Looked up in onCreate before showTicket runs, because showTicket writes into them.
     */
    private TextViewSpecialPersianNumber ticketCode, orderCode;

    private TaxiTicketInfo ticket;

    /**
     * Expects ticket to be non-null and the layout to be set, and fills each detail view from the
     * ticket's getters.
     */
    public void showTicket() {

        TextViewSpecialPersianNumber companyName = (TextViewSpecialPersianNumber) findViewById(R.id.companyName);
        companyName.setText(ticket.getCompanyName());


        TextViewSpecialPersianNumber t = (TextViewSpecialPersianNumber) findViewById(R.id.timeMove);
        t.setText(ticket.getTimeMove());

        TextViewSpecial carType = (TextViewSpecial) findViewById(R.id.carType);
        carType.setText(ticket.getCarType());

        TextViewSpecial route = (TextViewSpecial) findViewById(R.id.route);
        route.setText(Html.fromHtml(ticket.getRoute()));

        TextViewSpecialPersianNumber seats = (TextViewSpecialPersianNumber) findViewById(R.id.numberChairs);

        String allSeats = ticket.getSeats();

        // Only "-" is turned into a word separator here, e.g. "12-13" becomes "12 و 13"; seats
        // joined with other separators are shown as stored.
        String replace = allSeats.replace("-", " و ");

        seats.setText(replace);


        TextViewSpecialPersianNumber date = (TextViewSpecialPersianNumber) findViewById(R.id.dateMove);
        date.setText(Html.fromHtml(ticket.getDateMove()));


        TextViewSpecialPersianNumber companyTel = (TextViewSpecialPersianNumber) findViewById(R.id.companyTel);
        companyTel.setText(ticket.getCompanyTel());


        // Exceptions from logo loading are swallowed, so the screen still shows without a logo.
        // There is a single image view, so no tag check is needed.
        try {

            final ImageView imageView = (ImageView) findViewById(R.id.comany);
            String uri = getResources().getString(R.string.uriImagesBlue);
            uri += ticket.getLogoName() + ".png";


            AppController.getInstance().getImageLoader().get(uri, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imageView.setImageBitmap(null);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean i) {


                    imageView.setImageBitmap(response.getBitmap());


                }
            });
        } catch (Exception e) {


        }

        // When a code is null, the view keeps its text from the layout.
        if (ticket.getOrderCode() != null) {
            orderCode.setText(ticket.getOrderCode());
        }


        if (ticket.getTicketCode() != null) {
            ticketCode.setText(ticket.getTicketCode());
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_correct_layout);


        // A missing extra, a failed lookup or any exception from showTicket ends up in the catch,
        // which closes the screen.
        try {
            params = (BusInquirySuccessParams) getIntent().getSerializableExtra("ParamsDataIntent");

            ticketCode = (TextViewSpecialPersianNumber) findViewById(R.id.ticketCode);
            orderCode = (TextViewSpecialPersianNumber) findViewById(R.id.orderCode);
            TicketDao ticketDao = new TicketDao(this);
            ticket = ticketDao.findByOrderCode(params.getOrderCode());

            showTicket();
            TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
            closePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage(null);
                }
            });

            LinearLayout saveToGallery = (LinearLayout) findViewById(R.id.saveToGallery);
            saveToGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveToGallery(null);
                }
            });


        } catch (Exception e) {
            finish();
        }


    }

    /**
     * The view argument is not read, so both callers pass null.
     */
    public void saveToGallery(View view) {

        if (!hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            // ask for the permission and retry once it is granted
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BooleanCallback() {
                @Override
                public void onResult(boolean isGranted) {
                    // The method runs again only when the permission is granted; a denial leaves
                    // nothing saved and no message.
                    if (isGranted) saveToGallery(null);
                }
            });
            // Returning here keeps the capture from running before the permission result arrives.
            return;
        }

        try {
            // hide the save button so it is not part of the captured screen
            findViewById(R.id.saveToGallery).setVisibility(View.INVISIBLE);

            // Only the app's content view is captured. Turning the drawing cache off destroys the
            // cached bitmap, so it is copied first.
            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
            rootView.setDrawingCacheEnabled(true);
            Bitmap returnedBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);


            Date now = new Date();

            // hh is a 12-hour clock with no AM/PM marker, and a repeated name reopens the same
            // file, which FileOutputStream truncates and overwrites.
            CharSequence name = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

            try {
                // Files go into a "bazargah" folder under the shared Pictures directory, which is
                // created if it does not exist.
                String path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/bazargah";

                File dir = new File(path);
                if (!dir.exists())

                    dir.mkdirs();

                // The name comes from the formatted date above.
                File file = new File(path, name + ".jpg");
                try {

                    FileOutputStream fOut = new FileOutputStream(file);
                    // Saved as a JPEG at quality 100, the highest setting.
                    returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                    fOut.flush();
                    fOut.close();

                    // The success toast is shown only after the stream has been flushed and closed
                    // without error.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.stringInquiryPageTicketSuccessSave), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                } finally {

                    // This runs in finally, so the media scanner is asked to index the path even
                    // when writing failed. The completion callback does nothing.
                    MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                }

            } catch (Exception e) {
            }
        } catch (Exception e) {

        }

        // Every path past the permission check reaches this line, because inner failures are
        // caught, so the save button is shown again.
        findViewById(R.id.saveToGallery).setVisibility(View.VISIBLE);


    }

}
