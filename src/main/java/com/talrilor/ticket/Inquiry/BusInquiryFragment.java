/*
 * Shows the locally stored bus tickets that TicketDao.findByTaxi(false) returns in a RecyclerView
 * and keeps their status in step with the server. Each onResume starts a sequential sweep through
 * inquireNext. The sweep inquires qualifying tickets one at a time and writes ticket numbers,
 * prices, cancellations or payments back to the store, reloading the list after each change. Row
 * actions from BusInquiryAdapter arrive through BusInquiryListener: a manual check records
 * pendingId and gets its result through this fragment's own InquiryCallback methods, and onAction
 * retries it. The sync dialog stores the mobile number and national code and fetches transactions,
 * which onTransactions saves as tickets.
 */
package com.talrilor.ticket.Inquiry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import b.a.a.VolleyError;
import inquiry.InquiryRequest;
import inquiry.InquiryResult;
import transaction.TransactionList;
import transaction.TransactionRequest;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarHelper;
import app.db.ticket.TicketDao;
import app.db.ticket.TicketList;
import app.prefs.PrefsHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Inquiry.Bus.Revocation.BusRevocationActivity;
import com.talrilor.ticket.Inquiry.Bus.Revocation.BusRevocationParams;
import com.talrilor.ticket.Inquiry.Bus.BusInquiryAdapter;
import com.talrilor.ticket.Inquiry.Bus.BusInquiryListener;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.packages.contorller.AppController;

/**
 * Implements the callback interfaces so adapter rows, the retry snackbar and the inquiry and
 * transaction requests all call back into this instance; the background sweep uses its own
 * anonymous callback instead.
 */
public class BusInquiryFragment extends android.support.v4.app.Fragment implements InquiryRequest.InquiryCallback, BusInquiryListener, ActionListener, TransactionRequest.TransactionCallback {

    private TicketDao inquiryStore;
    private TicketList inquiryItems;
    private InquiryActivity activity;

    private View rootView, noDataView, dataView, loadingView;
    private BusInquiryAdapter adapter;

    /**
     * Order code of the ticket being checked by hand; onInquiryResult, onError and the retry in
     * onAction all act on it.
     */
    private String pendingId = "";


    /**
     * Set when the revocation screen is opened, so the next onResume reloads the list from the
     * store before the sweep restarts.
     */
    private boolean needsRefresh = false;
    /**
     * Position in inquiryItems of the ticket the sweep is handling; reset to 0 by onResume and
     * advanced only once a ticket is dealt with.
     */
    private int currentIndex = 0;
    /**
     * Bumped on every onResume; sweep callbacks that captured an older value return at once, so a
     * stale sweep stops instead of running beside the new one.
     */
    private int sweepGeneration = 0;

    /**
     * Returns true unless today's Julian day is strictly after the departure day: with departure
     * day D, today D gives true and today D+1 gives false. Any parse or conversion failure also
     * yields true, as does getCurrentTimeMillis returning 0.
     */
    private boolean isExpired(String dateString) {
        try {
            String date[] = dateString.split("/");

            // The helper is initialised before the calendar type is read; the three
            // slash-separated numbers are passed to createDate in the order they appear.
            CalendarHelper.init(getActivity());
            long departureTime = CalendarConverter.toJulianDay(
                    CalendarConverter.createDate(
                            CalendarHelper.getCalendarType(),
                            Integer.parseInt(date[0]),
                            Integer.parseInt(date[1]),
                            Integer.parseInt(date[2])));
            long currentTime = getCurrentTimeMillis();

            return !(currentTime > departureTime);
        } catch (Exception ignored) {
        }
        return true;
    }


