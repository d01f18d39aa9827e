/*
 * Waits for a bus service matching an InWayUserParams that arrives as the ParamsDataIntent extra.
 * On each resume a one-second handler loop reads the stored waiting record for the service code
 * from RequestStore. It then shows a countdown to that record's next timestamp, rotates ad
 * captions and periodically asks BusServiceFetcher for services. Results come back on this
 * activity's callback methods: found services open InWayServiceActivity while the screen is in
 * front, or raise a notification while it is not. Server errors stop the loop or lead to an
 * availability check. The cancel dialog submits through MelsaNixSubmitter, and its reply finishes
 * the screen. The flags isPolling and isResumed are shared between the loop and the callbacks.
 */
package com.talrilor.ticket.InWayWaiting;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.inway.InWayFragment;
import com.talrilor.ticket.InWayService.InWayServiceActivity;
import com.talrilor.ticket.InWayService.SearchParams;
import com.talrilor.ticket.Service.ServiceActivity;
import com.talrilor.ticket.Service.ServiceParams;
import com.talrilor.ticket.SplashScreen.SplashScreenActivity;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

import app.params.callback.BaseActivity;
import app.params.callback.PaymentCallback;
import app.melsanix.api.MelsaNixSubmitter;
import app.melsanix.api.BwResponse;
import app.bus.ticket2.BusServiceFetcher;
import app.bus.ticket2.ServiceResponse;
import app.db.request.RequestStore;
import app.passenger.request.PassengerInfo;
import calendar.convert.CalendarDay;

import java.util.Random;

/**
 * Registers itself as the listener for the submitter, the service fetcher and PaymentCallback, so
 * the replies to requests made here arrive on this class's own methods.
 */
public class InWayWaitingActivity extends BaseActivity implements MelsaNixSubmitter.BwSubmitListener, BusServiceFetcher.ServiceCallback, PaymentCallback {

    /**
     * One fetcher instance is created in onCreate and reused for every request the loop sends.
     */
    private BusServiceFetcher inWayChecker;
    private TextViewSpecialPersianNumber timerTextView;
    private TextViewSpecialPersianNumber adsTextView;
    /**
     * Source of the stored waiting record (next timestamp and request interval) that the loop
     * reads on every tick.
     */
    private RequestStore inWayRequester;
    private String[] adsTexts;
    private Handler handler;
    /**
     * Advances on every tick and wraps at adsTexts.length, but it is only shown on ticks where the
     * countdown is a multiple of 10.
     */
    private int adsIndex = 0;
    /**
     * True between onResume and onPause. onServicesLoaded uses it to choose between opening the
     * result screen and posting a notification.
     */
    private boolean isResumed = false;
    /**
     * Once false, every tick returns before rescheduling. It is cleared when services are found or
     * a non -13 server error arrives, and nothing here sets it back to true.
     */
    private boolean isPolling = true;
    /**
     * Stays 0 until the first notification, then keeps the same id, so later notifications replace
     * the earlier one and cancelNotification removes it.
     */
    private int notificationId = 0;
    /**
     * Message of the last -13 server error, kept so onFinish can show it.
     */
    private String lastMessage = "";

    private InWayUserParams userParams;
    /**
     * Left empty so the back key does nothing; the screen is left through the cancel dialog, a
     * result, a timeout or an error message.
     */
    @Override
    public void onBackPressed() {

    }

