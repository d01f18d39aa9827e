/*
 * Runs the splash page: it slides the top and bottom panels in, fades the center in, loads the app
 * config and the origins, and opens the next page. It moves on only once a fixed delay has passed
 * and the config has arrived without a forced update. The delay runnable and onConfigLoaded each
 * set one of two flags and call navigateNext, so whichever finishes last does the navigation. A
 * forced update shows a blocking dialog instead, and a network error offers a retry that reloads
 * the config. Link or extra data from the launching intent is handed to the home page, and a
 * welcome notice is fetched and stored once.
 */
package com.talrilor.ticket.SplashScreen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.a.VolleyError;
import app.params.callback.BaseActivity;
import app.model.config.AppConfigLoader;
import app.model.config.AppConfig;
import app.page.InquiryPage;
import app.page.Page;
import app.page.PageRouter;
import app.page.PageType;
import app.network.welcome.WelcomeLoader;
import app.network.welcome.WelcomeItem;
import app.ticket.origin2.OriginLoader;
import b.d.a.b.content.ContentRepository;
import b.d.a.b.content.ContentItemList;
import app.notify.NotifyDao;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Intro.IntroActivity;
import com.talrilor.ticket.PocketPreFactor.PocketPreFactorActivity;
import com.talrilor.ticket.Utils.VersionUtils;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Calendar;
import java.util.List;

public class SplashScreenActivity extends BaseActivity implements AppConfigLoader.ConfigListener, ActionListener {

    /**
     * Root view whose XML attributes supply the animation timings, the directions and the
     * navigation delay.
     */
    private CustomFrameTranslation splashLayout;
    private View bottomLayout, upLayout;
    private View centerLayout;
    private VersionUtils deviceInfo;

