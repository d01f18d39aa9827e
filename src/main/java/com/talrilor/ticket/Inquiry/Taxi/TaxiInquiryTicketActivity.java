/*
 * Shows one saved taxi ticket, read from the local ticket store by the order code in its
 * TaxiInquiryParams extra, and can save a screenshot of it to the public pictures folder. onCreate
 * must read the params and load the ticket before bindTicketData runs, since binding reads
 * ticketInfo throughout. Any failure during setup finishes the activity.
 */
package com.talrilor.ticket.Inquiry.Taxi;

import android.Manifest;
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

import app.db.ticket.TaxiTicketInfo;
import app.db.ticket.TicketDao;
import app.params.callback.BaseActivity;
import app.params.callback.BooleanCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Date;

public class TaxiInquiryTicketActivity extends BaseActivity {

	private TextViewSpecialPersianNumber orderCodeView;
	private TextViewSpecialPersianNumber ticketCodeView;

	private TaxiTicketInfo ticketInfo;
	private TaxiInquiryParams inquiryParams;

	public void saveToGallery(View view) {

		// Without storage permission a request is made, and on grant this method runs again from
		// the top; a refusal saves nothing.
		if(!hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){

			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BooleanCallback() {
				@Override
				public void onResult(boolean isOk) {
					if(isOk){
						saveToGallery(null);
					}
				}
			});

			return;
		}

	    try {
	        // The save button is hidden so it does not appear in the capture. It is shown again
	        // after the outer try, even when saving throws.
	        findViewById(R.id.saveToGallery).setVisibility(View.INVISIBLE);
	        // Captures the whole content view through its drawing cache; the bitmap is copied
	        // before the cache is turned off again.
	        View v1 = getWindow().getDecorView().findViewById(android.R.id.content);
	        v1.setDrawingCacheEnabled(true);
	        Bitmap screen = Bitmap.createBitmap(v1.getDrawingCache());
	        v1.setDrawingCacheEnabled(false);
	        Date now = new Date();
	        // The file name comes from this pattern.
	        String fileName = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now).toString();
	        // Files go to a fixed subfolder of the public Pictures directory, created on first
	        // use. In the pattern above, hh is the 12-hour field, so a capture at 14:05:09 ends in
	        // _02-05-09.jpg.
	        String pathToTheDirectory= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()  + "/bazargah";
	        File file = new File(pathToTheDirectory);
	        if(!file.exists())
	            file.mkdirs();
	        File f=new File (pathToTheDirectory, fileName + ".jpg");
	        try {
	            FileOutputStream fo = new FileOutputStream(f);
	            // Written as JPEG at quality 100; the toast appears only if writing and closing
	            // succeed.
	            screen.compress(Bitmap.CompressFormat.JPEG, 100, fo);
	            fo.flush();
	            fo.close();
	            Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.stringInquiryPageTicketSuccessSave),Toast.LENGTH_LONG).show();
	        } catch (Exception e) {
	        }finally {
	            // The scan runs in finally, whether the write succeeded or failed, so the media
	            // store is told about the file path.
	            MediaScannerConnection.scanFile(this, new String[] { f.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
	                public void onScanCompleted(String path, Uri uri) {
	                }
	            });

	        }
	    }catch (Exception e){
	    }
	    findViewById(R.id.saveToGallery).setVisibility(View.VISIBLE);
	}

    /**
     * Fills the ticket layout from ticketInfo, which must already be loaded; the seat field shows
     * the exclusive string and the chairs row is hidden.
     */
    public void bindTicketData() {
        ((TextViewSpecialPersianNumber) findViewById(R.id.companyName))
                .setText(ticketInfo.getCompanyName());
        ((TextViewSpecialPersianNumber) findViewById(R.id.timeMove))
                .setText(ticketInfo.getTimeMove());
        ((TextViewSpecial) findViewById(R.id.carType))
                .setText(ticketInfo.getCarType());

        ((TextViewSpecial) findViewById(R.id.route)).setText(
                Html.fromHtml(
                        ticketInfo.getRoute()
                )
        );


        ((TextViewSpecialPersianNumber) findViewById(R.id.numberChairs))
                .setText(getStringRes(R.string.exclusive));
        findViewById(R.id.chairs).setVisibility(View.GONE);

		((TextViewSpecialPersianNumber) findViewById(R.id.dateMove)).setText(
                Html.fromHtml(
                        ticketInfo.getDateMove()
                )
        );
        ((TextViewSpecialPersianNumber) findViewById(R.id.companyTel)).setText(ticketInfo
                .getCompanyTel());

        try {
            final ImageView companyImage = (ImageView) findViewById(R.id.comany);
            // Built the same way as the logo URL in the list adapter; a load error clears the
            // image, and an exception here is ignored.
            String logoURL=getResources().getString(R.string.uriImagesGray) + URLEncoder.encode(ticketInfo.getLogoName().replace(" ","-"), "utf-8") + ".png";
            AppController.getInstance().getImageLoader().get(logoURL,new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    companyImage.setImageBitmap(null);
                }
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    companyImage.setImageBitmap(response.getBitmap());
                }
            });

        } catch (Exception e) {
        }


        // A null code leaves whatever text the layout already holds.
        if(ticketInfo.getOrderCode()!=null) {
            orderCodeView.setText(ticketInfo.getOrderCode());
        }

        if(ticketInfo.getTicketCode()!=null) {
            ticketCodeView.setText(ticketInfo.getTicketCode());
        }



    }

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_inquiry_correct_taxi_layout);
		
		try {

			inquiryParams = (TaxiInquiryParams) getIntent()
					.getSerializableExtra("ParamsDataIntent");

			ticketCodeView = (TextViewSpecialPersianNumber) findViewById(R.id.ticketCode);
			orderCodeView = (TextViewSpecialPersianNumber) findViewById(R.id.orderCode);

			TicketDao ticketDao = new TicketDao(this);
			// If no ticket matches and null comes back, binding throws on its first read, and the
			// catch below turns that into finish().
			ticketInfo = ticketDao.findByOrderCode(inquiryParams.getOrderCode());

			bindTicketData();

			((TextViewFontIcon) findViewById(R.id.closePage))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							closePage(null);
						}
					});



			((LinearLayout) findViewById(R.id.saveToGallery))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							saveToGallery(null);
						}
					});

		} catch (Exception ex) {
			// Missing params or ticket data end the screen instead of leaving it partly filled.
			finish();
		}
	}
}
