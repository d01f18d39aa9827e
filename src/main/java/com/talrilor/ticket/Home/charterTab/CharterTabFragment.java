/*
 * Drives the charter-bus search form: trip type, source and destination, going and return
 * date-time, and bus choice. Taps on the form are forwarded to the host HomeActivity, which opens
 * the pickers. The chosen values come back through the public setters, which store them in fields
 * and redraw the matching views. tripState, the two CalendarDay objects, the time labels and
 * busSelection are the shared state that the view updaters, validateAndSearch and the confirm
 * dialog all read. onCreateView must run first, because every setter and updater dereferences
 * views and dates it assigns; validateAndSearch checks the fields and only then opens the confirm
 * dialog that starts CharterUserInfoActivity.
 */
package com.talrilor.ticket.Home.charterTab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bazargah.app.android.R;
import com.talrilor.ticket.CharterUserInfo.CharterUserInfoActivity;
import com.talrilor.ticket.CharterUserInfo.CharterUserParams;
import com.talrilor.ticket.Home.Charter.BusChoose.BusType;
import com.talrilor.ticket.Home.Charter.BusChoose.CharterBusChooseActivity;
import com.talrilor.ticket.Home.Charter.BusChoose.CharterBusParams;
import com.talrilor.ticket.Home.Charter.BusChoose.CharterModelType;
import com.talrilor.ticket.Home.Charter.CharterChooseDate.CharterDateParams;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.Home.charterTab.TripType;

import calendar.convert.CalendarUtils;
import calendar.convert.DateTimeFields;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarHelper;
import app.prefs.PrefsHelper;

import java.util.Calendar;

public class CharterTabFragment extends Fragment
{
    /**
     * Host activity, cast from getActivity() in onCreateView; used for navigation, resource and
     * string lookups, hour parsing and the service availability check.
     */
    private HomeActivity homeActivity;

    private View rootView;

    /**
     * Guards swaps: set by the swap button click and cleared at the end of swapSourceDestination's
     * try block, so a second tap is ignored while one is in progress.
     */
    private boolean searchInProgress = false;
    /**
     * Starts as None and changes only through the three segment clicks; it drives the segment
     * colors, whether the return-date picker opens, which validation rules apply, and the trip
     * type string sent on.
     */
    private TripType tripState = TripType.None;

    /**
     * Looked up lazily in validateAndSearch, the first time a search is attempted with no trip
     * type chosen.
     */
    private View transparentTypes;

    private TextViewSpecial sourceText;
    /**
     * Id paired with the displayed source name; the text is for display, and both are passed to
     * the city search and to CharterUserParams.
     */
    private String sourceId;

    private TextViewSpecial sourceHint;
    private TextViewSpecial destinationHint;
    private TextViewSpecial destinationText;
    private String destinationId;
    private ImageView swapButton;

    private LinearLayout goingLayout;
    private TextViewSpecial goingText;

    private LinearLayout goingBackingLayout;
    private TextViewSpecial goingBackingText;

    private LinearLayout goingBackingFreeLayout;
    private TextViewSpecial goingBackingFreeText;

    /**
     * Resolved in onCreateView before the first updateTripState call; every color change in the
     * tint and reset helpers reads these.
     */
    private int blueColor;
    private int whiteColor;
    private int grayDarkColor;
    private int grayColor;

    private TextViewFontIcon backingDateIcon;
    private TextViewSpecial backingDateCaption;
    private TextViewSpecial backingDateMonth;
    private TextViewFontIcon backingDateMonthIcon;
    private TextViewSpecialPersianNumber backingDateDay;
    private TextViewSpecialPersianNumber backingDateWeekDay;

    /**
     * monthNames is indexed by month minus one and weekDayNames by CalendarDay.getDayOfWeek().
     */
    private String[] monthNames,weekDayNames;

    /**
     * Julian day number of today, set by initDates and 0 until then; used for the same-day time
     * check and the sendTo offset.
     */
    private long todayDay = 0;

    /**
     * Both start at today in initDates and are changed in place through setDate when a picker
     * returns.
     */
    private CalendarDay goingDate, backingDate;

    /**
     * Time labels from the date pickers; empty means not chosen yet, is shown as "00:00", and
     * fails validation for the going leg and for the return leg of a round trip.
     */
    private String goingTime = "", backingTime = "";