    // Runs every second: updates the countdown, rotates the ad captions and re-polls for services.
    Runnable pollTask = new Runnable() {
        public void run() {
            try {
                if (!isPolling)
                    return;
                // The next tick is scheduled before any work is done, so an exception thrown later
                // in this run does not stop the loop. Clearing isPolling or destroying the activity
                // ends it.
                handler.postDelayed(pollTask, 1000);
                // An exception here, such as a missing record or an unparsable field, is swallowed
                // by the catch below; the already posted tick still runs a second later.
                PassengerInfo waitingData = inWayRequester.findById(userParams.getServiceCode());
                // Seconds left until the stored next timestamp; for example, next 1000 and now 875
                // give 125.
                long difference = Long.parseLong(waitingData.getNextTimeStamp()) - TimeUtils.currentTimeSeconds();
                if (difference < 0) {
                    timerTextView.setText("");
                } else {
                    // 125 seconds splits into 2 minutes and 5 seconds, and padding shows "02:05".
                    // A negative value clears the timer instead.
                    int minutes = (int) (difference / 60);
                    int seconds = (int) (difference % 60);
                    timerTextView.setText((minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds));
                }

                // Because adsIndex moves every tick but is read every tenth second, consecutive
                // captions are 10 entries apart modulo the array length; with 4 captions the
                // indices shown alternate 0, 2, 0, 2.
                if (difference % 10 == 0) {
                    adsTextView.setText(adsTexts[adsIndex]);
                }
                adsIndex++;
                if (adsIndex >= adsTexts.length) {
                    adsIndex = 0;
                }

                // A request goes out whenever the remaining seconds are a multiple of the stored
                // interval; with interval 30 that is at 120, 90, 60 and so on. A zero interval
                // throws ArithmeticException, which the catch swallows for that tick.
                if (difference % (Integer.parseInt(waitingData.getTimeCallServiceSecond())) == 0){
                    sendInWayRequest();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Removes the notification posted by notifyServicesFound, if any, and ignores any failure.
     */
    private void cancelNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
        }
    }

    /**
     * Removing first keeps a second resume from doubling the loop; post runs the first tick right
     * away rather than after one second.
     */
    private void startPolling() {
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    /**
     * Passes this activity as the listener, so the outcome arrives later on onServicesLoaded or
     * onError rather than being returned here.
     */
    private void sendInWayRequest() {
        try {
            inWayChecker.init(this, this, userParams.getServiceCode());
        } catch (Exception e) {
        }
    }

    // Shows a notification telling how many services were found.
    private void notifyServicesFound(String count) {
        // Set in both version branches and used after them to build the final content intent.
        Intent tmp;
        ComponentName component;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // Below API 26 no channel is needed; priority 1 is NotificationCompat.PRIORITY_HIGH, which
        // older versions use in place of channel importance.
        if (Build.VERSION.SDK_INT < 26) {
            {
                builder = new NotificationCompat.Builder(InWayWaitingActivity.this, "default_notification_channel_id");
            }
            Intent notificationIntent = new Intent(InWayWaitingActivity.this, SplashScreenActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingInt = PendingIntent.getActivity(InWayWaitingActivity.this, 0, notificationIntent, 0);
            builder.setContentTitle(getStringRes(R.string.app_name));
            builder.setSmallIcon(R.drawable.ic_notify);
            // The character "1" in the string resource is replaced by the count; for a count of
            // "3", each "1" in the text becomes "3".
            builder.setContentText(getStringRes(R.string.stringWaitingPageFindService).replace("1", count));
            builder.setColor(Color.WHITE);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingInt);
            builder.setTicker(getStringRes(R.string.stringWaitingPageFindService).replace("1", count));
            builder.setPriority(1);

            tmp = new Intent(Intent.ACTION_VIEW);
            tmp.putExtra("ParamsDataIntent", "");
            component = new ComponentName(getPackageName(), "com.talrilor.ticket.SplashScreen.SplashScreenActivity");
        } else {
            // From API 26 a notification must belong to an existing channel, so the channel is
            // created once with high importance and reused after that.
            if (notificationManager.getNotificationChannel("default_notification_channel_id") == null) {
                NotificationChannel androidChannel = new NotificationChannel("default_notification_channel_id",
                        "default_notification_channel_title", NotificationManager.IMPORTANCE_HIGH);
                androidChannel.enableVibration(true);
                androidChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(androidChannel);
            }

            builder = new NotificationCompat.Builder(InWayWaitingActivity.this, "default_notification_channel_id");
            Intent notificationIntent = new Intent(InWayWaitingActivity.this, SplashScreenActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingInt = PendingIntent.getActivity(InWayWaitingActivity.this, 0, notificationIntent, 0);
            builder.setContentTitle(getStringRes(R.string.app_name));
            builder.setSmallIcon(R.drawable.ic_notify);
            builder.setContentText(getStringRes(R.string.stringWaitingPageFindService).replace("1", count));
            builder.setColor(Color.WHITE);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingInt);
            builder.setTicker(getStringRes(R.string.stringWaitingPageFindService).replace("1", count));

            tmp = new Intent(Intent.ACTION_VIEW);
            tmp.putExtra("ParamsDataIntent", "");
            component = new ComponentName(getPackageName(), "com.talrilor.ticket.SplashScreen.SplashScreenActivity");
        }
        // The content intent actually used is this one: a view intent to the splash screen whose
        // data carries the route to the in-way home view.
        tmp.setComponent(component);
        tmp.setData(Uri.parse("/?router=home&view=inway"));
        PendingIntent pendingInt = PendingIntent.getActivity(InWayWaitingActivity.this, 0, tmp, 0);
        builder.setContentIntent(pendingInt);

        Notification notification = builder.build();
        // Adds the device's default vibration and sound on top of whatever the builder set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Chosen once per activity instance and then kept.
        if (notificationId == 0)
            notificationId = new Random().nextInt() / 1050;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Asks for confirmation. "Yes" submits the service code and station codes with the argument
     * "6", and the reply arrives in onBwResponse; "No" only closes the dialog.
     */
    public void showCancelDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            MelsaNixSubmitter submiter = new MelsaNixSubmitter();
                            submiter.submit(InWayWaitingActivity.this, InWayWaitingActivity.this, userParams.getServiceCode(),
                                    userParams.getStationCodes(), "6");
                        } catch (Exception e) {
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.stringWaitingPageMessageCancelInWay));

        builder.setPositiveButton(getStringRes(R.string.yes), dialogClickListener);
        builder.setNegativeButton(getStringRes(R.string.no), dialogClickListener);

        dialog = builder.create();
        dialog.show();
        // Styling runs after show() because the message and button views are only reachable
        // through the window once the dialog is shown; it is skipped when the app has no font.
        Typeface font = AppController.getInstance().getFont(Typeface.NORMAL);
        if (font != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(font);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(font);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            button = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            button.setTypeface(font);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Error code -13 with switch type two or three keeps the message for onFinish and checks
        // availability from today's date against the user's date and time. Polling is not stopped
        // in this case.
        if (error.isServerError() && error.getErrorData().equalsIgnoreCase("-13") && isSwitchTypeTwoOrThree()) {
            lastMessage = error.getMessage();
            CalendarDay day = getTodayCalendarDay();
            checkAndShowAvailability(this, true, day.getYear() + "/" + day.getMonth() + "/" + day.getDay(),
                    userParams.getDate(), userParams.getTime());
        } else if (error.isServerError()) {
            // Error code -6 records the current time as the publish-down time for the stored
            // national code and mobile number.
            if (error.getErrorData().equalsIgnoreCase("-6")) {
                new RequestStore(this).updatePublishDown(settings.getString(this, "keyInWayUserInfoNationalityCode")
                        , settings.getString(this, "keyInWayUserInfoMobile")
                        , String.valueOf(TimeUtils.currentTimeSeconds()));
            }
            // Any other server error stops the loop and shows its message through
            // showBlockingMessage.
            isPolling = false;
            showBlockingMessage(error.getMessage(), true);
        } else {
            // A non-server failure only shows a snackbar; the loop keeps running, so the next
            // scheduled request retries.
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
        }
    }

    @Override
    public void onBwResponse(BwResponse response) {
        // Sets InWayFragment's static resumedFromWaiting flag and resets the stored state for this
        // service before showing the reply text.
        InWayFragment.resumedFromWaiting = true;
        new RequestStore(this).resetStateById(userParams.getServiceCode());
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                }
            }
        };

        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(response.getResponse());

