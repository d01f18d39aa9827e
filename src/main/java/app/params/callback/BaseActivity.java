/*
 * Provides a shared base for the app's screens. It holds static service flags and a settings
 * helper shared by all instances, builds tabs from those flags, shows styled alert dialogs,
 * manages the keyboard and focus, requests permissions, does date and time arithmetic on Shamsi
 * dates, validates input and checks ticket availability. loadActiveFlags fills the static flags
 * from stored settings, and countActiveTabs, createTabView and setupTabs read them, so flags
 * should be loaded before tabs are built. A permission request keeps its callback and permission
 * list in instance fields until onRequestPermissionsResult checks them again. Date helpers convert
 * through CalendarConverter day numbers, where adding or subtracting 1 moves by one day.
 */
package app.params.callback;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import b.a.a.VolleyError;

import android.support.v4.content.ContextCompat;

import app.resources.ResourceIds;
import com.bazargah.app.android.R;

import app.user.storage.UserDao;
import app.user.storage.UserInfo;
import app.prefs.PrefsHelper;
import app.bus.ticket.CarrierCompany;
import app.bus.ticket.TicketList;
import app.bus.ticket.TicketSearchRequest;
import app.base.identity.IdentitySender;
import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarHelper;

import com.talrilor.ticket.Utils.PersianNumberUtils;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Abstract, so only concrete subclasses are started as screens. The static fields below belong to
 * the class, not to a screen, so a value written by one activity is seen by every other activity
 * in the process.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared settings reader used by every getter here; loadActiveFlags replaces it with a fresh
     * instance before reading the flags.
     */
    public static PrefsHelper settings = new PrefsHelper();
    /**
     * Stays null until initConfig runs; nothing else in this class assigns it.
     */
    public static UserInfo config;
    /**
     * Service flags start false and are written by loadActiveFlags; the tab counters,
     * getTabFlagMap, createTabView and setupTabs all read them.
     */
    public static boolean isBwActive = false;
    public static boolean isParcelActive = false;
    public static boolean isTaxiActive = false;
    public static boolean isCharterActive = false;
    public static boolean isBusActive = false;
    public static boolean isAirActive = false;
    public static String pendingCode = null;

    /**
     * Set only on API 23 and above, before the system request; the rationale dialog's OK button
     * and onRequestPermissionsResult read it, and a newer request overwrites it.
     */
    private String[] pendingPermissions;
    /**
     * Holds only the latest callback, so if two requests overlap, only the second caller hears the
     * result.
     */
    private BooleanCallback permissionCallback;

    /**
     * Linear scan that counts exact matches of one character; getBankName relies on it to count
     * dashes. A null string throws NullPointerException.
     */
    private int countChar(String str, char c) {
        int count = 0;

        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c) {
                count++;
            }
        }

        return count;
    }

    /**
     * Asks the user to confirm a trip between two named places, then reports the answer through
     * the callback. The two day numbers and the HTML day label are forwarded unchanged to
     * onTripsAvailable.
     */
    private void showBookingConfirm(final PaymentCallback callback, final String originName, final String destName, final String date, final String dayLabelHtml, final long julianDay, final long baseJulianDay) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // The neutral button (cancel) also lands in the else branch, so any answer other
                // than yes counts as a refusal.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Exceptions thrown by the callback are swallowed here, so the dialog still
                    // closes normally.
                    try {
                        callback.onTripsAvailable(originName, destName, date, dayLabelHtml, julianDay, baseJulianDay);
                    } catch (Exception ex) {
                    }
                } else {
                    // Both onTimeout and onCancel run, in that order, on refusal.
                    callback.onTimeout();
                    callback.onCancel();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The resource text has its "x" characters replaced by the origin name and its "y"
        // characters replaced by the destination name.
        String hint = getStringRes(R.string.inWayMessageBusNotInWay).replace("x", originName).replace("y", destName);
        builder.setMessage(hint);
        builder.setPositiveButton(getStringRes(R.string.yes), listener);
        builder.setNeutralButton(getStringRes(R.string.cancel), listener);

        final Dialog dialog = builder.create();
        // Back press and outside taps cannot close the dialog, so the callback always gets one of
        // the two answers.
        dialog.setCancelable(false);
        dialog.show();

        // Styling is applied after show(), because the message and button views are looked up in
        // the dialog's window. When no font is loaded, the default dialog look is kept.
        Typeface typeFace = AppController.getInstance().getFont(0);
        if (typeFace != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(typeFace);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(typeFace);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            button = (Button) dialog.getWindow().findViewById(android.R.id.button3);
            button.setTypeface(typeFace);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

        }
    }

    /**
     * Turns "HH:mm" into minutes since midnight, for example "08:30" gives 8*60+30 = 510.
     * Non-numeric parts count as 0 through parseIntSafe. If there is no colon, the hours are
     * already added before the index fails, so "8" gives 480. Null gives 0.
     */
    private int parseTimeToMinutes(String time) {
        int minutes = 0;
        try {
            String[] arrTime = time.split(":");
            minutes += parseIntSafe(arrTime[0]) * 60;
            minutes += parseIntSafe(arrTime[1]);
        } catch (Exception ex) {
        }

        return minutes;
    }

    /**
     * Counts all six service flags; createTabView uses this number to decide how much each tab
     * header shows.
     */
    public int countActiveTabs() {
        return (isBusActive ? 1 : 0) + (isAirActive ? 1 : 0) + (isCharterActive ? 1 : 0) + (isTaxiActive ? 1 : 0) + (isBwActive ? 1 : 0) + (isParcelActive ? 1 : 0);
    }

    /**
     * Returns whatever PrefsHelper stores under keyCurrency, with no default applied here.
     */
    public String getCurrency() {
        return settings.getString(this, "keyCurrency");
    }

    /**
     * A missing, non-numeric or zero setting all parse to 0, which is replaced by 10.
     */
    public int getDisplayServiceInRow() {
        int disp = parseIntSafe(settings.getString(this, "keyDisplayServiceInRow"));
        if (disp == 0) {
            disp = 10;
        }
        return disp;
    }

    /**
     * Counts only the charter, parcel and Bw flags, so the result is 0 to 3.
     */
    public int getCharterParcelBwCount() {
        int count = 0;
        if (isCharterActive) {
            ++count;
        }
        if (isParcelActive) {
            ++count;
        }
        if (isBwActive) {
            ++count;
        }
        return count;
    }

    /**
     * Counts every flag except bus, so the result is 0 to 5.
     */
    public int getFullTabCount() {
        int count = 0;
        if (isTaxiActive) {
            ++count;
        }
        if (isAirActive) {
            ++count;
        }
        if (isCharterActive) {
            ++count;
        }
        if (isParcelActive) {
            ++count;
        }
        if (isBwActive) {
            ++count;
        }
        return count;
    }

    /**
     * Counts the parcel and Bw flags, giving 0 to 2.
     */
    public int getParcelBwCount() {
        int count = 0;
        if (isParcelActive) {
            ++count;
        }
        if (isBwActive) {
            ++count;
        }
        return count;
    }

    /**
     * Returns 1 when parcel is active and 0 otherwise.
     */
    public int getParcelFlag() {
        return isParcelActive ? 1 : 0;
    }

    /**
     * Returns 0 whatever the flags hold.
     */
    public int getDefaultTabCount() {
        return 0;
    }

    /**
     * Counts air, charter, parcel and Bw, leaving out taxi and bus, so the result is 0 to 4.
     */
    public int getAirTabCount() {
        int count = 0;
        if (isAirActive) {
            ++count;
        }
        if (isCharterActive) {
            ++count;
        }
        if (isParcelActive) {
            ++count;
        }
        if (isBwActive) {
            ++count;
        }
        return count;
    }

    /**
     * Keys are the same service codes that createTabView and setupTabs use (1, 5, 10, 12, 15, 20),
     * so a caller can look up a tab's flag from its code.
     */
    public HashMap<Integer, Boolean> getTabFlagMap() {
        HashMap<Integer, Boolean> map = new HashMap<>();
        map.put(1, isParcelActive);
        map.put(5, isBwActive);
        map.put(10, isCharterActive);
        map.put(12, isAirActive);
        map.put(15, isTaxiActive);
        map.put(20, isBusActive);
        return map;
    }

    /**
     * Builds the CalendarDay for today in the configured calendar, with its day number, weekday
     * index and today flag set. Returns null when any step throws.
     */
    public CalendarDay getTodayCalendarDay() {
        try {
            CalendarHelper.init(this);
            CalendarType type = CalendarHelper.getCalendarType();
            PersianDate today = CalendarConverter.getToday(type);
            // Moves to a 0-based month. For months 1 to 12 the division adds nothing to the year
            // and the modulo leaves the month as it is; the negative branch only corrects values
            // below zero.
            int month = today.getMonth() - 1;
            int year = today.getYear() + (month) / 12;
            int monthNo = month % 12;
            if (monthNo < 0) {
                year -= 1;
                monthNo += 12;
            }
            int toMonth = monthNo + 1;
            // The month length is the day number of the next month's first day minus this month's
            // first. For month 12 the next month is month 1 of the following year.
            long startMillis = CalendarConverter.toJulianDay(CalendarConverter.createDate(type, year, toMonth, 1));
            int toYear = toMonth == 12 ? year + 1 : year;
            int toMonth2 = toMonth == 12 ? 1 : toMonth + 1;
            int monthDays = (int) (CalendarConverter.getJulianDay(type, toYear, toMonth2, 1) - startMillis);
            int days = 0;
            int weekIndex = CalendarConverter.getDayOfWeek(startMillis);
            long todayMillis = CalendarConverter.getTodayJulianDay();
            // Walks the month one day at a time from its first day, stepping the weekday index 0
            // to 6 and back to 0, until the day number equals today's. For example, if the 1st
            // falls on index 5 and today is the 4th, the result carries weekday index 1.
            while (days < monthDays) {
                CalendarDay info = new CalendarDay(year, toMonth, days + 1);
                long dayMillis = days + startMillis;
                info.setJulianDay(dayMillis);
                info.setDayOfWeek(weekIndex);
                if (dayMillis == todayMillis) {
                    info.setToday(true);
                    return info;
                }
                if (++weekIndex == 7) {
                    weekIndex = 0;
                }
                ++days;
            }
        } catch (Exception ex) {
        }
        // Reached when an exception is thrown or no day of the month matches today.
        return null;
    }

    /**
     * Width in pixels of the default display, as reported by Display.getWidth.
     */
    public int getScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Hides the soft keyboard for the focused view. If nothing has focus, a new unattached View is
     * used so the call still has a view to read a token from. Errors are swallowed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view == null) {
                view = new View(this);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Finishes every activity in this task's affinity, starts the launcher intent again, then ends
     * the process with System.exit. Any exception leaves the app running as it was.
     */
    public void restartApp() {
        try {
            Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            finishAffinity();
            startActivity(mStartActivity);
            System.exit(0);
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the stored user through UserDao into the static config shared by all screens.
     */
    public void initConfig() {
        config = new UserDao(this).getUser();
    }

    /**
     * Reads the service flags from settings. Each flag is read inside its own try block, so a
     * failed read leaves that one flag as it was and the others are still read.
     */
    public void loadActiveFlags() {
        try {
            // A fresh PrefsHelper replaces the static one, so later getters use this instance.
            settings = new PrefsHelper();
            String isActiveBW = settings.getString(getApplicationContext(), "keyIsActiveBW");
            if (isActiveBW != null && isActiveBW.equalsIgnoreCase("true")) {
                isBwActive = true;
            } else {
                isBwActive = false;
            }
        } catch (Exception ex) {
        }

        try {
            String cur = settings.getString(getApplicationContext(), "keyIsActiveParcel");
            if (cur != null && cur.equalsIgnoreCase("true")) {
                isParcelActive = true;
            } else {
                isParcelActive = false;
            }
        } catch (Exception ex) {
        }

        try {
            String cur = settings.getString(getApplicationContext(), "IsActiveTaxi");
            if (cur != null && cur.equalsIgnoreCase("true")) {
                isTaxiActive = true;
            } else {
                isTaxiActive = false;
            }
        } catch (Exception ex) {
        }

        try {
            String cur = settings.getString(getApplicationContext(), "IsActiveTicket");
            if (cur != null && cur.equalsIgnoreCase("true")) {
                isBusActive = true;
            } else {
                isBusActive = true;
            }
        } catch (Exception ex) {
        }

        try {
            String cur = settings.getString(getApplicationContext(), "IsActiveCharter");
            if (cur != null && cur.equalsIgnoreCase("true")) {
                isCharterActive = true;
            } else {
                isCharterActive = true;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Offers to update the app. The neutral "update" button opens the store page through rateApp,
     * and the positive "continue" button just dismisses. The dialog can be cancelled.
     */
    public void showUpdateAppDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Only the neutral button does anything; the positive button and cancel fall
                // through.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    rateApp();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.updateAppHint));
        builder.setPositiveButton(getStringRes(R.string.continues), listener);
        builder.setNeutralButton(getStringRes(R.string.update), listener);

        Dialog dialog = builder.create();
        dialog.show();

        Typeface typeFace = AppController.getInstance().getFont(0);
        if (typeFace != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(typeFace);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(typeFace);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            button = (Button) dialog.getWindow().findViewById(android.R.id.button3);
            button.setTypeface(typeFace);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }

    }

    /**
     * Same flow as showUpdateAppDialog with the error text, and a cancel button in place of
     * continue.
     */
    public void showUpdateErrorDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    rateApp();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.updateAppError));
        builder.setPositiveButton(getStringRes(R.string.cancel), listener);
        builder.setNeutralButton(getStringRes(R.string.update), listener);

        Dialog dialog = builder.create();
        dialog.show();

        Typeface typeFace = AppController.getInstance().getFont(0);
        if (typeFace != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(typeFace);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(typeFace);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            button = (Button) dialog.getWindow().findViewById(android.R.id.button3);
            button.setTypeface(typeFace);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }

    }

    /**
     * True when the stored switch type is "2" or "3", compared ignoring case. A missing value
     * raises NullPointerException, which is caught, so the method returns false.
     */
    public boolean isSwitchTypeTwoOrThree() {
        boolean ret = false;
        try {

            String type = settings.getString(this, "keyTypeOfSwitchBeatWeenPageLink");
            if (type.equalsIgnoreCase("2") || type.equalsIgnoreCase("3")) {
                ret = true;
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * True for stored type "1" or "3". The value "3" makes both this and isSwitchTypeTwoOrThree
     * return true.
     */
    public boolean isSwitchTypeOneOrThree() {
        boolean ret = false;
        try {

            String type = settings.getString(this, "keyTypeOfSwitchBeatWeenPageLink");
            if (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("3")) {
                ret = true;
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * The store name comes from the shopName resource, so which store opens is set by resources,
     * not by code.
     */
    public void rateApp() {
        openStoreApp(getStringRes(R.string.shopName));
    }

    /**
     * Inflates one tab header and picks its icon by service code; a code not listed leaves the
     * icon text as the layout sets it. setupTabs passes the same codes.
     */
    public View createTabView(String str, int serviceFlag) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.activity_tab_header, null);
        TextViewSpecial tabTextView = (TextViewSpecial) tabView.findViewById(R.id.tabName);
        tabTextView.setText(str);
        TextViewFontIcon tabIconTextView = (TextViewFontIcon) tabView.findViewById(R.id.tabIcon);
        if (serviceFlag == 1) {
            tabIconTextView.setText(getStringRes(R.string.stringTabPacketIcon));
        } else if (serviceFlag == 5) {
            tabIconTextView.setText(getStringRes(R.string.stringTabInWayIcon));
        } else if (serviceFlag == 10) {
            tabIconTextView.setText(getStringRes(R.string.stringTabCharterIcon));
        } else if (serviceFlag == 12) {
            tabIconTextView.setText(getStringRes(R.string.stringTabAirIcon));
        } else if (serviceFlag == 15) {
            tabIconTextView.setText(getStringRes(R.string.stringTabTaxiIcon));
        } else if (serviceFlag == 20) {
            tabIconTextView.setText(getStringRes(R.string.stringTabBusIcon));
        }

        // Decides layout by the number of active services: up to 3 shows icon and text, 4 hides
        // the icon, and 5 or more also shrinks the text to the micro size.
        if (countActiveTabs() <= 3) {
            tabIconTextView.setVisibility(View.VISIBLE);
            tabTextView.setVisibility(View.VISIBLE);
        } else if (countActiveTabs() == 4) {
            tabIconTextView.setVisibility(View.GONE);
            tabTextView.setVisibility(View.VISIBLE);
        } else if (countActiveTabs() >= 5) {
            tabIconTextView.setVisibility(View.GONE);
            tabTextView.setVisibility(View.VISIBLE);
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_micro_tin));
        }
        return tabView;
    }

    /**
     * Rounds to a whole number and groups thousands, for example 1234567.0 gives "1,234,567" in an
     * English locale. The separator follows the default locale and fractions are dropped by
     * rounding.
     */
    public String formatThousands(double amount) {
        DecimalFormat f = new DecimalFormat("#,###");
        return f.format(amount);
    }

    /**
     * Hides the keyboard using the given field's window token. A null field throws inside the try
     * and is ignored.
     */
    public void hideKeyboardFor(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Searches tickets for the route on a "year/month/day" date and reports through the callback.
     * If trips exist, onTripsAvailable runs directly, or after showBookingConfirm when needConfirm
     * is set. If no trips exist, onFinish runs. A network error calls onTimeout. A parse or setup
     * exception reaches no callback.
     */
    public void checkAndShowAvailability(final PaymentCallback callback, final boolean needConfirm, final String date, final String originName, final String destName) {

        try {
            String[] monthYearTitle = getResources().getStringArray(ResourceIds.month_year);
            String[] weekDays = getResources().getStringArray(ResourceIds.week_days);
            // The date must split into three numeric parts on "/"; a bad part makes
            // Integer.parseInt throw and the method ends silently.
            String[] arrDate = date.split("/");
            CalendarHelper.init(this);
            CalendarType type = CalendarHelper.getCalendarType();
            PersianDate today = CalendarConverter.createDate(type, Integer.parseInt(arrDate[0]), Integer.parseInt(arrDate[1]), Integer.parseInt(arrDate[2]));
            // Day number of the requested date, passed to the callback as baseJulianDay.
            final long baseJulianDay = CalendarConverter.toJulianDay(today);
            // Missing or non-numeric setting gives 0 through parseIntSafe.
            int deltaHour = parseIntSafe(settings.getString(this, "KeyCheckServicesUntilHourLater"));
            PersianDate beforeDate = null;
            // The day-of-month plus the configured hour value is compared with 24. For example,
            // day 20 with value 6 gives 26, which exceeds 24, so the following day is used; day 10
            // with value 6 keeps the requested date.
            if (parseIntSafe(arrDate[2]) + deltaHour > 24) {
                beforeDate = CalendarConverter.createDate(type, Integer.parseInt(arrDate[0]), Integer.parseInt(arrDate[1]), Integer.parseInt(arrDate[2]) + 1);
                // Month rollover depends on the day just built. Months up to 6 roll on day 31,
                // months above 11 roll into month 1 of the next year on day 29, and the rest roll
                // on day 30.
                if (beforeDate.getMonth() <= 6) {
                    if (parseIntSafe(arrDate[2]) == 31) {
                        beforeDate = CalendarConverter.createDate(type, Integer.parseInt(arrDate[0]), Integer.parseInt(arrDate[1]) + 1, 1);
                    }
                } else if (beforeDate.getMonth() > 11) {
                    if (parseIntSafe(arrDate[2]) == 29) {
                        beforeDate = CalendarConverter.createDate(type, Integer.parseInt(arrDate[0]) + 1, 1, 1);
                    }
                } else {
                    if (parseIntSafe(arrDate[2]) == 30) {
                        beforeDate = CalendarConverter.createDate(type, Integer.parseInt(arrDate[0]), Integer.parseInt(arrDate[1]) + 1, 1);
                    }
                }
            } else {
                beforeDate = today;
            }
            final long julianDay = CalendarConverter.toJulianDay(beforeDate);
            // HTML label of the chosen day: weekday name, day, month title and year, each in a
            // span. Month titles are indexed from 0, so month 1 reads element 0.
            String local = "<span>" + weekDays[beforeDate.getWeekday() % 7] + "</span> " + "<span>" + beforeDate.getDay() + "</span> " + "<span>" + monthYearTitle[beforeDate.getMonth() - 1] + "</span> " + "<span>" + beforeDate.getYear() + "</span>";
            final String dayTitle = local;

            TicketSearchRequest.SearchCallback callbackSearch = new TicketSearchRequest.SearchCallback() {

                @Override
                public void onTicketsFound(TicketList list) {
                    // An empty result list is treated the same as "no service" and ends with
                    // onFinish.
                    if (list.size() > 0) {
                        if (needConfirm) {
                            // Both millisecond values are passed on: julianDay for the possibly
                            // shifted day and baseJulianDay for the requested day.
                            showBookingConfirm(callback, originName, destName, date, dayTitle, julianDay, baseJulianDay);
                        } else {
                            callback.onTripsAvailable(originName, destName, date, dayTitle, julianDay, baseJulianDay);
                        }
                    } else {
                        // Called when the search returns no tickets, so the caller can stop any
                        // waiting state.
                        callback.onFinish();
                    }
                }

                @Override
                public void onError(VolleyError netError) {
                    // Any Volley error is reported as a timeout, whatever its cause.
                    callback.onTimeout();
                }
            };

            // The two false arguments are fixed for this availability check; the search answers on
            // callbackSearch.
            new TicketSearchRequest().search(this, callbackSearch, originName, destName, date, false, false);

        } catch (Exception ex) {
        }

    }

    /**
     * Sends identity details for a booking by posting the work 10 ms later on a Handler for the
     * calling thread's looper. The identity IDs come from the "IdentityIDs" setting, and any
     * exception in the send is swallowed.
     */
    protected void submitIdentityRequest(
            final String level, final String mobile, final String nationalOrPassportCode, final boolean gender, final int chairCount,
            final String companyName, final String originName, final String destName, final String dateMove, final String timeMove, final String ticketCode,
            final String talrilorOrderCode, final String originCode, final String destCode, final String email, final String fullName, final String discountCode) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    String keyIdentityIDs = settings.getString(BaseActivity.this, "IdentityIDs");
                    // "android" is passed in a fixed position, so the argument order here must
                    // match IdentitySender.prepareIdentity exactly.
                    new IdentitySender().prepareIdentity(BaseActivity.this, keyIdentityIDs, level, mobile, nationalOrPassportCode, gender, chairCount, companyName
                            , originName, destName, dateMove, timeMove, ticketCode, talrilorOrderCode, "android", originCode, destCode, fullName, discountCode, email);
                } catch (Exception ex) {
                }
            }
        }, 10);

    }

    /**
     * Shortcut for requesting permissions with no explanation dialog.
     */
    protected void requestPermissions(String[] permissions, BooleanCallback callback) {
        requestPermissionsWithRationale(permissions, callback, null);
    }

    /**
     * Stores the callback, then on API 23 and above either asks the system straight away or shows
     * the rationale first. The callback is only invoked with true; a denial never calls it.
     */
    protected void requestPermissionsWithRationale(String[] permissions, BooleanCallback callback, String rationale) {
        permissionCallback = callback;
        // Below API 23 permissions are granted at install, so the callback fires at once with
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingPermissions = permissions;
            if (rationale == null) {
                // Request code 1000 is the only code onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, permissions, 1000);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(rationale);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads pendingPermissions when OK is pressed, not when the dialog was
                        // built, so a request made in between changes what is asked for.
                        ActivityCompat.requestPermissions(BaseActivity.this, pendingPermissions, 1000);
                    }
                });
                builder.show();
            }
        } else {
            // The callback may be null, in which case nothing is reported.
            if (permissionCallback != null) {
                permissionCallback.onResult(true);
            }
        }
    }

    /**
     * False for null or empty input; otherwise the whole text must match the platform email
     * pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Below API 23 this always returns true. Otherwise it returns false at the first permission
     * not granted, and an empty array returns true.
     */
    protected boolean hasPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Subtracts a number of minutes from a date and time and returns the new date and time as
     * {date, time}. The inputs come back unchanged if parsing throws. A result of exactly 0
     * minutes takes the wrap branch, giving "24:00" on the previous date.
     */
    public String[] computeCancelDeadline(String date, String time, String minutesBefore) {
        String[] arr = {date, time};
        try {
            String[] dates = date.split("/");
            CalendarHelper.init(this);
            PersianDate pDate = CalendarConverter.createDate(CalendarHelper.getCalendarType(), Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
            // One day before the given day: the previous day. It is used
            // only when the subtraction wraps past midnight.
            PersianDate endDate = CalendarConverter.fromJulianDay(CalendarType.SHAMSI, CalendarConverter.toJulianDay(pDate) - 1);
            int time1Min = parseTimeToMinutes(time);
            int time2Min = parseIntSafe(minutesBefore);
            // Subtracts minutesBefore from the time. Example: "01:10" with minutesBefore "90" gives
            // -20, then adds 1440 for 1420, shown as "23:40" on the previous day.
            int allTimeMin = time1Min - time2Min;
            // The positive branch keeps the original date string and only zero-pads the hour and
            // minute, for example 610 minutes gives "10:10".
            if (allTimeMin > 0) {
                int H = allTimeMin / 60;
                int m = allTimeMin % 60;
                arr[1] = (H >= 10 ? H : ("0" + H)) + ":" + (m >= 10 ? m : ("0" + m));
            } else {
                // wraps into the previous day
                allTimeMin += 60 * 24;
                int H = allTimeMin / 60;
                int m = allTimeMin % 60;
                arr[1] = (H >= 10 ? H : ("0" + H)) + ":" + (m >= 10 ? m : ("0" + m));
                arr[0] = endDate.getYear() + "/" + (endDate.getMonth() + 1 > 10 ? ("" + endDate.getMonth()) : ("0" + endDate.getMonth())) + "/" + (endDate.getDay() >= 10 ? endDate.getDay() : ("0" + endDate.getDay()));
            }

        } catch (Exception ex) {
        }
        // Index 0 holds the date and index 1 holds the time.
        return arr;
    }

    /**
     * Asks for the keyboard implicitly, so the system may decline. Errors are ignored.
     */
    public void showKeyboardFor(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
        }
    }

    /**
     * The View argument is unused, so this can serve as an XML onClick target or be called with
     * null, as setupCloseButton does.
     */
    public void closePage(View view) {
        finish();
    }

    /**
     * Converts a Shamsi "year/month/day" date and "HH:mm" time to Unix seconds. The date is parsed
     * at local midnight, and then hours*3600 + minutes*60 is added; for example "08:30" adds
     * 30600. A date parse failure returns 0.
     */
    public long toTimestamp(String date, String time) {
        long timestamp = 0;
        try {
            String dat;
            String[] dateParts = date.split("/");
            PersianDate pDate = CalendarConverter.createDate(CalendarType.SHAMSI, Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
            // Same day number, read back as a Gregorian date so SimpleDateFormat can parse it.
            PersianDate endDate = CalendarConverter.fromJulianDay(CalendarType.GREGORIAN, CalendarConverter.toJulianDay(pDate));
            dat = endDate.getYear() + "-" + (endDate.getMonth() < 10 ? ("0" + endDate.getMonth()) : endDate.getMonth()) + "-" + endDate.getDay();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date mDate = sdf.parse(dat);
            timestamp = mDate.getTime();
            // Milliseconds become seconds before the time of day is added.
            timestamp = timestamp / 1000;
            // If the time cannot be split, the exception is caught after the date part is set, so
            // the result is midnight of that day.
            int newMin = parseIntSafe(time.split(":")[0]) * 60 * 60;
            newMin += parseIntSafe(time.split(":")[1]) * 60;
            timestamp += newMin;
        } catch (Exception ex) {
        }
        return timestamp;
    }

    /**
     * Shows a one-button message. With finishAfter, the dialog cannot be cancelled and OK finishes
     * the activity; without it, OK only dismisses.
     */
    public void showBlockingMessage(String message, final boolean finishAfter) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (which == DialogInterface.BUTTON_POSITIVE && finishAfter) {
                    finish();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getStringRes(R.string.ok), listener);
        Dialog dialog = builder.create();
        // Only finishAfter locks the dialog; otherwise back or an outside tap dismisses it without
        // finishing.
        if (finishAfter) {
            dialog.setCancelable(false);
        }
        dialog.show();
        Typeface typeFace = AppController.getInstance().getFont(0);
        if (typeFace != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(typeFace);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button button = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(typeFace);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Same as showBlockingMessage but always cancelable, so cancelling with finishAfter set skips
     * finish().
     */
    public void showMessage(String message, final boolean finishAfter) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (which == DialogInterface.BUTTON_POSITIVE && finishAfter) {
                    finish();
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getStringRes(R.string.ok), listener);
        Dialog dialog = builder.create();
        dialog.show();
        Typeface typeFace = AppController.getInstance().getFont(0);
        if (typeFace != null) {
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(typeFace);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            Button button = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(typeFace);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Plain lookup of a string resource; an unknown id throws the resources exception.
     */
    public String getStringRes(int resid) {
        return getResources().getString(resid);
    }

    /**
     * Adds one tab for each active service in a fixed order: parcel, Bw, charter, air, taxi, bus.
     * Tab positions therefore shift with the flags, and callers must map a position back to a
     * service through that order. The layout must exist, or tabLayout.newTab throws
     * NullPointerException.
     */
    public TabLayout setupTabs(int tabLayId) {
        TabLayout tabLayout = (TabLayout) findViewById(tabLayId);
        if (isParcelActive) {
            TabLayout.Tab tabPacket = tabLayout.newTab();
            tabPacket.setCustomView(createTabView(getStringRes(R.string.stringTabPacketCaption), 1));
            tabLayout.addTab(tabPacket);
        }
        if (isBwActive) {
            TabLayout.Tab tabWay = tabLayout.newTab();
            tabWay.setCustomView(createTabView(getStringRes(R.string.stringTabInWayCaption), 5));
            tabLayout.addTab(tabWay);
        }
        if (isCharterActive) {
            TabLayout.Tab tabCharter = tabLayout.newTab();
            tabCharter.setCustomView(createTabView(getStringRes(R.string.stringTabCharterCaption), 10));
            tabLayout.addTab(tabCharter);
        }
        if (isAirActive) {
            TabLayout.Tab tabAir = tabLayout.newTab();
            tabAir.setCustomView(createTabView(getStringRes(R.string.stringTabAirCaption), 12));
            tabLayout.addTab(tabAir);
        }
        if (isTaxiActive) {
            TabLayout.Tab tabTaxi = tabLayout.newTab();
            tabTaxi.setCustomView(createTabView(getStringRes(R.string.stringTabTaxiCaption), 15));
            tabLayout.addTab(tabTaxi);
        }
        if (isBusActive) {
            TabLayout.Tab tabBus = tabLayout.newTab();
            tabBus.setCustomView(createTabView(getStringRes(R.string.stringTabBusCaption), 20));
            tabLayout.addTab(tabBus);
        }
        return tabLayout;
    }

    /**
     * Parses the string as a double before grouping; null or non-numeric text throws, since
     * nothing here catches it.
     */
    public String formatNumberString(String str) {
        return formatThousands(Double.parseDouble(str));
    }

    /**
     * Every failure, including null and "12a", returns 0, so callers cannot tell "0" from bad
     * input.
     */
    public int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Checks the permissions again instead of reading grantResults, so the callback fires only
     * when every pending permission is now granted. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1000: {

                if (hasPermissions(pendingPermissions)) {
                    if (permissionCallback != null) {
                        permissionCallback.onResult(true);
                    }
                }
                return;
            }
        }
    }

    /**
     * Maps a bus service error code to a message resource after trimming. Codes without a branch,
     * such as -24 or -30, become "Error " followed by the code.
     */
    public String getBusApiErrorMessage(String message) {

        String strRet = message.trim();
        if (strRet.equalsIgnoreCase("0")) {
            strRet = getStringRes(R.string.error_bus_api_0);
        } else if (strRet.equalsIgnoreCase("-1")) {
            strRet = getStringRes(R.string.error_bus_api_1);
        } else if (strRet.equalsIgnoreCase("-2")) {
            strRet = getStringRes(R.string.error_bus_api_2);
        } else if (strRet.equalsIgnoreCase("-3")) {
            strRet = getStringRes(R.string.error_bus_api_3);
        } else if (strRet.equalsIgnoreCase("-4")) {
            strRet = getStringRes(R.string.error_bus_api_4);
        } else if (strRet.equalsIgnoreCase("-5")) {
            strRet = getStringRes(R.string.error_bus_api_5);
        } else if (strRet.equalsIgnoreCase("-6")) {
            strRet = getStringRes(R.string.error_bus_api_6);
        } else if (strRet.equalsIgnoreCase("-7")) {
            strRet = getStringRes(R.string.error_bus_api_7);
        } else if (strRet.equalsIgnoreCase("-8")) {
            strRet = getStringRes(R.string.error_bus_api_8);
        } else if (strRet.equalsIgnoreCase("-9")) {
            strRet = getStringRes(R.string.error_bus_api_9);
        } else if (strRet.equalsIgnoreCase("-10")) {
            strRet = getStringRes(R.string.error_bus_api_10);
        } else if (strRet.equalsIgnoreCase("-11")) {
            strRet = getStringRes(R.string.error_bus_api_11);
        } else if (strRet.equalsIgnoreCase("-12")) {
            strRet = getStringRes(R.string.error_bus_api_12);
        } else if (strRet.equalsIgnoreCase("-13")) {
            strRet = getStringRes(R.string.error_bus_api_13);
        } else if (strRet.equalsIgnoreCase("-14")) {
            strRet = getStringRes(R.string.error_bus_api_14);
        } else if (strRet.equalsIgnoreCase("-15")) {
            strRet = getStringRes(R.string.error_bus_api_15);
        } else if (strRet.equalsIgnoreCase("-16")) {
            strRet = getStringRes(R.string.error_bus_api_16);
        } else if (strRet.equalsIgnoreCase("-17")) {
            strRet = getStringRes(R.string.error_bus_api_17);
        } else if (strRet.equalsIgnoreCase("-18")) {
            strRet = getStringRes(R.string.error_bus_api_18);
        } else if (strRet.equalsIgnoreCase("-19")) {
            strRet = getStringRes(R.string.error_bus_api_19);
        } else if (strRet.equalsIgnoreCase("-20")) {
            strRet = getStringRes(R.string.error_bus_api_20);
        } else if (strRet.equalsIgnoreCase("-21")) {
            strRet = getStringRes(R.string.error_bus_api_21);
        } else if (strRet.equalsIgnoreCase("-22")) {
            strRet = getStringRes(R.string.error_bus_api_22);
        } else if (strRet.equalsIgnoreCase("-23")) {
            strRet = getStringRes(R.string.error_bus_api_23);
        } else if (strRet.equalsIgnoreCase("-26")) {
            strRet = getStringRes(R.string.error_bus_api_26);
        } else if (strRet.equalsIgnoreCase("-27")) {
            strRet = getStringRes(R.string.error_bus_api_27);
        } else if (strRet.equalsIgnoreCase("-28")) {
            strRet = getStringRes(R.string.error_bus_api_28);
        } else if (strRet.equalsIgnoreCase("-29")) {
            strRet = getStringRes(R.string.error_bus_api_29);
        } else if (strRet.equalsIgnoreCase("-31")) {
            strRet = getStringRes(R.string.error_bus_api_31);
        } else if (strRet.startsWith("-32")) {
            strRet = getStringRes(R.string.error_bus_api_32).replace("nationalcodes", strRet.split(";")[1]);
        } else {
            strRet = "Error " + strRet;
        }
        return strRet;
    }

    /**
     * Picks a carrier by the number of dashes in the string: 2 gives Nira, 5 gives Sepand, and any
     * other count, including 1, gives Wecan. The enum name comes back in lower case.
     */
    public String getBankName(String str) {

        CarrierCompany com;
        if (countChar(str, '-') != 1) {
            if (countChar(str, '-') == 2) {
                com = CarrierCompany.Nira;
            } else if (countChar(str, '-') == 5) {
                com = CarrierCompany.Sepand;
            } else {
                com = CarrierCompany.Wecan;
            }
        } else {
            com = CarrierCompany.Wecan;
        }

        return com.toString().toLowerCase();
    }

    /**
     * Rejects anything not 10 characters long and the ten repeated-digit codes. Otherwise it runs
     * the check-digit test. A non-digit character makes Integer.parseInt throw out of the method.
     */
    public boolean isValidNationalCode(String nationalCode) {
        boolean isValidCode = false;
        if (
                nationalCode.length() == 10
                        && !nationalCode.equalsIgnoreCase("1111111111")
                        && !nationalCode.equalsIgnoreCase("0000000000")
                        && !nationalCode.equalsIgnoreCase("2222222222")
                        && !nationalCode.equalsIgnoreCase("3333333333")
                        && !nationalCode.equalsIgnoreCase("4444444444")
                        && !nationalCode.equalsIgnoreCase("5555555555")
                        && !nationalCode.equalsIgnoreCase("6666666666")
                        && !nationalCode.equalsIgnoreCase("7777777777")
                        && !nationalCode.equalsIgnoreCase("8888888888")
                        && !nationalCode.equalsIgnoreCase("9999999999")
        ) {
            // weighted sum of the first nine digits, checked modulo 11 against the last digit
            int t1, t2, t3, t4, t5, t6, t7, t8, t9, t0, last;
            // The last character is the check digit compared with the remainder below.
            int i = Integer.parseInt(String.valueOf(nationalCode.charAt(9)));
            t0 = Integer.parseInt(String.valueOf(nationalCode.charAt(0))) * 10;
            t1 = Integer.parseInt(String.valueOf(nationalCode.charAt(1))) * 9;
            t2 = Integer.parseInt(String.valueOf(nationalCode.charAt(2))) * 8;
            t3 = Integer.parseInt(String.valueOf(nationalCode.charAt(3))) * 7;
            t4 = Integer.parseInt(String.valueOf(nationalCode.charAt(4))) * 6;
            t5 = Integer.parseInt(String.valueOf(nationalCode.charAt(5))) * 5;
            t6 = Integer.parseInt(String.valueOf(nationalCode.charAt(6))) * 4;
            t7 = Integer.parseInt(String.valueOf(nationalCode.charAt(7))) * 3;
            t8 = Integer.parseInt(String.valueOf(nationalCode.charAt(8))) * 2;
            last = t0 + t1 + t2 + t3 + t4 + t5 + t6 + t7 + t8;
            int divide = last / 11;
            int rem = last - (divide * 11);
            // For remainders 0 and 1 the check digit must equal the remainder; otherwise it must
            // equal 11 minus the remainder. For example, "123456789" gives 210, remainder 1, so
            // "1234567891" passes.
            if ((rem == 0 && rem == i) || (rem == 1 && i == 1) || ((rem > 1) && (i == (11 - rem)))) {
                isValidCode = true;
            }
        }
        return isValidCode;
    }

    /**
     * Converts Persian digits to Latin and trims, then requires exactly 10 characters. The pattern
     * rejects a code whose first four characters are the same digit and limits which digits may
     * appear in each position.
     */
    public boolean isValidNumericCode(String str) {

        str = PersianNumberUtils.toLatinDigits(str).trim();
        if (str.length() != 10) {
            return false;
        }
        if (!str.matches("(?!(\\d)\\1{3})[13-9]{4}[1346-9][013-9]{5}")) {
            return false;
        }

        return true;
    }

    /**
     * Posts requestFocus 1 ms later, so it runs after the current message, such as layout, has
     * finished. Errors are ignored.
     */
    public void setFocus(final View view) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    view.requestFocus();
                }
                catch(Exception ex)
                {}
            }
        }, 1);
    }

    /**
     * Delegates with finishAfter false, so the dialog can be cancelled and does not close the
     * screen.
     */
    public void showErrorDialog(String message) {
        showBlockingMessage(message, false);
    }

    /**
     * Same as showErrorDialog but through showMessage.
     */
    public void showInfoDialog(String message) {
        showMessage(message, false);
    }

    /**
     * Shows an error-colored snackbar on the activity's root content view.
     */
    public void showSnackbarError(String message) {
        SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), message, getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
    }

    /**
     * Returns only the hour part of "HH:mm"; a bad or missing part gives 0.
     */
    public int getHoursFromTime(String time) {
        int hours = 0;
        try {
            hours += parseIntSafe(time.split(":")[0]);
        } catch (Exception ex) {
        }
        return hours;
    }

    /**
     * Opens the app's store page. "google" tries the store URI with task flags and, if no activity
     * handles it, falls back to the web page. The next branch sends a plain VIEW intent, and any
     * other name pins the intent to the package from stringScoreAppPackageName. A failure shows a
     * snackbar.
     */
    public void openStoreApp(String name) {
        try {
            Intent intent;
            // The name is compared ignoring case.
            if (name.equalsIgnoreCase("google")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStringRes(R.string.stringScoreAppUri) + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // Reached only when the first intent found no handler; it is then started by
                    // the shared startActivity call below.
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                }
            } else if (name.equalsIgnoreCase("myket")) {
                //myket
                intent = new Intent();
                // No package is set here, so the system picks any app that handles the URI.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getStringRes(R.string.stringScoreAppUri) + getPackageName()));
            } else {
                // Restricting the intent to one package makes startActivity throw if that app is
                // missing, which ends in the snackbar.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getStringRes(R.string.stringScoreAppUri) + getPackageName()));
                intent.setPackage(getStringRes(R.string.stringScoreAppPackageName));
            }
            startActivity(intent);
        } catch (Exception ex) {
            // Any failure to start the intent ends up here, including ActivityNotFoundException
            // for the web fallback.
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringAppErrorInstall), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
        }
    }

    /**
     * Wires the closePage icon to finish the activity. Layouts without that view throw
     * NullPointerException, which is caught and ignored.
     */
    public void setupCloseButton() {
        try {
            TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
            closePage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closePage(null);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Width in dp divided by 180, truncated. For example, 1080 px at density 3 is 360 dp, giving 2
     * columns. Screens narrower than 180 dp give 0, so callers must handle zero.
     */
    public int getColumnCount() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columnCount = (int) (dpWidth / 180.0f);
        return columnCount;
    }

}