    /**
     * Passed as an extra to the bus chooser and replaced as a whole by setBusSelection; its counts
     * and type feed updateBusInfo, validation and CharterUserParams.
     */
    private CharterBusParams busSelection = new CharterBusParams(1,0, BusType.VIPBus,
            CharterModelType.None);

    /**
     * Highlights the return-date block for round trips: icon, caption and month arrow in blue,
     * month, day and weekday in dark gray.
     */
    private void tintBackingDate() {
        backingDateIcon.setTextColor(blueColor);
        backingDateCaption.setTextColor(blueColor);

        backingDateMonth.setTextColor(grayDarkColor);
        backingDateMonthIcon.setTextColor(blueColor);

        backingDateDay.setTextColor(grayDarkColor);
        backingDateWeekDay.setTextColor(grayDarkColor);
    }

    /**
     * Grays out the whole return-date block, which shows that no return leg applies for None and
     * Went.
     */
    private void resetBackingDateColors() {
        backingDateIcon.setTextColor(grayColor);
        backingDateCaption.setTextColor(grayColor);

        backingDateMonth.setTextColor(grayColor);
        backingDateMonthIcon.setTextColor(grayColor);

        backingDateDay.setTextColor(grayColor);
        backingDateWeekDay.setTextColor(grayColor);
    }

