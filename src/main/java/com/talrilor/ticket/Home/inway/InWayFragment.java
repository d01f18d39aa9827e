/*
 * Runs the in-way passenger request screen: it restores the last origin, destination, passenger
 * details, nationality mode and passenger counts from preferences, then on search validates the
 * form, saves it back, and either reopens a matching stored request or sends a new one. A search
 * runs checkVersionThenSearch, validateAndSearch, a local lookup in RequestStore, a daily
 * request-count gate, then checkAvailability's login call, and requestInWayList posts the
 * passenger request only when that login returns an empty response. onResult stores the posted
 * request locally and opens the waiting activity. The swap button uses a separate destination
 * lookup tracked by searchPending, while searching blocks repeat taps during the login call.
 */
package com.talrilor.ticket.Home.inway;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import b.a.a.VolleyError;
import app.ticket.destination.DestinationLoader;
import app.ticket.destination.DestinationList;
import app.passenger.request.PassengerInfo;
import app.passenger.request.PassengerRequest;
import app.params.callback.PaymentCallback;
import app.ticket.login.LoginRequest;
import app.ticket.login.LoginResult;
import app.prefs.PrefsHelper;
import app.db.vehicletype.VehicleTypeStore;
import app.db.approxtime.ApproximateTimeStore;
import app.db.request.RequestStore;
import calendar.convert.CalendarDay;