    /**
     * Set on the first focus change so the entry animations run once, even though focus can change
     * many times.
     */
    private boolean animationStarted = false;
    /**
     * These two flags gate navigateNext, and both must be true before any page is opened.
     */
    private boolean delayPassed = false;
    private boolean updateChecked = false;
    private AppConfigLoader updateChecker;
    /**
     * Starts empty, so an intent without extras or data passes an empty string on. The extra is
     * read first and then replaced by the link data when there is any.
     */
    private String intentData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);

        splashLayout = (CustomFrameTranslation) findViewById(R.id.layout_splash_screen_main_layout);
        centerLayout = findViewById(R.id.layout_splash_screen_center_layout);

        upLayout = findViewById(R.id.layout_splash_screen_up_layout);
        bottomLayout = findViewById(R.id.layout_splash_screen_bottom_layout);

        deviceInfo = new VersionUtils();

        /*
         * Set The Application Version
         */
        TextViewSpecialPersianNumber tvVersion = (TextViewSpecialPersianNumber) findViewById(R.id.versionName);
        tvVersion.setText(Html.fromHtml("<span>" + getStringRes(R.string.stringSplashPageVersion) + "</span> <span>" + deviceInfo.getVersionName(this) + "</span>"));

        setNightIcon();

        updateChecker = new AppConfigLoader();
        /*
         * Check For Update Data
         */
        try {
            // Results come back through onConfigLoaded or onError. An exception thrown while
            // starting either request is swallowed, so the splash still reaches the delay below.
            checkUpdate();

            OriginLoader originLoader = new OriginLoader();
            originLoader.fetchOrigins(this, null);
        } catch (Exception e) {
        }

        // With the default delay of 1500 ms this fires after 1.5 s. If the config is already in by
        // then it navigates at once; otherwise onConfigLoaded does it later.
        new Handler().postDelayed(showNextPageRunnable, splashLayout.getShowNextPageDelay());

        try {
            // getExtras() is null when the intent carries no extras; the resulting exception is
            // caught and intentData stays empty.
            intentData = getIntent().getExtras().getString("ParamsDataIntent", "");
        } catch (Exception e) {
        }

        /*
         * Link data of the opening intent replaces the extra
         */
        try {
            String navSugggestDSTInput = getIntent().getDataString();
            if (navSugggestDSTInput != null) {
                intentData = navSugggestDSTInput;
            }
        } catch (Exception e) {
        }

        try {
            // The welcome notice is fetched only while the stored flag is not Yes, so after one
            // successful store it is not fetched again.
            if (!settings.getString(this, "keyDisplayGetWelcome").equalsIgnoreCase("Yes")) {
                ContentRepository repository = new ContentRepository();
                repository.load(this, new ContentRepository.ContentListener() {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onContentLoaded(ContentItemList items) {
                        try {
                            NotifyDao notify = new NotifyDao(SplashScreenActivity.this);
                            // Only the first content item is stored. If reading it or storing it
                            // throws, the flag below is not set and the next launch tries again.
                            notify.upsertSystemNotification(items.get(0).getKeyContent(), items.get(0).getKeyValue(), "", "");

                            settings.putString(SplashScreenActivity.this, "keyDisplayGetWelcome", "Yes");
                        } catch (Exception e) {

                        }
                    }
                }, repository.notificationWelcome);
            }
        } catch (Exception e) {

        }
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    Runnable showNextPageRunnable = new Runnable() {
        @Override
        public void run() {
            delayPassed = true;
            navigateNext();
        }
    };

    /**
     * Starts the entry animations on the first focus change only; every later call does nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!animationStarted) {
            animationStarted = true;
            // API 12 and up animate the panels; older devices only make the two panels visible,
            // with no motion.
            if (Build.VERSION.SDK_INT >= 12) {
                int upFromX = 0;
                int upToX = 0;
                int upFromY = 0;
                int upToY = 0;
                // Direction codes pick the start offset: 1 is above the screen, 2 off the right
                // edge, 3 below, 4 off the left edge. Any other code leaves both offsets at 0, so
                // the panel does not move. With topDir 1 and a height of 1920 px, the panel starts
                // at y = -1920 and slides to 0 over topTime ms.
                upFromY = splashLayout.getTopDir() == 1 ? -getScreenHeight() : upFromY;
                upFromX = splashLayout.getTopDir() == 2 ? getScreenWidth() : upFromX;
                upFromY = splashLayout.getTopDir() == 3 ? getScreenHeight() : upFromY;
                upFromX = splashLayout.getTopDir() == 4 ? -getScreenWidth() : upFromX;
                TranslateAnimation upAnimation = new TranslateAnimation(
                        upFromX, upToX, upFromY, upToY);
                upAnimation.setDuration(splashLayout.getTopTime());
                // setFillAfter keeps the panel at its end position once the animation is over.
                upAnimation.setFillAfter(true);
                upLayout.startAnimation(upAnimation);

                int bottomFromX = 0;
                int bottomToX = 0;
                int bottomFromY = 0;
                int bottomToY = 0;
                // Same direction codes as the top panel, read from the bottom attributes.
                bottomFromY = splashLayout.getBottomDir() == 1 ? -getScreenHeight() : bottomFromY;
                bottomFromX = splashLayout.getBottomDir() == 2 ? getScreenWidth() : bottomFromX;
                bottomFromY = splashLayout.getBottomDir() == 3 ? getScreenHeight() : bottomFromY;
                bottomFromX = splashLayout.getBottomDir() == 4 ? -getScreenWidth() : bottomFromX;

                TranslateAnimation bottomAnimation = new TranslateAnimation(
                        bottomFromX, bottomToX, bottomFromY, bottomToY);
                bottomAnimation.setDuration(splashLayout.getBottomTime());
                bottomAnimation.setFillAfter(true);

                bottomLayout.startAnimation(bottomAnimation);

                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                // The center fades in from 250 ms to 1250 ms after the animation starts.
                animation.setStartOffset(250);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                centerLayout.startAnimation(animation);
            } else {
                upLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called by both the delay runnable and onConfigLoaded. It returns without effect until both
     * flags are set, so only the later of the two callers navigates.
     */
    private void navigateNext() {
        if (delayPassed && updateChecked) {

            // Once the intro has been marked as shown, goes to home with the intent data.
            // Otherwise it loads the welcome items and opens the intro whether that load succeeds,
            // fails or throws.
            if (settings.getString(SplashScreenActivity.this, "keyDisplayIntroView").equalsIgnoreCase("Yes")) {

                // A pending resend parcel link skips home, but the splash still finishes.
                if (!isPendingResendParcel(intentData)) {
                    Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                    intent.putExtra("ParamsDataIntent", intentData);
                    startActivity(intent);
                }

                finish();
            } else {
                try {
                    WelcomeLoader welcomeLoader = new WelcomeLoader();
                    welcomeLoader.loadWelcome(this, new WelcomeLoader.WelcomeCallback() {
                        @Override
                        public void onWelcomeItems(List<WelcomeItem> welcomeItems) {
                            openIntro();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            openIntro();
                        }
                    }, true);
                } catch (Exception ex) {
                    openIntro();
                }
            }
        }
    }

    /**
     * Replaces the splash with the intro page.
     */
    private void openIntro() {
        Intent intent = new Intent(SplashScreenActivity.this, IntroActivity.class);
        startActivity(intent);
        finish();
    }


    public void setNightIcon() {
        try {
            ImageView nightIcon = (ImageView) findViewById(R.id.dayNight);
            int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Hours 0 to 6 and 20 to 23 show the night icon; at 19:xx the icon from the layout
            // stays.
            if (hourOfDay < 7 || hourOfDay > 19) {
                nightIcon.setImageResource(R.drawable.ic_splash_night);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(VolleyError error) {
        // Server errors show the message in a dialog. Other failures show a snackbar whose retry
        // button calls onAction, which reloads the config. In both cases updateChecked stays
        // false, so the splash does not move on.
        if (error.isServerError()) {
            showInfoDialog(error.getMessage());
        } else {
            SnackbarUtils
                    .makeActionSnackbar(
                            findViewById(android.R.id.content),
                            getStringRes(R.string.networkError),
                            getResources().getColor(R.color.colorError),
                            getResources().getColor(R.color.colorWhite),
                            getStringRes(R.string.networkRetry),
                            getResources().getColor(R.color.colorWhite),
                            SplashScreenActivity.this
                    )
                    .show();
        }
    }

    @Override
    public void onConfigLoaded(AppConfig update) {

        // Copies the config lists into static fields on HomeActivity before any navigation, so
        // they are in place when home opens.
        loadActiveFlags();

        HomeActivity.busStations = update.getCurrentDiscounts();
        HomeActivity.taxiStations = update.getAds();

        // A forced update leaves updateChecked false, so navigateNext never passes its check and
        // the splash stays behind this dialog.
        if (update.isForcedUpdate(new VersionUtils().getVersionName(this))) {

            DialogInterface.OnClickListener c1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    rateApp();
                }
            };

            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(update.getDescription());

            b.setPositiveButton(getStringRes(R.string.update), c1);

            Dialog d = b.create();
            d.show();

            // The dialog's views exist only after show(), so styling comes after it, and it is
            // skipped when no font is loaded.
            Typeface font = AppController.getInstance().getFont(0);
            if (font != null) {
                TextView textView = (TextView) d.getWindow().findViewById(android.R.id.message);
                textView.setTypeface(font);
                textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

                Button button = (Button) d.getWindow().findViewById(android.R.id.button1);
                button.setTypeface(font);
                button.setTextColor(getResources().getColor(R.color.colorGrayDark));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            }
        } else {
            // Set before calling navigateNext so that the call passes its check when the delay has
            // already run.
            updateChecked = true;

            storeUpdateCode(update);
            navigateNext();
        }
    }

    public void storeUpdateCode(AppConfig update) {
        try {
            // The parse acts only as a check. If the expire date is not an integer, the exception
            // skips the assignment and serviceStatuses keeps its old value; "12" passes, "abc"
            // does not.
            Integer.parseInt(update.getExpireDate());
            HomeActivity.serviceStatuses = update.getTabVersionList();
        } catch (Exception e) {
        }
    }

    private void checkUpdate() {
        try {
            // Results return through this activity's onConfigLoaded or onError; a thrown exception
            // is swallowed.
            updateChecker.load(SplashScreenActivity.this, this, false);
        } catch (Exception e) {

        }
    }

    /**
     * The retry from the network-error snackbar reloads the config, which can then complete
     * navigation.
     */
    @Override
    public void onAction() {
        /*
         * Refresh Data
         */
        checkUpdate();
    }

    /*
     * True when the link routes to a resend parcel view while the
     * pocket pre-factor page is flagged, so home is not opened
     */
    public boolean isPendingResendParcel(String time) {
        // Only the part after the first ? is examined. An empty string or a link without ? splits
        // into one element and returns false. The query must contain both router and view before
        // it is parsed as a page route.
        String arr[] = time.split("\\?");
        if (arr.length < 2 || !arr[1].contains("router") || !arr[1].contains("view")) {
            return false;
        }

        PageRouter router = new PageRouter();
        Page page = router.parseRoute(arr[1]);
        // True only for a ResendParcel inquiry page while PocketPreFactorActivity.shouldRefresh is
        // set.
        if (page instanceof InquiryPage && ((InquiryPage) page).getType() == PageType.ResendParcel) {
            if (PocketPreFactorActivity.shouldRefresh) {
                return true;
            }
        }
        return false;
    }
}