    /**
     * Paints the three trip-type segments so that the selected one gets white text and a blue
     * border drawable, while the others get dark gray text and background resource 0, which clears
     * the background. The return-date block is tinted only for WentReturn and WentReturnDisposal,
     * the same two states in which the return-date tap opens the picker. For None, all three
     * segments stay unselected.
     */
    private void updateTripState() {
        switch(tripState) {
            case None:
                goingText.setTextColor(grayDarkColor);
                goingBackingText.setTextColor(grayDarkColor);
                goingBackingFreeText.setTextColor(grayDarkColor);

                goingLayout.setBackgroundResource(0);
                goingBackingLayout.setBackgroundResource(0);
                goingBackingFreeLayout.setBackgroundResource(0);

                resetBackingDateColors();
                break;
            case Went:
                goingText.setTextColor(whiteColor);
                goingBackingText.setTextColor(grayDarkColor);
                goingBackingFreeText.setTextColor(grayDarkColor);

                goingLayout.setBackground(homeActivity.getResources().getDrawable(R.drawable.drawable_back_border_right_blue));
                goingBackingLayout.setBackgroundResource(0);
                goingBackingFreeLayout.setBackgroundResource(0);

                resetBackingDateColors();
                break;
            case WentReturn:
                goingText.setTextColor(grayDarkColor);
                goingBackingText.setTextColor(whiteColor);
                goingBackingFreeText.setTextColor(grayDarkColor);

                goingLayout.setBackgroundResource(0);
                goingBackingLayout.setBackground(homeActivity.getResources().getDrawable(R.drawable.drawable_back_border_blue));
                goingBackingFreeLayout.setBackgroundResource(0);

                tintBackingDate();
                break;
            case WentReturnDisposal:
                goingText.setTextColor(grayDarkColor);
                goingBackingText.setTextColor(grayDarkColor);
                goingBackingFreeText.setTextColor(whiteColor);

                goingLayout.setBackgroundResource(0);
                goingBackingFreeLayout.setBackground(homeActivity.getResources().getDrawable(R.drawable.drawable_back_border_left_blue));
                goingBackingLayout.setBackgroundResource(0);

                tintBackingDate();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form, caches views, wires the click handlers and then draws the initial
        // state. Listeners only fire after the view is returned, so colors resolved further down
        // are ready before any click.
        rootView = inflater.inflate(R.layout.activity_home_tab_charter, container, false);

        homeActivity = ((HomeActivity)getActivity());

        // Loaded before any date view is drawn, because the update methods index into these
        // arrays.
        monthNames = getActivity().getResources().getStringArray(R.array.month_year);
        weekDayNames = getActivity().getResources().getStringArray(R.array.week_days);

        // Must run before the update*DateViews calls at the end, since those dereference goingDate
        // and backingDate; if initDates fails, it only shows a toast and the dates stay null.
        initDates();

        goingText = rootView.findViewById(R.id.goingText);
        goingBackingText = rootView.findViewById(R.id.goingBackingText);
        goingBackingFreeText = rootView.findViewById(R.id.goingBackingFreeText);

        goingLayout = rootView.findViewById(R.id.going);
        // Each segment click only records the new trip type and repaints; the other fields are
        // left unchanged.
        goingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tripState = TripType.Went;
                updateTripState();
            }
        });

        goingBackingLayout = rootView.findViewById(R.id.goingBacking);
        goingBackingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tripState = TripType.WentReturn;
                updateTripState();
            }
        });

        goingBackingFreeLayout = rootView.findViewById(R.id.goingBackingFree);
        goingBackingFreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tripState = TripType.WentReturnDisposal;
                updateTripState();
            }
        });

        whiteColor = homeActivity.getResources().getColor(R.color.colorWhite);
        grayDarkColor = homeActivity.getResources().getColor(R.color.colorGrayDark);
        grayColor = homeActivity.getResources().getColor(R.color.colorGray);
        blueColor = homeActivity.getResources().getColor(R.color.colorBlue);

        backingDateIcon = rootView.findViewById(R.id.backingDateFontIcon);
        backingDateCaption = rootView.findViewById(R.id.backingDateCaption);
        backingDateMonth = rootView.findViewById(R.id.backingDateMonth);
        backingDateMonthIcon = rootView.findViewById(R.id.backingDateMonthIcon);
        backingDateDay = rootView.findViewById(R.id.backingDateDay);
        backingDateWeekDay = rootView.findViewById(R.id.backingDateWeekDay);

        swapButton = rootView.findViewById(R.id.replace_change_source_destination);

        sourceText = rootView.findViewById(R.id.source);

        sourceHint = rootView.findViewById(R.id.sourceHint);
        // Hints stay hidden until setSource or setDestination supplies a value.
        sourceHint.setVisibility(View.GONE);

        destinationText = rootView.findViewById(R.id.destination);

        destinationHint = rootView.findViewById(R.id.destinationHint);
        destinationHint.setVisibility(View.GONE);

        sourceText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Source search is opened without any constraint.
                homeActivity.openCharterSearch();
            }
        });

        destinationText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A destination can only be chosen after a source exists; the source name and id
                // are handed to the search so it can depend on them.
                if(sourceText.getText().toString().isEmpty())
                    showSourceEmptyMessage();
                else
                    homeActivity.openCharterSearchWithCities(sourceText.getText().toString(),
                            sourceId);
            }
        });

        LinearLayout searchBtn = rootView.findViewById(R.id.search);
        searchBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                validateAndSearch();
            }
        });

        LinearLayout backingDateButton = rootView.findViewById(R.id.backingDate);
        backingDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return-date tap is ignored for None and Went; otherwise the picker opens at
                // the current return date and time.
                if(tripState != TripType.Went && tripState != TripType.None)
                    homeActivity.openCharterChooseReturnDate(backingDate.getYear(),backingDate.getMonth(),
                            backingDate.getDay(), backingDate.getJulianDay(),
                            backingTime);
            }
        });

        LinearLayout wentDate = rootView.findViewById(R.id.goingDate);
        wentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The going-date picker always opens, seeded with the current going date, Julian
                // day and time label.
                homeActivity.openCharterChooseWentDate(goingDate.getYear(), goingDate.getMonth(),
                        goingDate.getDay(), goingDate.getJulianDay(), goingTime);
            }
        });

        LinearLayout busChooseBtn = rootView.findViewById(R.id.busDate);
        busChooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started through the host activity with request code 2232, so the result is
                // delivered to the activity rather than to this fragment; the current selection
                // rides along under "ParamsDataIntent".
                Intent intent = new Intent(homeActivity, CharterBusChooseActivity.class);
                intent.putExtra("ParamsDataIntent", busSelection);
                homeActivity.startActivityForResult(intent, 2232);
            }
        });

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A swap needs both cities filled and no swap already in progress.
                if(!destinationText.getText().toString().isEmpty() &&
                    !sourceText.getText().toString().isEmpty() &&
                    !searchInProgress) {
                    searchInProgress = true;
                    swapSourceDestination();
                }
            }
        });


        updateGoingDateViews();
        updateBusInfo();
        updateBackingDateViews();
        updateTripState();

        return rootView;
    }

    /**
     * Replaces the whole selection and redraws the bus counts and name.
     */
    public void setBusSelection(CharterBusParams busSelection) {
        this.busSelection = busSelection;
        updateBusInfo();
    }

    /**
     * The picker's label becomes the displayed return time, and the date is rewritten in place
     * from its year, month, day and milliseconds before the block is redrawn.
     */
    public void onBackingDateSelected(CharterDateParams backingDateSelected) {
        backingTime = backingDateSelected.getLabel();
        backingDate.setDate(backingDateSelected.getYear(), backingDateSelected.getMonth(),
                backingDateSelected.getDay(), backingDateSelected.getTimeMillis());

        updateBackingDateViews();
    }

    /**
     * Same as the return leg: stores the label, updates goingDate in place and redraws the going
     * block.
     */
    public void onGoingDateSelected(CharterDateParams goingDateSelected) {
        goingTime = goingDateSelected.getLabel();
        goingDate.setDate(goingDateSelected.getYear(), goingDateSelected.getMonth(),
                goingDateSelected.getDay(), goingDateSelected.getTimeMillis());

        updateGoingDateViews();
    }

    /**
     * The id is stored before the text is set, so it is kept even if a view call throws; any
     * exception is caught and ignored. Setting a value reveals the destination hint.
     */
    public void setDestination(String destination, String destinationId) {
        try {
            this.destinationId = destinationId;
            destinationText.setText(destination);
            destinationHint.setVisibility(View.VISIBLE);
        }catch (Exception ex) {}
    }

    /**
     * Mirror of setDestination for the source: stores the id, shows the name and reveals the hint.
     */
    public void setSource(String source, String sourceId) {
        try {
            this.sourceId = sourceId;
            sourceText.setText(source);
            sourceHint.setVisibility(View.VISIBLE);
        }catch (Exception ex) {}
    }

    /**
     * Saves the current source name and id in locals before setSource overwrites them, then writes
     * the old destination into source and the saved source into destination. The arrow spins from
     * 0 to 180 degrees around its center over 200 ms; fillAfter keeps the final pose, and because
     * each swap starts again at 0 it always ends at 180.
     */
    public void swapSourceDestination() {
        try {
            String source = getSourceText();
            String sourceId = this.sourceId;

            setSource(getDestinationText(), this.destinationId);
            setDestination(source, sourceId);

            final RotateAnimation animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            swapButton.startAnimation(animation);

            searchInProgress = false;
        }catch (Exception ex) {}
    }

    /**
     * Asks for confirmation; only the positive button builds the request and moves on, while
     * cancel just closes the dialog.
     */
    public void showConfirmDialog()
    {
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(homeActivity);

        builder.setMessage(homeActivity.getStringRes(R.string.stringHomePageTabCharterConfirm));

        builder.setNegativeButton(homeActivity.getStringRes(R.string.cancel), null);
        builder.setPositiveButton(homeActivity.getStringRes(R.string.ok),
                new DialogInterface.OnClickListener() {
                    // Example for sendTo: if the going date is 3 days after today, the offset is
                    // (3 - 1) * 86400 = 172800 seconds; if the going date is today, it is -86400.
                    public void onClick(DialogInterface dialog, int which) {
                        // offset in seconds up to the day before the going date
                        String sendTo = String.valueOf(TimeUtils
                                .currentTimeSecondsWithOffset(
                                        (goingDate.getJulianDay() -
                                                todayDay - 1L) *
                                                86400L));

                        // Dates are flattened to year/month/day strings. The return string is
                        // built for every trip type, so for Went it carries whatever backingDate
                        // holds, which is today unless a return date was picked earlier.
                        String wentDateString = goingDate.getYear() + "/" + goingDate.getMonthText() + "/" + goingDate.getDayText();
                        String backingDateString = backingDate.getYear() + "/" + backingDate.getMonthText() + "/" + backingDate.getDayText();

                        Intent intent = new Intent(homeActivity,
                                CharterUserInfoActivity.class);
                        // Arguments are positional and must follow CharterUserParams' constructor
                        // order. All values are sent as strings, with the enums and counts
                        // converted through toString and valueOf.
                        intent.putExtra("ParamsDataIntent",
                                new CharterUserParams(sourceText
                                        .getText()
                                        .toString(), sourceId,
                                        destinationText.getText()
                                                .toString(), destinationId,
                                        wentDateString, backingDateString,
                                        busSelection.getBusType().toString(),
                                        busSelection.getModelType().toString(),
                                        String.valueOf(busSelection.getCarCount()),
                                        tripState.toString(),
                                        String.valueOf(busSelection.getPassengerCount()),
                                        goingTime.toString(),
                                        backingTime.toString(),
                                        sendTo));

                        homeActivity.startActivity(intent);
                    }
                });

        // The dialog is shown first so that its message and button views exist before they are
        // looked up on the window below.
        Dialog dialog = builder.create();
        dialog.show();

        // When font 0 is available, the message, the positive button (button1) and the negative
        // button (button2) get that typeface, dark gray text and the small text size in pixels;
        // otherwise the default styling stays.
        Typeface tf = AppController.getInstance().getFont(0);
        if (tf != null) {
            {
                TextView textView = dialog.getWindow().findViewById(android.R.id.message);
                textView.setTypeface(tf);
                textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.text_font_size_small));
            }
            {
                Button textView = dialog.getWindow().findViewById(android.R.id.button1);
                textView.setTypeface(tf);
                textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.text_font_size_small));
            }
            {
                Button textView = dialog.getWindow().findViewById(android.R.id.button2);
                textView.setTypeface(tf);
                textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.text_font_size_small));
            }
        }
    }

    /**
     * Error snackbar on the activity's content view with the error background and white text;
     * shared by the destination tap and validation.
     */
    public void showSourceEmptyMessage()
    {
        SnackbarUtils.makeSnackbar(
                getActivity()
                        .findViewById(android.R.id.content),
                homeActivity.getStringRes(
                        R.string.stringHomePageTabBusMessageFromIsEmpty),
                getResources()
                        .getColor(R.color.colorError),
                getResources()
                        .getColor(R.color.colorWhite))
                .show();
    }

    /**
     * Nothing happens unless isServiceAvailable(1, true) passes. The checks then run in a fixed
     * order, and the first one that fails shows its message and stops. The order is: trip type,
     * passenger count, going time, return time, same-day past hour, return day before going day,
     * same-day return hour, source, destination. Only when all pass does the confirm dialog open,
     * so reordering changes which message a user sees first.
     */
    public void validateAndSearch() {
        if(homeActivity.isServiceAvailable(1, true)) {
            // A missing trip type also flashes the overlay over the trip-type segments.
            if(tripState == TripType.None) {
                SnackbarUtils.makeSnackbar(
                        getActivity()
                                .findViewById(android.R.id.content),
                        homeActivity.getStringRes(
                                R.string.stringHomePageTabCharterMessageErrorServiceType),
                        getResources()
                                .getColor(R.color.colorError),
                        getResources()
                                .getColor(R.color.colorWhite))
                        .show();

                try {
                    // The overlay is made visible at the start of a 350 ms fade-in; when that
                    // ends, it waits 250 ms, fades out over 500 ms and is set to GONE, about 1.1 s
                    // in total.
                    transparentTypes = rootView.findViewById(R.id.transparentTypes);

                    transparentTypes.setAlpha(0f);
                    transparentTypes.animate().alpha(1f)
                            .setDuration(350)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        transparentTypes.animate().alpha(0f)
                                                .setStartDelay(250)
                                                .setDuration(500)
                                                .setListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(
                                                            Animator animation) {
                                                        transparentTypes.setVisibility(View.GONE);
                                                    }
                                                });
                                    } catch (Exception es) {
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    transparentTypes.setVisibility(View.VISIBLE);
                                }
                            });
                } catch (Exception ex) {
                }
            }else if(busSelection.getPassengerCount() == 0) {
                SnackbarUtils.makeSnackbar(
                        getActivity()
                                .findViewById(android.R.id.content),
                        homeActivity.getStringRes(
                                R.string.stringHomePageTabCharterMessageErrorBus),
                        getResources()
                                .getColor(R.color.colorError),
                        getResources()
                                .getColor(R.color.colorWhite))
                        .show();
            }
            else if(goingTime.isEmpty()) {
                SnackbarUtils.makeSnackbar(
                        getActivity()
                                .findViewById(android.R.id.content),
                        homeActivity.getStringRes(
                                R.string.stringHomePageTabCharterMessageErrorTimeWentNone),
                        getResources()
                                .getColor(R.color.colorError),
                        getResources()
                                .getColor(R.color.colorWhite))
                        .show();
            }
            else if(tripState != TripType.Went && backingTime.isEmpty()) {
                SnackbarUtils.makeSnackbar(
                        getActivity()
                                .findViewById(android.R.id.content),
                        homeActivity.getStringRes(
                                R.string.stringHomePageTabCharterMessageErrorTimeReturnNone),
                        getResources()
                                .getColor(R.color.colorError),
                        getResources()
                                .getColor(R.color.colorWhite))
                        .show();
            }
            else if (todayDay == goingDate.getJulianDay() &&
                    homeActivity.getHoursFromTime(goingTime) <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                        SnackbarUtils.makeSnackbar(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                homeActivity.getStringRes(
                                        R.string.stringHomePageTabCharterMessageErrorTimeBefore),
                                getResources()
                                        .getColor(R.color.colorError),
                                getResources()
                                        .getColor(R.color.colorWhite))
                                .show();
            }
            else if (tripState != TripType.Went &&
                    backingDate.getJulianDay() < goingDate.getJulianDay()) {
                        SnackbarUtils.makeSnackbar(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                homeActivity.getStringRes(
                                        R.string.stringHomePageTabCharterMessageErrorDate),
                                getResources()
                                        .getColor(R.color.colorError),
                                getResources()
                                        .getColor(R.color.colorWhite))
                                .show();
            }
            else if (tripState != TripType.Went &&
                    backingDate.getJulianDay() == goingDate.getJulianDay() &&
                            homeActivity.getHoursFromTime(backingTime) <= homeActivity.getHoursFromTime(goingTime)) {
                                SnackbarUtils.makeSnackbar(
                                        getActivity()
                                                .findViewById(android.R.id.content),
                                        homeActivity.getStringRes(
                                                R.string.stringHomePageTabCharterMessageErrorDateTimeEqual),
                                        getResources()
                                                .getColor(R.color.colorError),
                                        getResources()
                                                .getColor(R.color.colorWhite))
                                .show();
            }
            else if (sourceText.getText().toString().isEmpty()) {
                        showSourceEmptyMessage();
                }
            else if (destinationText.getText().toString().isEmpty()) {
                                    SnackbarUtils.makeSnackbar(
                                            getActivity()
                                                    .findViewById(android.R.id.content),
                                            homeActivity.getStringRes(
                                                    R.string.stringHomePageTabBusMessageToIsEmpty),
                                            getResources()
                                                    .getColor(R.color.colorError),
                                            getResources()
                                                    .getColor(R.color.colorWhite))
                                    .show();
            }else {
                showConfirmDialog();
            }
        }
    }

    /**
     * Reads the live view text rather than a stored copy.
     */
    public String getDestinationText()
    {
        return destinationText.getText().toString();
    }

    public String getSourceText()
    {
        return sourceText.getText().toString();
    }

    /**
     * Empties the destination text and hides its hint; any exception from the views is swallowed.
     */
    public void clearDestination()
    {
        try
        {
            destinationText.setText("");
            destinationHint.setVisibility(View.GONE);
        }catch (Exception ex) {}
    }

    /**
     * Sets up the calendar helper, takes today in its configured calendar type and turns it into a
     * Julian day number. That number is converted back into date fields, and both trip dates are
     * built from the same fields. weekday % 7 keeps a non-negative weekday within 0..6 for
     * indexing weekDayNames. On failure, the exception text is shown in a toast and the dates
     * remain unset.
     */
    public void initDates() {
        CalendarHelper.init(getActivity());
        PersianDate today = CalendarConverter.getToday(CalendarHelper.getCalendarType());

        try
        {
            todayDay = CalendarUtils.persianYmdToJulianDay(today.getYear(), today.getMonth(), today.getDay());

            DateTimeFields dateTimeFields = CalendarUtils.julianDayToIslamic(todayDay);

            goingDate = new CalendarDay(dateTimeFields.getYear(), dateTimeFields.getMonth(), dateTimeFields.getDay(), dateTimeFields.getWeekday() % 7, todayDay);
            backingDate = new CalendarDay(dateTimeFields.getYear(), dateTimeFields.getMonth(), dateTimeFields.getDay(), dateTimeFields.getWeekday() % 7, todayDay);
        }catch(Exception ex) {
            Toast.makeText(getActivity(),
                    " "+ex.toString(),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Shows the help overlay only while the preference flag is unset. Tapping the button fades the
     * overlay out over 400 ms and then hides it. The flag is set as soon as the tap happens,
     * without waiting for the fade, so the help will not show on later calls.
     */
    public void showCharterHelp() {
        PrefsHelper prefsHelper = new PrefsHelper();

        if(!prefsHelper.getBoolean(getActivity(), "keyCharterHelpWatIsItCharter")) {
            final LinearLayout helpLayout = rootView.findViewById(R.id.helpCharterLayout);
            helpLayout.setVisibility(View.VISIBLE);

            TextViewSpecial gotIt = rootView.findViewById(R.id.helpCharter);

            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helpLayout.animate().alpha(0f)
                            .setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    helpLayout.setVisibility(View.GONE);
                                }
                            });
                    prefsHelper.setTrue(getActivity(), "keyCharterHelpWatIsItCharter");
                }
            });
        }
    }

    /**
     * Month names are indexed from month - 1, so months are expected to run from 1 to 12. The text
     * is the time, or "00:00" when none is chosen, followed by a space and the weekday name. For
     * example, backingTime "08:30" on weekday 2 gives "08:30 " + weekDayNames[2]. The hour prefix
     * before ":" is parsed with parseIntSafe for the branch.
     */
    public void updateBackingDateViews() {
        // Back date
        backingDateMonth.setText(monthNames[backingDate.getMonth() - 1]);
        backingDateDay.setText(String.valueOf(backingDate.getDay()));

        if(homeActivity.parseIntSafe(backingTime.split(":")[0]) <= 12)
            backingDateWeekDay.setText(String.valueOf((backingTime.isEmpty() ? "00:00" : backingTime) + " " +  weekDayNames[backingDate.getDayOfWeek()]));
        else
            backingDateWeekDay.setText(String.valueOf((backingTime.isEmpty() ? "00:00" : backingTime) + " " + weekDayNames[backingDate.getDayOfWeek()]));
    }

    /**
     * Looks the three views up on each call instead of caching them, then writes the car count,
     * the passenger count and the bus type label from busSelection.
     */
    public void updateBusInfo() {
        TextViewSpecialPersianNumber passengerCount = rootView.findViewById(R.id.passengerCount);
        TextViewSpecialPersianNumber busCount = rootView.findViewById(R.id.busCount);
        TextViewSpecial busName = rootView.findViewById(R.id.busName);

        busCount.setText(String.valueOf(busSelection.getCarCount()));
        passengerCount.setText(String.valueOf(busSelection.getPassengerCount()));
        busName.setText(String.valueOf(busSelection.getBusTypeShow(getActivity())));
    }

    /**
     * Draws the going block the same way as the return block: the month name from month - 1, the
     * day number, then the time (or "00:00") and the weekday name.
     */
    public void updateGoingDateViews() {
        TextViewSpecial wentYear = rootView.findViewById(R.id.wentMonth);
        wentYear.setText(monthNames[goingDate.getMonth() - 1]);

        TextViewSpecialPersianNumber wentDayMonth = rootView.findViewById(R.id.wentDayMonth);
        wentDayMonth.setText(String.valueOf(goingDate.getDay()));

        TextViewSpecialPersianNumber weekDate = rootView.findViewById(R.id.wentDateWeekDay);

        // both hour ranges are currently shown the same way
        if(homeActivity.parseIntSafe(goingTime.split(":")[0]) <= 12)
            weekDate.setText(String.valueOf((goingTime.isEmpty() ? "00:00" : goingTime) + " " +  weekDayNames[goingDate.getDayOfWeek()]));
        else
            weekDate.setText(String.valueOf((goingTime.isEmpty() ? "00:00" : goingTime) + " " +  weekDayNames[goingDate.getDayOfWeek()]));
    }
}