import com.bazargah.app.android.R;
import com.talrilor.ticket.BusUserInfo.NationalityType;
import com.talrilor.ticket.Home.Charter.BusChoose.BusSpinnerAdapter;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.InWayWaiting.InWayUserParams;
import com.talrilor.ticket.InWayWaiting.InWayWaitingActivity;
import com.talrilor.ticket.Inquiry.InWay.BusInWayTicketActivity;
import com.talrilor.ticket.Inquiry.InWay.BusInWaySuccessParams;
import com.talrilor.ticket.Inquiry.InquiryType;
import com.talrilor.ticket.Service.ServiceActivity;
import com.talrilor.ticket.Service.ServiceParams;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialCircleBackground;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InWayFragment extends Fragment implements DestinationLoader.DestinationCallback, PassengerRequest.PassengerCallback, ActionListener, PaymentCallback {
    /**
     * Static, so code outside this instance can set it. onResume resets it to false on every
     * resume and skips the stored-request re-check while it is true.
     */
    public static boolean resumedFromWaiting = false;
    private View rootView;
    private HomeActivity homeActivity;
    /**
     * showLoading and hideLoading swap this and loadingView between VISIBLE and INVISIBLE, never
     * GONE, so the form keeps its layout space while the spinner shows.
     */
    private View dataView;
    private View loadingView;

    private TextViewSpecial sourceHintView;
    private TextViewSpecial sourceView;

    private TextViewSpecial destinationHintView;
    private TextViewSpecial destinationView;
    /**
     * Vehicle types from VehicleTypeStore. When the list has exactly two entries the selector is
     * hidden and every request uses the entry at index 1 instead of the spinner's selection.
     */
    private List<String> modeList;
    private ImageView swapButton;
    /**
     * True only while a swap lookup started by the swap button is in flight. It stops a second
     * lookup from starting and tells onError and onDestinationsLoaded that the reply belongs to
     * the swap, not to a search.
     */
    private boolean searchPending = false;
    private NationalityType passengerType = NationalityType.Iran;
    /**
     * Set by checkAvailability and cleared on every login outcome; the search button ignores taps
     * while it is true.
     */
    private boolean searching = false;
    /**
     * The plus and minus buttons step these counts within 0 to 40; validateAndSearch rejects a
     * search when both are zero.
     */
    private int menCount = 0;
    private int womenCount = 0;
    private TextViewSpecialPersianNumber menCountView;
    private TextViewSpecialPersianNumber womenCountView;

    /**
     * Local record of sent requests, used for the repeat-request lookup, for inserting new
     * requests in onResult and for the daily count.
     */
    private RequestStore inWayRequest;
    /**
     * Set just before the waiting activity starts, so the next onResume knows the user came back
     * from it.
     */
    private boolean waitingOpened = false;

    private View worldCodeLayout;
    private View iranCodeLayout;
    private ImageView iranButton;
    private ImageView worldButton;
    private EditTextSpecial nationalityInput;
    private EditTextSpecial worldCodeInput;
    private EditTextSpecial passengerNameInput;
    private EditTextSpecial mobileInput;
    private PrefsHelper userPrefs;
    private BusSpinnerAdapter modelAdapter;
    private Spinner modelSpinner;
    private BusSpinnerAdapter timeAdapter;
    private Spinner timeSpinner;
    /**
     * Server message saved by onError for the -12 and -14 replies, shown later by onTimeout or
     * onFinish.
     */
    private String pendingMessage = "";

    /**
     * Asks for the places reachable from the current destination, since a swap makes the
     * destination the new origin. The reply goes to onDestinationsLoaded or onError, and both hide
     * the loading view.
     */
    private void requestInWayCheck() {
        try {
            showLoading();
            DestinationLoader destinationLoader = new DestinationLoader();
            destinationLoader.fetchDestinations(getActivity(), this, getDestination());
        } catch (Exception e) {
            hideLoading();
        }
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from a waiting page this fragment opened, the stored-request lookup runs
        // again without opening the waiting page, unless resumedFromWaiting asked for it to be
        // skipped.
        if (waitingOpened && !resumedFromWaiting) {
            waitingOpened = false;
            prepareInWay(false);
        }
        resumedFromWaiting = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_home_tab_in_way, container, false);
        // The cast means this fragment can only be hosted by HomeActivity; the navigation, dialogs
        // and validation below all go through it.
        homeActivity = (HomeActivity) getActivity();

        dataView = rootView.findViewById(R.id.data_view);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        swapButton = rootView.findViewById(R.id.replace_change_source_destination);
        sourceView = rootView.findViewById(R.id.source);
        sourceHintView = rootView.findViewById(R.id.sourceHint);
        // Hints stay hidden until setSource or setDestination puts a non-empty value in place.
        sourceHintView.setVisibility(View.GONE);

        destinationView = rootView.findViewById(R.id.destination);
        destinationHintView = rootView.findViewById(R.id.destinationHint);
        destinationHintView.setVisibility(View.GONE);
        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.openBusReturnSearch();
            }
        });
        destinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination picker needs the chosen source, so it is blocked with a message
                // while the source is empty.
                if (sourceView.getText().toString().isEmpty()) {
                    showSourceEmptyMessage();
                } else {
                    homeActivity.openBusReturnSearchState(sourceView.getText().toString());
                }
            }
        });

        ((LinearLayout) rootView.findViewById(R.id.search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps while a login call from checkAvailability is still pending.
                if (searching) return;
                checkVersionThenSearch();
            }
        });

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A swap needs both ends filled, and searchPending keeps a second tap from
                // starting a parallel lookup before the first reply arrives.
                if (!destinationView.getText().toString().isEmpty() && !sourceView.getText().toString().isEmpty()) {
                    if (!searchPending) {
                        searchPending = true;
                        requestInWayCheck();
                    }
                }
            }
        });

        menCountView = rootView.findViewById(R.id.menCount);
        womenCountView = rootView.findViewById(R.id.womenCount);
        worldCodeLayout = rootView.findViewById(R.id.worldCodeLayout);
        iranCodeLayout = rootView.findViewById(R.id.iranCodeLayout);
        userPrefs = new PrefsHelper();
        nationalityInput = rootView.findViewById(R.id.nationalityCode);
        worldCodeInput = rootView.findViewById(R.id.worldCode);
        passengerNameInput = rootView.findViewById(R.id.passengerName);
        mobileInput = rootView.findViewById(R.id.mobileNumber);
        ((TextViewSpecialCircleBackground) rootView.findViewById(R.id.passengerWomenPlus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps each count at 40; the minus buttons below stop at 0.
                if (womenCount < 40) {
                    womenCount += 1;
                    womenCountView.setText(String.valueOf(womenCount));
                }
            }
        });
        ((TextViewSpecialCircleBackground) rootView.findViewById(R.id.passengerWomenMinus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (womenCount > 0) {
                    womenCount -= 1;
                    womenCountView.setText(String.valueOf(womenCount));
                }
            }
        });
        ((TextViewSpecialCircleBackground) rootView.findViewById(R.id.passengerMenPlus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menCount < 40) {
                    menCount += 1;
                    menCountView.setText(String.valueOf(menCount));
                }
            }
        });
        ((TextViewSpecialCircleBackground) rootView.findViewById(R.id.passengerMenMinus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menCount > 0) {
                    menCount -= 1;
                    menCountView.setText(String.valueOf(menCount));
                }
            }
        });
        iranButton = (ImageView) rootView.findViewById(R.id.iran);
        iranButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengerType = NationalityType.Iran;
                updateCountryIcons();
            }
        });
        worldButton = (ImageView) rootView.findViewById(R.id.world);
        worldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengerType = NationalityType.World;
                updateCountryIcons();
            }
        });
        // Refills the form from the values validateAndSearch saved on the last search.
        passengerNameInput.setText(userPrefs.getString(homeActivity, "keyInWayUserInfoPassengerName"));
        mobileInput.setText(userPrefs.getString(homeActivity, "keyInWayUserInfoMobile"));
        nationalityInput.setText(userPrefs.getString(homeActivity, "keyInWayUserInfoNationalityCode"));


        setSource(userPrefs.getString(homeActivity, "keyInWayOrigin"));
        setDestination(userPrefs.getString(homeActivity, "keyInWayDestination"));
        // validateAndSearch stores the country as "iran" or "world" and writes the foreign code
        // into the same nationality-code key, so in world mode that key also fills the world code
        // input.
        if (userPrefs.getString(homeActivity, "keyInWayCountry").equalsIgnoreCase("world")) {
            passengerType = NationalityType.World;
            worldCodeInput.setText(userPrefs.getString(homeActivity, "keyInWayUserInfoNationalityCode"));
        }
        // An empty or non-numeric stored count throws and leaves the counts as they are. For
        // example, men "3" with women "" gives menCount 3 and womenCount 0, and a bad men value
        // leaves the women count unread.
        try {
            menCount = Integer.parseInt(userPrefs.getString(homeActivity, "keyInWayMenCountNumber"));
            menCountView.setText(String.valueOf(menCount));
            womenCount = Integer.parseInt(userPrefs.getString(homeActivity, "keyInWayWomenCountNumber"));
            womenCountView.setText(String.valueOf(womenCount));
        } catch (Exception e) {
        }

        VehicleTypeStore store = new VehicleTypeStore(homeActivity);
        modeList = store.getTypes();
        modelSpinner = rootView.findViewById(R.id.spinnerModel);
        modelAdapter = new BusSpinnerAdapter(homeActivity, modeList);
        modelSpinner.setAdapter(modelAdapter);
        timeSpinner = rootView.findViewById(R.id.spinnerTime);
        ApproximateTimeStore store2 = new ApproximateTimeStore(homeActivity);
        timeAdapter = new BusSpinnerAdapter(homeActivity, store2.getTypes());
        timeSpinner.setAdapter(timeAdapter);

        // With two vehicle types there is nothing to choose; the request code then uses the entry
        // at index 1.
        if (modeList.size() == 2) {
            rootView.findViewById(R.id.modeLayout).setVisibility(View.GONE);
        }
        // The time selector shows only when this preference reads "true" in any letter case;
        // otherwise the approximate time is sent as an empty string.
        if (!userPrefs.getString(homeActivity, "DisplayApproximateTimeBW").equalsIgnoreCase("true")) {
            rootView.findViewById(R.id.carTimeLayout).setVisibility(View.GONE);
        }


        // Applies the passengerType restored above to the icons and to which code input is
        // visible.
        updateCountryIcons();
        inWayRequest = new RequestStore(homeActivity);
        setupHelpLayout();
        return rootView;
    }

    @Override
    public void onError(VolleyError error) {
        // A failed swap lookup just ends quietly; the code below handles errors from the login
        // call that checkAvailability forwards here.
        if (searchPending) {
            searchPending = false;
            hideLoading();
            return;
        }
        // For error data "-12", when HomeActivity's switch check passes, the server message is
        // kept and an availability check for today's route starts with this fragment as listener.
        // Its callbacks (onTripsAvailable, onTimeout, onFinish) hide the loading view, so this
        // branch returns early and skips the hideLoading call at the end.
        if (error.isServerError() && error.getErrorData().equalsIgnoreCase("-12") && homeActivity.isSwitchTypeTwoOrThree()) {
            pendingMessage = error.getMessage();
            CalendarDay cd = homeActivity.getTodayCalendarDay();
            // Fields are zero padded, e.g. year 1402, month 3, day 7 gives "1402/03/07".
            String todayDate = cd.getYear() + "/" + cd.getMonthText() + "/" + cd.getDayText();
            homeActivity.checkAndShowAvailability(this, true, todayDate, sourceView.getText().toString(), destinationView.getText().toString());
            return;
        } else if (error.isServerError() && error.getErrorData().equalsIgnoreCase("-14") && homeActivity.isSwitchTypeTwoOrThree()) {
            // The -14 case keeps the message too but falls through to hideLoading once the inquiry
            // screen opens.
            pendingMessage = error.getMessage();
            homeActivity.openInquiryWithOne(InquiryType.InWay, error.getErrorData());
        } else if (error.isServerError()) {
            homeActivity.showInfoDialog(error.getMessage());
        } else {
            // Network failures show a snackbar whose retry action calls onAction on this fragment,
            // which restarts the search from checkVersionThenSearch.
            SnackbarUtils.makeActionSnackbar(homeActivity.findViewById(android.R.id.content),
                    homeActivity.getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    homeActivity.getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();
        }

        hideLoading();
    }

    @Override
    public void onResult(PassengerInfo passengerInfo) {
        // Reached after requestInWayList's post succeeds. The values are collected the same way as
        // in prepareInWay, so later lookups with the same form match the stored row.
        hideLoading();
        try {
            String passengerName = passengerNameInput.getText().toString().trim();
            String mobileNumber = mobileInput.getText().toString().trim();
            String nationalCode = nationalityInput.getText().toString().trim();
            String country = "";
            if (passengerType == NationalityType.Iran) {
                country = "iranian";
            } else {
                // The foreign code is read untrimmed, the same way prepareInWay and
                // validateAndSearch read it, so the stored and looked-up values match.
                country = "foreign";
                nationalCode = worldCodeInput.getText().toString();
            }
            ApproximateTimeStore approximateTimeStore = new ApproximateTimeStore(homeActivity);
            String approximateTime = approximateTimeStore.findTitle(timeSpinner.getSelectedItem().toString());
            VehicleTypeStore vehicleTypeStore = new VehicleTypeStore(homeActivity);
            String vehicleType = vehicleTypeStore.findTitle(modelSpinner.getSelectedItem().toString());
            if (modeList.size() == 2) {
                vehicleType = vehicleTypeStore.findTitle(modeList.get(1));
            }

            if (!userPrefs.getString(homeActivity, "DisplayApproximateTimeBW").equalsIgnoreCase("true")) {
                approximateTime = "";
            }
            // The second-to-last value is when the cached request lapses, the current time plus
            // the server's cache seconds, and the last is the send time. Any exception here is
            // swallowed, and the waiting page is then not opened.
            inWayRequest.insertRequest(
                    passengerInfo.getPassengerId(),
                    passengerInfo.getNextTimeStamp(),
                    passengerInfo.getTimeWaitingSecond(),
                    passengerInfo.getTimeCallServiceSecond(),
                    passengerInfo.getTimeCachePassengerRequestSecond(),
                    passengerInfo.getStatementIdList(),
                    getSource(),
                    getDestination(),
                    passengerName,
                    nationalCode,
                    mobileNumber,
                    country,
                    approximateTime,
                    vehicleType,
                    String.valueOf(menCount),
                    String.valueOf(womenCount),
                    formatTimestamp(passengerInfo.getTimeCachePassengerRequestSecond()),
                    String.valueOf(TimeUtils.currentTimeSeconds()));
            showWaitingPage(passengerInfo);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestinationsLoaded(DestinationList destinations) {
        // Reply to the swap lookup in requestInWayCheck; the list holds the places reachable from
        // the current destination.
        hideLoading();
        try {
            String source = getSource();
            int length = destinations.size();
            for (int index = 0; index < length; index++) {
                // swap only when the current source is reachable from the current destination
                if (destinations.get(index).equalsIgnoreCase(source)) {
                    setSource(getDestination());
                    setDestination(source);
                    // Each swap spins the icon 0 to 180 degrees about its centre in 200 ms, and
                    // fillAfter keeps the final angle after the animation ends.
                    Animation animation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setRepeatCount(0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    swapButton.startAnimation(animation);
                    searchPending = false;
                    break;
                }
            }
            // searchPending is still true only when no entry matched, so the path-not-found
            // snackbar shows just in that case.
            if (searchPending) {
                SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content),
                        homeActivity.getStringRes(R.string.stringHomePagePathNotExisted),
                        getResources().getColor(R.color.colorError),
                        getResources().getColor(R.color.colorWhite)).show();
            }
            searchPending = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onTripsAvailable(String originName, String destName, String date, String dayLabelHtml, long julianDay, long baseJulianDay) {
        try {
            hideLoading();
            Intent intent = new Intent(homeActivity, ServiceActivity.class);
            ServiceParams serviceParams = new ServiceParams(originName, destName, date, dayLabelHtml, julianDay, baseJulianDay);
            intent.putExtra("ParamsDataIntent", serviceParams);
            homeActivity.prefillUserInfo();
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCancel() {

    }

    public void showWaitingPage(final PassengerInfo passengerInfo) {
        try {
            // Set before launch so that onResume, on return, runs the stored-request check again.
            waitingOpened = true;
            Intent intent = new Intent(homeActivity, InWayWaitingActivity.class);
            InWayUserParams inWayUserParams = new InWayUserParams(passengerInfo.getPassengerId(), passengerInfo.getStatementIdList(), getSource(), getDestination());
            intent.putExtra("ParamsDataIntent", inWayUserParams);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Both end callbacks of the availability check show the server message onError saved.
     */
    @Override
    public void onTimeout() {
        hideLoading();
        homeActivity.showInfoDialog(pendingMessage);
    }

    /**
     * Runs a login call with the national code and mobile number before any request is posted. An
     * empty response lets requestInWayList send the request. A non-empty response is taken as an
     * active ticket code and shown in a blocking dialog instead. searching is cleared on every
     * outcome, including an exception while starting the call.
     */
    public void checkAvailability(final String nationalCode, final String mobileNumber) {
        try {
            LoginRequest loginRequest = new LoginRequest();
            searching = true;
            // Inside the anonymous listener, this means the listener, so the fragment is captured
            // to send errors through its own onError routing.
            final InWayFragment fragment = this;

            loginRequest.start(getActivity(), new LoginRequest.LoginListener() {
                @Override
                public void onError(VolleyError error) {
                    fragment.onError(error);
                    searching = false;
                }

                @Override
                public void onLogin(LoginResult result) {
                    if (result.getResponse().isEmpty()) {
                        requestInWayList();
                    } else {
                        hideLoading();
                        showActiveTicketDialog(result.getResponse());
                    }
                    searching = false;
                }
            }, nationalCode, mobileNumber);
        } catch (Exception e) {
            searching = false;
        }
    }

    @Override
    public void onFinish() {
        hideLoading();
        homeActivity.showInfoDialog(pendingMessage);
    }

    @Override
    public void onAction() {
        checkVersionThenSearch();
    }

    /**
     * Public entry that opens the waiting page when a matching stored request exists; returns
     * whether one was found.
     */
    public boolean prepareAndShowInWay() {
        return prepareInWay(true);
    }

    /**
     * Rebuilds the same values that onResult stored and asks RequestStore for a matching request;
     * the current time goes along for the lookup's comparison. Returns true when one is found. Any
     * exception, such as a spinner with no selection, ends in false.
     */
    public boolean prepareInWay(boolean isShowWaitingPage) {
        try {
            String country = "";
            // These values must be "iranian" or "foreign" to match the rows onResult inserts, not
            // the "iran"/"world" values kept in preferences.
            if (passengerType == NationalityType.Iran) {
                country = "iranian";
            } else {
                country = "foreign";
            }

            String passengerName = passengerNameInput.getText().toString().trim();
            String mobileNumber = mobileInput.getText().toString().trim();
            String nationalCode = nationalityInput.getText().toString().trim();
            if (passengerType != NationalityType.Iran)
                nationalCode = worldCodeInput.getText().toString();
            ApproximateTimeStore approximateTimeStore = new ApproximateTimeStore(homeActivity);
            String approximateTime = approximateTimeStore.findTitle(timeSpinner.getSelectedItem().toString());
            VehicleTypeStore vehicleTypeStore = new VehicleTypeStore(homeActivity);
            String vehicleType = vehicleTypeStore.findTitle(modelSpinner.getSelectedItem().toString());

            if (modeList.size() == 2) {
                vehicleType = vehicleTypeStore.findTitle(modeList.get(1));
            }

            if (!userPrefs.getString(homeActivity, "DisplayApproximateTimeBW").equalsIgnoreCase("true")) {
                approximateTime = "";
            }

            PassengerInfo passengerInfo = inWayRequest.findLatestRequest(
                    getSource(),
                    getDestination(),
                    passengerName,
                    nationalCode,
                    mobileNumber,
                    country,
                    approximateTime,
                    vehicleType,
                    String.valueOf(menCount), String.valueOf(womenCount), String.valueOf(TimeUtils.currentTimeSeconds()));
            if (passengerInfo != null) {
                if (isShowWaitingPage) {
                    showWaitingPage(passengerInfo);
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void showSourceEmptyMessage() {
        SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content),
                homeActivity.getStringRes(R.string.stringHomePageTabBusMessageFromIsEmpty),
                getResources().getColor(R.color.colorError),
                getResources().getColor(R.color.colorWhite)).show();
    }

    public void checkVersionThenSearch() {
        // The service status for code 2 picks the path. Status 1 shows a notice where Continue
        // runs the search and the neutral button calls rateApp. Status 2 hands off to
        // HomeActivity.isServiceAvailable. Any other status searches at once.
        if (homeActivity.getServiceStatus(2) == 1) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEUTRAL:
                            homeActivity.rateApp();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            validateAndSearch();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
            builder.setMessage(homeActivity.getResources().getString(R.string.updateAppHint));
            builder.setPositiveButton(homeActivity.getStringRes(R.string.continues), dialogClickListener);
            builder.setNeutralButton(homeActivity.getStringRes(R.string.update), dialogClickListener);
            Dialog dialog = builder.create();
            dialog.show();
            // The message and button views exist only after show(), so the app font can be applied
            // only then; android.R.id.button1 is the positive button, and the neutral button keeps
            // the default style.
            Typeface tf = AppController.getInstance().getFont(0);
            if (tf != null) {
                TextView txt = dialog.getWindow().findViewById(android.R.id.message);
                txt.setTypeface(tf);
                txt.setTextColor(getResources().getColor(R.color.colorGrayDark));
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

                Button button = (Button) dialog.getWindow().findViewById(android.R.id.button1);
                button.setTypeface(tf);
                button.setTextColor(getResources().getColor(R.color.colorGrayDark));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            }
        } else if (homeActivity.getServiceStatus(2) == 2) {
            homeActivity.isServiceAvailable(2, true);
        } else {
            validateAndSearch();
        }
    }

    /**
     * Despite the name, returns the current time in seconds shifted by the given seconds. For
     * example "300" gives now plus 300. A null or non-numeric argument falls back to the plain
     * current time.
     */
    public String formatTimestamp(String timeCachePassengerRequestSecond) {
        String formattedTimeStamp = "";
        try {
            formattedTimeStamp = String.valueOf(TimeUtils.currentTimeSecondsWithOffset(Long.parseLong(timeCachePassengerRequestSecond)));
        } catch (Exception e) {
            formattedTimeStamp = String.valueOf(TimeUtils.currentTimeSeconds());
        }
        return formattedTimeStamp;
    }

    /**
     * Checks the form in a fixed order and stops at the first failure by focusing the field and
     * setting its error. Then it saves the form to preferences, reopens a matching stored request
     * if there is one, applies the daily cap and starts the login check.
     */
    public void validateAndSearch() {

        if (sourceView.getText().toString().isEmpty()) {
            showSourceEmptyMessage();
            return;
        }
        if (destinationView.getText().toString().isEmpty()) {
            SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content),
                    homeActivity.getStringRes(R.string.stringHomePageTabBusMessageToIsEmpty),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)).show();
            return;
        }
        String passengerName = passengerNameInput.getText().toString().trim();
        String mobileNumber = mobileInput.getText().toString().trim();
        String nationalCode = nationalityInput.getText().toString().trim();
        if (passengerName.isEmpty()) {
            homeActivity.setFocus(passengerNameInput);
            passengerNameInput.setError(getResources().getString(R.string.stringUserInfoMassageNameIsEmpty));
            return;
        }
        if (passengerName.length() < 4) {
            homeActivity.setFocus(passengerNameInput);
            passengerNameInput.setError(getResources().getString(R.string.stringUserInfoMassageErrorLess));
            return;
        }
        if (mobileNumber.isEmpty()) {
            homeActivity.setFocus(mobileInput);
            mobileInput.setError(getResources().getString(R.string.stringUserInfoMassageMobileIsEmpty));
            return;
        }
        // Only a minimum length is checked, so "0912345678" (10 characters) fails here and a
        // longer value passes on to the prefix check.
        if (mobileNumber.length() < 11) {
            homeActivity.setFocus(mobileInput);
            mobileInput.setError(getResources().getString(R.string.stringUserInfoMassageMobileLowerEleven));
            return;
        }
        if (!mobileNumber.startsWith("09")) {
            homeActivity.setFocus(mobileInput);
            mobileInput.setError(getResources().getString(R.string.stringUserInfoMassageMobileInCorrect));
            return;
        }
        if (passengerType == NationalityType.Iran) {
            if (nationalCode.isEmpty()) {
                homeActivity.setFocus(nationalityInput);
                nationalityInput.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeIsEmpty));
                return;
            }
            // Iranian codes need at least 10 characters before HomeActivity's own validity check
            // runs.
            if (nationalCode.length() < 10) {
                homeActivity.setFocus(nationalityInput);
                nationalityInput.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeLowerEleven));
                return;
            }
            if (!homeActivity.isValidNationalCode(nationalCode)) {
                homeActivity.setFocus(nationalityInput);
                nationalityInput.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeInCorrect));
                return;
            }
        } else if (passengerType == NationalityType.World) {
            // In world mode the code comes from the world input, untrimmed, and replaces the
            // Iranian code for every later use, including the saved preference.
            nationalCode = worldCodeInput.getText().toString();
            if (nationalCode.isEmpty()) {
                homeActivity.setFocus(worldCodeInput);
                worldCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageWorldIsEmpty));
                return;
            }
            if (nationalCode.length() < 4) {
                homeActivity.setFocus(worldCodeInput);
                worldCodeInput.setError(getResources().getString(R.string.stringUserInfoMassageWorldErrorLess));
                return;
            }
        }
        if (womenCount == 0 && menCount == 0) {
            SnackbarUtils.makeSnackbar(getActivity().findViewById(android.R.id.content),
                    homeActivity.getStringRes(R.string.stringHomePageTabInWayMessageEmptyNumberPassenger),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite)).show();
            return;
        }

        String country = "";
        if (passengerType == NationalityType.Iran) {
            country = "iran";
        } else {
            country = "world";
        }

        String passengerNationality = "";
        if (passengerType == NationalityType.Iran) {
            passengerNationality = "iranian";
        } else {
            passengerNationality = "foreign";
        }
        // Saved before any network call, so the form comes back on the next visit even if the
        // search fails. requestInWayList also reads name, code and mobile from these keys, not
        // from the inputs.
        userPrefs.putString(homeActivity, "keyInWayUserInfoPassengerName", passengerName);
        userPrefs.putString(homeActivity, "keyInWayUserInfoMobile", mobileNumber);
        userPrefs.putString(homeActivity, "keyInWayUserInfoNationalityCode", nationalCode);
        userPrefs.putString(homeActivity, "keyInWayCountry", country);
        userPrefs.putString(homeActivity, "keyInWayMenCountNumber", String.valueOf(menCount));
        userPrefs.putString(homeActivity, "keyInWayWomenCountNumber", String.valueOf(womenCount));
        userPrefs.putString(homeActivity, "keyInWayOrigin", getSource());
        userPrefs.putString(homeActivity, "keyInWayDestination", getDestination());

        try {
            ApproximateTimeStore approximateTimeStore = new ApproximateTimeStore(homeActivity);
            String approximateTime = approximateTimeStore.findTitle(timeSpinner.getSelectedItem().toString());
            VehicleTypeStore vehicleTypeStore = new VehicleTypeStore(homeActivity);
            String vehicleType = vehicleTypeStore.findTitle(modelSpinner.getSelectedItem().toString());

            if (modeList.size() == 2) {
                vehicleType = vehicleTypeStore.findTitle(modeList.get(1));
            }
            if (!userPrefs.getString(homeActivity, "DisplayApproximateTimeBW").equalsIgnoreCase("true")) {
                approximateTime = "";
            }
            PassengerInfo passengerInfo = inWayRequest.findLatestRequest(
                    getSource(),
                    getDestination(),
                    passengerName,
                    nationalCode,
                    mobileNumber,
                    passengerNationality,
                    approximateTime,
                    vehicleType,
                    String.valueOf(menCount),
                    String.valueOf(womenCount), String.valueOf(TimeUtils.currentTimeSeconds()));
            // A matching stored request reopens its waiting page without contacting the server.
            if (passengerInfo != null) {
                showWaitingPage(passengerInfo);
            } else {
                try {
                    //max request
                    Date date = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    long hour = calendar.get(Calendar.HOUR_OF_DAY);
                    long minute = calendar.get(Calendar.MINUTE);
                    long second = calendar.get(Calendar.SECOND);
                    // Seconds since local midnight. At 14:30:15 this is 52215, so the window runs
                    // from now minus 52215 to now plus 34185 seconds, which is today's midnight to
                    // the next one.
                    long totalSecondInDay = ((hour * 60 * 60) + (minute * 60) + second);

                    int maxCount = Integer.parseInt(userPrefs.getString(homeActivity, "MaxRequestCountBW"));
                    long currentTime = TimeUtils.currentTimeSecondsWithOffset(-totalSecondInDay);
                    long nextTime = TimeUtils.currentTimeSecondsWithOffset((60 * 60 * 24) - totalSecondInDay);
                    int count = inWayRequest.countPublishedBetween(String.valueOf(currentTime), String.valueOf(nextTime));
                    // Searches stay allowed while today's count in the store is below the
                    // configured maximum. If that preference cannot be parsed, the catch skips the
                    // cap and the search goes on.
                    if (count < maxCount) {
                    } else {
                        homeActivity.showErrorDialog(homeActivity.getStringRes(R.string.stringHomePageTabInWayMessageMaxRequest));
                        return;
                    }
                } catch (Exception e) {
                }

                // The loading view stays up until the login outcome: hidden for an active ticket,
                // or left up while requestInWayList posts.
                showLoading();
                checkAvailability(nationalCode, mobileNumber);
            }
        } catch (Exception e) {
        }
    }

    public void setDestination(String destination) {
        // An empty value leaves the current text untouched, so clearing needs clearDestination; a
        // null value throws and is swallowed with the same result.
        try {
            if (!destination.isEmpty()) {
                destinationView.setText(destination);
                destinationHintView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts the passenger request with the reply going to onResult. Name, national code and mobile
     * come from the preferences validateAndSearch just saved, so this must follow that save.
     * Vehicle, time and counts come from the live form.
     */
    public void requestInWayList() {
        try {
            ApproximateTimeStore approximateTimeStore = new ApproximateTimeStore(homeActivity);
            String approximateTime = approximateTimeStore.findTitle(timeSpinner.getSelectedItem().toString());
            VehicleTypeStore vehicleTypeStore = new VehicleTypeStore(homeActivity);
            String vehicleType = vehicleTypeStore.findTitle(modelSpinner.getSelectedItem().toString());

            if (modeList.size() == 2) {
                vehicleType = vehicleTypeStore.findTitle(modeList.get(1));
            }
            if (!userPrefs.getString(homeActivity, "DisplayApproximateTimeBW").equalsIgnoreCase("true")) {
                approximateTime = "";
            }

            String passengerType2 = "";
            if (passengerType == NationalityType.Iran) {
                passengerType2 = "iranian";
            } else {
                passengerType2 = "foreign";
            }

            showLoading();
            PassengerRequest passengerRequest = new PassengerRequest();
            passengerRequest.send(
                    homeActivity,
                    this,
                    getSource(),
                    getDestination(),
                    userPrefs.getString(homeActivity, "keyInWayUserInfoPassengerName"),
                    userPrefs.getString(homeActivity, "keyInWayUserInfoNationalityCode"),
                    userPrefs.getString(homeActivity, "keyInWayUserInfoMobile"),
                    passengerType2,
                    approximateTime,
                    vehicleType,
                    String.valueOf(menCount),
                    String.valueOf(womenCount)
            );
        } catch (Exception e) {
        }
    }

    public void setSource(String source) {
        // Same rule as setDestination: empty input changes nothing and null is swallowed.
        try {
            if (!source.isEmpty()) {
                sourceView.setText(source);
                sourceHintView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    public String getDestination() {
        return destinationView.getText().toString();
    }

    /**
     * Shown when the login reports an active ticket. It cannot be cancelled, so the only way out
     * is the OK button, which opens BusInWayTicketActivity with the given code.
     */
    public void showActiveTicketDialog(final String bwCode) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(homeActivity, BusInWayTicketActivity.class);
                    BusInWaySuccessParams successParams = new BusInWaySuccessParams(bwCode);
                    intent.putExtra("ParamsDataIntent", successParams);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
        builder.setMessage(menCountView.getResources().getString(R.string.stringHomePageTabInWayActive));
        builder.setPositiveButton(menCountView.getResources().getString(R.string.ok), dialogClickListener);
        Dialog dialog = builder.create();

        dialog.setCancelable(false);
        dialog.show();
        Typeface tf = AppController.getInstance().getFont(0);
        if (tf != null) {
            TextView txt = dialog.getWindow().findViewById(android.R.id.message);
            txt.setTypeface(tf);
            txt.setTextColor(getResources().getColor(R.color.colorGrayDark));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button button = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            button.setTypeface(tf);
            button.setTextColor(getResources().getColor(R.color.colorGrayDark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    public String getSource() {
        return sourceView.getText().toString();
    }

    public void clearDestination() {
        try {
            destinationView.setText("");
            // Hides the hint too, since hints should show only next to a filled value.
            destinationHintView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Switches the selected icon and which code input is visible. validateAndSearch reads the
     * input that matches passengerType, so this keeps the visible input and the one checked the
     * same.
     */
    public void updateCountryIcons() {
        if (passengerType == NationalityType.Iran) {
            iranButton.setImageResource(R.drawable.ic_iran_on);
            worldButton.setImageResource(R.drawable.ic_world_off);
            iranCodeLayout.setVisibility(View.VISIBLE);
            worldCodeLayout.setVisibility(View.GONE);
        } else {
            iranButton.setImageResource(R.drawable.ic_iran_off);
            worldButton.setImageResource(R.drawable.ic_world_on);
            iranCodeLayout.setVisibility(View.GONE);
            worldCodeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The introduction panel shows until the user presses yes, which records the flag at once
     * while the panel fades out over 400 ms. No calls goToLastPage without recording anything, so
     * the panel appears again next time.
     */
    public void setupHelpLayout() {
        final PrefsHelper prefs = new PrefsHelper();
        boolean isHelpShown = prefs.getBoolean(getActivity(), "keyInWayHelpWatIsItInWay");
        if (!isHelpShown) {
            final LinearLayout helpLayout = rootView.findViewById(R.id.helpInWayLayout);
            helpLayout.setVisibility(View.VISIBLE);
            TextViewSpecial yesButton = rootView.findViewById(R.id.helpInWayYes);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpLayout.animate().alpha(0.0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            helpLayout.setVisibility(View.GONE);
                        }
                    });
                    prefs.setTrue(getActivity(), "keyInWayHelpWatIsItInWay");
                }
            });
            TextViewSpecial noButton = rootView.findViewById(R.id.helpInWayNo);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeActivity.goToLastPage();
                }
            });
        }
    }
}