    /**
     * Used when starting a manual inquiry throws, so neither the list nor the spinner stays on
     * screen.
     */
    private void hideAll() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showData() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }


    /**
     * Reloads from the store and hands the new list to the adapter, reassigning inquiryItems,
     * which the sweep indexes by currentIndex. It can only make the no-data view visible;
     * onTransactions is the one place that hides it. On any failure the previous list stays.
     */
    private void refreshList() {
        try {
            inquiryItems = inquiryStore.findByTaxi(false);
            adapter.replaceTickets(inquiryItems);
            if (inquiryItems.size() == 0)
                noDataView.setVisibility(View.VISIBLE);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload happens before the sweep is reset, so the sweep walks the list as changed by
        // the revocation screen.
        if (needsRefresh) {
            needsRefresh = false;
            refreshList();
        }

        // A new generation with index 0 makes any callback still pending from the previous sweep
        // ignore itself.
        sweepGeneration++;
        currentIndex = 0;
        inquireNext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_inquiry_tab_bus_layout, container, false);
        // The cast requires the host to be InquiryActivity; its helpers supply strings, dialogs,
        // focus and keyboard handling throughout.
        activity = ((InquiryActivity) getActivity());

        noDataView = rootView.findViewById(R.id.noData);
        dataView = rootView.findViewById(R.id.data_view);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        inquiryStore = new TicketDao(getActivity());
        // Loaded here so the adapter starts with the current tickets; the sweep itself starts in
        // onResume, which runs after this view exists.
        inquiryItems = inquiryStore.findByTaxi(false);

        if (inquiryItems.size() == 0) noDataView.setVisibility(View.VISIBLE);

        // recycler view initialization

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new BusInquiryAdapter(activity, this, inquiryItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);


        // If the reload button is absent, the lookup gives null and the exception is swallowed,
        // leaving only the sync dialog unreachable.
        try {
            FloatingActionButton reloadLastTicket = rootView.findViewById(R.id.reloadLastTicket);
            reloadLastTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSyncDialog();
                }
            });
        } catch (Exception ignored) {
        }

        return rootView;
    }

    // on Failure dialog
    @Override
    public void onError(VolleyError volleyError) {
        // Only errors for which isServerError() is true carry a server code from getErrorData(). Other errors are treated
        // as network failures and get a retry snackbar.
        if (volleyError.isServerError()) {
            activity.showInfoDialog(activity.getBusApiErrorMessage(volleyError.getErrorData()));

            // For every server error the message dialog is shown first; then "-9" cancels and
            // "-16" marks paid the ticket in pendingId, and other codes change nothing stored.
            if (volleyError.getErrorData().equalsIgnoreCase("-9")) {
                inquiryStore.cancelTicket(pendingId);
                refreshList();
            } else if (volleyError.getErrorData().equalsIgnoreCase("-16")) {
                inquiryStore.markPaid(pendingId);
                refreshList();
            }
        } else {
            // The snackbar's action calls onAction on this fragment, which repeats the check for
            // pendingId.
            SnackbarUtils.makeActionSnackbar(
                    activity.findViewById(android.R.id.content),
                    activity.getStringRes(R.string.networkError),
                    activity.getResources().getColor(R.color.colorError),
                    activity.getResources().getColor(R.color.colorWhite),
                    activity.getStringRes(R.string.networkRetry),
                    activity.getResources().getColor(R.color.colorWhite),
                    this
            ).show();
        }
        // Runs in both branches so the spinner from onInquiryCheck always ends.
        showData();
    }

    @Override
    public void onInquiryResult(InquiryResult result) {

        try {
            // Only a positive result stores the returned ticket code against pendingId; unlike the
            // sweep, the price is not updated here.
            if (result.getResult() > 0) {
                inquiryStore.updateTicketNumber(pendingId, result.getTicketCode());
                refreshList();
            }
        } catch (Exception ignored) {
        }
        showData();
    }

    @Override
    public void onTransactions(TransactionList result) {
        // Called first so the spinner started by saveUserInfoAndInquire ends even if saving
        // throws.
        showData();
        try {
            if (result.size() > 0) {
                // Each transaction is saved through saveTicket, and the list is reloaded once
                // after the loop rather than per ticket.
                TicketDao dao = new TicketDao(getActivity());
                for (int index = 0; index < result.size(); index++) {
                    dao.saveTicket(getActivity(), result.get(index));
                }
                refreshList();
            }
            // The no-data view is shown only when both the response and the reloaded list are
            // empty; any saved or existing ticket hides it.
            if (result.size() == 0 && inquiryItems.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onRemove(final String orderCode) {

        // Only the positive button deletes by order code and reloads; the negative button does
        // nothing beyond closing the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Yes button clicked
                        inquiryStore.deleteByOrderCode(orderCode);
                        refreshList();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Yes is set as the positive button and no as the negative one. The styling below treats them as button1 and
        // button2.
        builder.setMessage(activity.getStringRes(R.string.stringInquiryPageFalseNotExistedQuestion));
        builder.setPositiveButton(activity.getStringRes(R.string.yes), dialogClickListener);
        builder.setNegativeButton(activity.getStringRes(R.string.no), dialogClickListener);
        Dialog dialog = builder.create();
        dialog.show();

        // Restyling happens after show() because the message and button views are looked up from
        // the dialog window once it is showing.
        Typeface tf = AppController.getInstance().getFont(0);
        if (tf != null) {
            //message text
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            textView.setTypeface(tf);
            textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            //yes button text
            Button positiveButton = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            positiveButton.setTypeface(tf);
            positiveButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            //no button text
            Button negativeButton = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            negativeButton.setTypeface(tf);
            negativeButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Without forceUpdate, nothing happens when both a mobile number and a national code are
     * already stored. If, for example, a mobile is stored but the code is empty, the code is
     * filled in and the fetch still runs.
     */
    public void saveUserInfoAndInquire(String mobile, String melliCode, boolean forceUpdate) {


        // Save user information
        PrefsHelper prefsHelper = new PrefsHelper();
        if (!forceUpdate && !(prefsHelper.getString(getActivity(), "keyUserInfoMobile").isEmpty() || prefsHelper.getString(getActivity(), "keyUserInfoNationalityCode").isEmpty()))
            return;

        // Stored values are overwritten only with forceUpdate, the user's own sync. Otherwise only
        // empty entries are filled in.
        if (forceUpdate || prefsHelper.getString(getActivity(), "keyUserInfoMobile").isEmpty())
            prefsHelper.putString(getActivity(), "keyUserInfoMobile", mobile);

        if (forceUpdate || prefsHelper.getString(getActivity(), "keyUserInfoNationalityCode").isEmpty())
            prefsHelper.putString(getActivity(), "keyUserInfoNationalityCode", melliCode);

        // The request uses the passed arguments rather than the stored preferences, and its answer
        // arrives in onTransactions.
        try {
            showLoading();
            TransactionRequest request = new TransactionRequest();
            request.fetchTransactions(getActivity(), this, mobile, melliCode, false);
        } catch (Exception ignored) {
        }
    }


    /**
     * Opens the revocation screen with the reference packed under "ParamsDataIntent"; the refresh
     * flag makes onResume reload the list when the user returns.
     */
    @Override
    public void onRevoke(String reference) {

        Intent cancelPage = new Intent(activity, BusRevocationActivity.class);
        BusRevocationParams cp = new BusRevocationParams(reference);
        cancelPage.putExtra("ParamsDataIntent", cp);
        activity.startActivity(cancelPage);

        needsRefresh = true;
    }

    /**
     * Non-forcing form: stored values are kept, and the fetch runs only when one of them is empty.
     */
    public void inquireWithUserInfo(String mobile, String melliCode) {
        saveUserInfoAndInquire(mobile, melliCode, false);
    }

    @Override
    public void onInquiryCheck(String orderCode) {

        // Recorded before the request so the fragment's own callbacks and the retry know which
        // ticket they concern.
        pendingId = orderCode;
        showLoading();

        try {
            new InquiryRequest().inquire(
                    getActivity(),
                    this,
                    orderCode);
        } catch (Exception ignored) {
            // If starting the request throws, both views are hidden and no callback follows.
            hideAll();
        }
    }

    @Override
    public void onAction() {
        onInquiryCheck(pendingId);
    }


    /**
     * Handles the ticket at currentIndex, then calls itself, directly for skipped tickets or from
     * the request callback, so the sweep has one request in flight at a time. A ticket is inquired
     * when its status is "1" or "2" or isExpired is true. For three tickets where only the middle
     * one qualifies, index 0 is skipped, index 1 is requested, its reply moves on to 2, that one
     * is skipped, and index 3 ends the chain.
     */
    public void inquireNext() {

        try {

            if (inquiryItems.size() > currentIndex) {

                if (inquiryItems.get(currentIndex).getStatus().equalsIgnoreCase("1") || inquiryItems.get(currentIndex).getStatus().equalsIgnoreCase("2") || isExpired(inquiryItems.get(currentIndex).getDepartureDate())) {

                    // Captured per request and compared on reply, so a reply arriving after
                    // onResume restarted the sweep does nothing.
                    final int generation = sweepGeneration;
                    InquiryRequest request = new InquiryRequest();
                    request.inquire(getActivity(), new InquiryRequest.InquiryCallback() {
                        @Override
                        public void onInquiryResult(InquiryResult result) {
                            if (generation != sweepGeneration) return;
                            try {
                                if (result.getResult() > 0) {
                                    // The order code is read from inquiryItems when the reply
                                    // arrives, and both the ticket code and the price are stored.
                                    inquiryStore.updateTicketNumberAndPrice(inquiryItems.get(currentIndex).getOrderCode(), result.getTicketCode(), result.getPrice());
                                    refreshList();
                                }
                                // The sweep advances for non-positive results too; an exception
                                // here is swallowed without advancing, which ends the sweep until
                                // the next onResume.
                                currentIndex++;
                                inquireNext();
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            // Only "-9" (cancel) and "-16" (mark paid) advance the chain. Any
                            // other error code returns without incrementing, which stops the sweep
                            // until the next onResume() restarts it from index 0.
                            if (generation != sweepGeneration) return;
                            if (volleyError.getErrorData().equalsIgnoreCase("-9")) {
                                inquiryStore.cancelTicket(inquiryItems.get(currentIndex).getOrderCode());
                            } else if (volleyError.getErrorData().equalsIgnoreCase("-16")) {
                                inquiryStore.markPaid(inquiryItems.get(currentIndex).getOrderCode());
                            } else {
                                return;
                            }
                            refreshList();
                            currentIndex++;
                            inquireNext();
                        }
                    }, inquiryItems.get(currentIndex).getOrderCode());

                } else {
                    currentIndex++;
                    inquireNext();
                }

            }


        } catch (Exception ignored) {
        }
    }


    /**
     * Returns today's Julian day, the same unit isExpired gets from toJulianDay, or 0 if
     * initialising or converting fails.
     */
    public long getCurrentTimeMillis() {
        try{
            CalendarHelper.init(getActivity());
            return CalendarConverter.getTodayJulianDay();
        } catch (Exception ignored){}

        return 0;
    }


    public void showSyncDialog() {

        // mobile number and nationality code request
        LayoutInflater  layoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the dialog builder takes the view and supplies its own
        // container.
        View promptView = layoutInflater.inflate(R.layout.activity_inquiry_sync_layout, null);

        final EditTextSpecial nationalityCodeField = promptView.findViewById(R.id.nationalityCode);
        final EditTextSpecial mobileNumberField = promptView.findViewById(R.id.mobileNumber);

        // retrieve user information
        final PrefsHelper prefsHelper = new PrefsHelper();
        // Prefilled from the stored preferences, so an earlier sync's values show up for editing.
        mobileNumberField.setText(prefsHelper.getString(getActivity(), "keyUserInfoMobile"));
        nationalityCodeField.setText(prefsHelper.getString(getActivity(), "keyUserInfoNationalityCode"));


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(promptView);

        // Null listeners here; real ones are attached after show() so a failed check can return
        // with the dialog still open, since builder listeners close the dialog on every press.
        builder.setPositiveButton(activity.getStringRes(R.string.syncData), null);
        // Set as the neutral button, and later looked up as BUTTON_NEUTRAL and android.R.id.button3, so this is
        // the neutral button rather than the negative one.
        builder.setNeutralButton(activity.getStringRes(R.string.cancel), null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final String mobileNumberString = mobileNumberField.getText().toString().trim();
                    final String nationalityCodeString = nationalityCodeField.getText().toString().trim();

                    // Checks run in order and stop at the first failure, focusing that field and
                    // setting its error; for example "0912345678" has 10 characters and fails the
                    // length check before the "09" prefix is tested.
                    if (mobileNumberString.isEmpty()) {
                        activity.setFocus(mobileNumberField);
                        mobileNumberField.setError(getResources().getString(R.string.stringUserInfoMassageMobileIsEmpty));
                        return;
                    }

                    if (mobileNumberString.length() < 11) {
                        activity.setFocus(mobileNumberField);
                        mobileNumberField.setError(getResources().getString(R.string.stringUserInfoMassageMobileLowerEleven));
                        return;
                    }

                    if (!mobileNumberString.startsWith("09")) {
                        activity.setFocus(mobileNumberField);
                        mobileNumberField.setError(getResources().getString(R.string.stringUserInfoMassageMobileInCorrect));
                        return;
                    }

                    if (nationalityCodeString.isEmpty()) {
                        activity.setFocus(nationalityCodeField);
                        nationalityCodeField.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeIsEmpty));
                        return;
                    }

                    // The code must have at least 10 characters and then pass the host's
                    // isValidNationalCode check before anything is saved.
                    if (nationalityCodeString.length() < 10) {
                        activity.setFocus(nationalityCodeField);
                        nationalityCodeField.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeLowerEleven));
                        return;
                    }

                    if (!activity.isValidNationalCode(nationalityCodeString)) {
                        activity.setFocus(nationalityCodeField);
                        nationalityCodeField.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeInCorrect));
                        return;
                    }

                    // The forced save overwrites both stored values and starts the fetch; the host
                    // is then told to update its fragments for the Bus type with the same values.
                    saveUserInfoAndInquire(mobileNumberString, nationalityCodeString, true);
                    activity.updateFragments(InquiryType.Bus, mobileNumberString, nationalityCodeString);
                    activity.hideKeyboard();
                    activity.hideKeyboardFor(mobileNumberField);
                    activity.hideKeyboardFor(nationalityCodeField);


                } catch (Exception ignored) {
                }
                // Reached after a successful save and also when any step above throws, but not
                // after a failed check, which returns first.
                dialog.dismiss();
            }
        });


        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The neutral button only closes the dialog; nothing is stored or fetched.
                dialog.dismiss();
            }
        });

        try {
            activity.setFocus(mobileNumberField);
        } catch (Exception ignored) {
        }


        Typeface tf = AppController.getInstance().getFont(0);
        if (tf != null) {
            //message text
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            // The message view is checked for null because this dialog sets a custom view and no
            // message; the buttons are found as button1 and button3, matching the positive and
            // neutral buttons set above.
            if (textView != null) {
                textView.setTypeface(tf);
                textView.setTextColor(getResources().getColor(R.color.colorGrayDark));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            }

            //yes button text
            Button yesButton = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            yesButton.setTypeface(tf);
            yesButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            //cancel button text
            Button cancelButton = (Button) dialog.getWindow().findViewById(android.R.id.button3);
            cancelButton.setTypeface(tf);
            cancelButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }

    }
}