        builder.setPositiveButton(getStringRes(R.string.ok), dialogClickListener);

        dialog = builder.create();
        // Not cancelable, so the OK button, which finishes the activity, is the only way out of
        // the dialog.
        dialog.setCancelable(false);
        dialog.show();
        Typeface font = AppController.getInstance().getFont(Typeface.NORMAL);
        if (font != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(font);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            // Only button1 is styled because this dialog sets only a positive button.
            Button button = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(font);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    public void onServicesLoaded(ServiceResponse services) {
        try {
            // An empty list changes nothing, so the loop keeps waiting.
            if (services.getServiceList().size() == 0)
                return;
            // In the foreground the loop stops and the result screen opens with the same service
            // and stations before this screen finishes. In the background the loop stops after 100
            // ms and a notification shows the count, which the next onResume cancels.
            if (isResumed) {
                isPolling = false;
                Intent intentResult = new Intent(InWayWaitingActivity.this, InWayServiceActivity.class);
                intentResult.putExtra("ParamsDataIntent", new SearchParams(userParams.getServiceCode(), userParams.getStationCodes()));
                startActivity(intentResult);
                finish();
            } else {
                final int count = services.getServiceList().size();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isPolling = false;
                            notifyServicesFound(String.valueOf(count));
                        } catch (Exception e) {
                        }
                    }
                }, 100);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the service list for the given trip on top of this screen without finishing it.
     */
    @Override
    public void onTripsAvailable(String originName, String destName, String date, String dayLabelHtml, long julianDay, long baseJulianDay) {
        try {
            Intent intentResult = new Intent(InWayWaitingActivity.this, ServiceActivity.class);
            intentResult.putExtra("ParamsDataIntent", new ServiceParams(originName, destName, date, dayLabelHtml, julianDay, baseJulianDay));
            startActivity(intentResult);
        } catch (Exception e) {
        }
    }

    /**
     * Records the current time as the publish-down time for the stored national code and mobile
     * number.
     */
    @Override
    public void onCancel() {
        new RequestStore(this).updatePublishDown(settings.getString(this, "keyInWayUserInfoNationalityCode")
                , settings.getString(this, "keyInWayUserInfoMobile")
                , String.valueOf(TimeUtils.currentTimeSeconds()));
    }

    @Override
    public void onTimeout() {
        // Closes the waiting screen.
        finish();
    }

    @Override
    public void onFinish() {
        // Records the publish-down time, as onCancel does, and then shows the message kept from
        // the last -13 error.
        new RequestStore(this).updatePublishDown(settings.getString(this, "keyInWayUserInfoNationalityCode")
                , settings.getString(this, "keyInWayUserInfoMobile")
                , String.valueOf(TimeUtils.currentTimeSeconds()));
        showBlockingMessage(lastMessage, true);
    }

    /**
     * Only sets up views, the store, the fetcher and the handler; polling starts in onResume. If
     * the extra is missing, userParams is null and later uses throw inside their catch blocks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_way_waiting_layout);
        try {
            inWayRequester = new RequestStore(this);
            inWayChecker = new BusServiceFetcher();
            timerTextView = (TextViewSpecialPersianNumber) findViewById(R.id.timerDown);
            adsTextView = (TextViewSpecialPersianNumber) findViewById(R.id.adsCaption);
            adsTexts = getResources().getStringArray(R.array.in_way_ads_search);
            handler = new Handler();
            findViewById(R.id.animation).setVisibility(View.VISIBLE);
            userParams = (InWayUserParams) getIntent().getSerializableExtra("ParamsDataIntent");
            LinearLayout cancelButton = (LinearLayout) findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog();
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loop is not stopped here, so polling continues in the background and a found service
        // leads to a notification.
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        // The handler can be null if onCreate failed before creating it.
        if (handler != null)
            handler.removeCallbacks(pollTask);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Clears any found-services notification once the user is back on this screen.
        cancelNotification();
        // Each resume removes any pending tick before posting a new one, so only one loop runs.
        startPolling();
        // Sends one request immediately, in addition to those the loop sends on interval
        // boundaries.
        sendInWayRequest();
    }
}
