/*
 * Lists stored tickets from TicketDao.findByTaxi(true) in a RecyclerView and handles the adapter's
 * per-ticket actions: inquiry, revocation and removal. It also offers a sync dialog that fetches
 * transactions by mobile number and national code. onCreateView builds the views and adapter, and
 * the floating button opens showSyncDialog. Valid input there goes to saveUserInfoAndInquire and
 * then to onTransactions, which saves each transaction as a ticket. onInquiryRequested records the
 * ticket code in inquiryNumber, which onInquiryResult, onError and the snackbar retry in onAction
 * all read, so only one inquiry's code is held at a time. Revocation sets pendingRefresh so that
 * onResume reloads the list after the revocation screen returns.
 */
package com.talrilor.ticket.Inquiry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import app.prefs.PrefsHelper;
import app.db.ticket.TicketDao;
import app.db.ticket.TicketList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Inquiry.Taxi.TaxiInquiryActionListener;
import com.talrilor.ticket.Inquiry.Taxi.TaxiInquiryAdapter;
import com.talrilor.ticket.Inquiry.Taxi.Revocation.TaxiRevocationActivity;
import com.talrilor.ticket.Inquiry.Taxi.Revocation.TaxiRevocationParams;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.packages.contorller.AppController;

public class InquiryBusFragment extends Fragment implements InquiryRequest.InquiryCallback, TaxiInquiryActionListener, ActionListener, TransactionRequest.TransactionCallback {
    /**
     * Opened with the hosting activity in onCreateView; every store read and write in this class
     * uses it except onTransactions, which opens its own TicketDao.
     */
    private TicketDao itemStore;
    private View noDataView;
    private InquiryActivity activity;
    /**
     * Last list read from itemStore; onTransactions reads its size to decide whether the empty
     * view shows.
     */
    private TicketList items;
    private View loadingView;
    private View dataView;
    /**
     * Code of the ticket most recently sent to inquiry; empty until onInquiryRequested runs, and
     * reused by onAction for the retry.
     */
    private String inquiryNumber = "";
    /**
     * Set when the revocation screen is launched and cleared on the next onResume, so the list is
     * reread once after that screen closes.
     */
    private boolean pendingRefresh = false;
    private TaxiInquiryAdapter adapter;
    private View rootView;

    /**
     * Hides both the list and the loading spinner; used when starting an inquiry request throws.
     */
    private void hideAllViews() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoadingView() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showDataView() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Rereads the ticket list and hands it to the adapter. An empty result shows noDataView, but a
     * non-empty one leaves it as it was; only onTransactions sets it back to GONE. Any exception
     * from the store or adapter is swallowed, leaving the previous list shown.
     */
    private void reloadItems() {
        try {
            items = itemStore.findByTaxi(true);
            adapter.setItems(items);

            if (items.size() == 0)
                noDataView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before reloading so a later resume without a new revocation does not
        // reread the store.
        if (pendingRefresh) {
            pendingRefresh = false;
            reloadItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_inquiry_tab_bus_layout, container, false);

        // The cast requires the fragment to be hosted by InquiryActivity, whose helpers for
        // strings, dialogs and focus are used throughout.
        activity = (InquiryActivity) getActivity();

        noDataView = rootView.findViewById(R.id.noData);
        dataView = rootView.findViewById(R.id.data_view);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        itemStore = new TicketDao(getActivity());
        // The first list is read here directly, not through reloadItems, because the adapter that
        // reloadItems updates is created only below.
        items = itemStore.findByTaxi(true);

        if (items.size() == 0)
            noDataView.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The fragment itself is passed as the action listener, so the adapter's inquire, revoke
        // and remove callbacks land on the methods below.
        adapter = new TaxiInquiryAdapter(activity, this, items);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        try {
            FloatingActionButton reloadLastTicket = (FloatingActionButton) rootView.findViewById(R.id.reloadLastTicket);
            reloadLastTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSyncDialog();
                }
            });
        } catch (Exception e) {
        }

        return rootView;
    }

    @Override
    public void onError(VolleyError result) {

        // A server error carries error data that the activity turns into a dialog message. Any
        // other failure shows a snackbar whose retry action calls onAction, which repeats the
        // inquiry for inquiryNumber.
        if (result.isServerError()) {
            activity.showInfoDialog(activity.getBusApiErrorMessage(result.getErrorData()));

            // Two error data values also change the stored ticket for inquiryNumber before
            // reloading: "-9" calls cancelTicket and "-16" calls markPaid. Other values only show
            // the dialog.
            if (result.getErrorData().equalsIgnoreCase("-9")) {
                itemStore.cancelTicket(inquiryNumber);
                reloadItems();
            } else if (result.getErrorData().equalsIgnoreCase("-16")) {
                itemStore.markPaid(inquiryNumber);
                reloadItems();
            }
        } else
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content), activity.getStringRes(R.string.networkError), activity.getResources().getColor(R.color.colorError), activity.getResources().getColor(R.color.colorWhite), activity.getStringRes(R.string.networkRetry), activity.getResources().getColor(R.color.colorWhite), this).show();

        // Reached on every error path, so the list replaces the loading view that
        // onInquiryRequested showed.
        showDataView();
    }

    @Override
    public void onInquiryResult(InquiryResult inquiryResult) {
        try {
            // Only a positive result stores the returned ticket code against inquiryNumber; zero
            // or negative results just restore the list.
            if (inquiryResult.getResult() > 0) {
                itemStore.updateTicketNumber(inquiryNumber, inquiryResult.getTicketCode());
                reloadItems();
            }
        } catch (Exception e) {
        }

        showDataView();
    }

    @Override
    public void onTransactions(TransactionList transactionList) {

        // The list view is shown before processing so the spinner goes away even if saving throws.
        showDataView();

        try {
            if (transactionList.size() > 0) {
                // Each transaction is saved through saveTicket, and the list is reread once after
                // all of them rather than once per item.
                TicketDao tDao = new TicketDao(getActivity());
                for (int i = 0; i < transactionList.size(); i++)
                    tDao.saveTicket(getActivity(), transactionList.get(i));

                reloadItems();
            }

            // The empty view is hidden whenever the fetch returned anything or tickets were
            // already stored. For example, 0 transactions with 3 stored tickets gives GONE, and 0
            // with 0 gives VISIBLE.
            if (transactionList.size() == 0 && items.size() == 0)
                noDataView.setVisibility(View.VISIBLE);
            else
                noDataView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRemoveRequested(final String orderCode) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener; only the positive button deletes, and the
                // negative one just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    itemStore.deleteByOrderCode(orderCode);
                    reloadItems();
                }
            }
        };

        AlertDialog.Builder dailogBuilder = new AlertDialog.Builder(getActivity());
        dailogBuilder.setMessage(activity.getStringRes(R.string.stringInquiryPageFalseNotExistedQuestion));
        dailogBuilder.setPositiveButton(activity.getStringRes(R.string.yes), dialogClickListener);
        dailogBuilder.setNegativeButton(activity.getStringRes(R.string.no), dialogClickListener);
        Dialog dialog = dailogBuilder.create();
        dialog.show();

        // Font index 0 from AppController is applied to the message and both buttons only when it
        // exists. The lookups run after show() because the dialog's views are created then.
        Typeface typeface = AppController.getInstance().getFont(0);
        if (typeface != null) {
            TextView text = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            text.setTypeface(typeface);
            text.setTextColor(getResources().getColor(R.color.colorGrayDark));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button buttonPositive = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            buttonPositive.setTypeface(typeface);
            buttonPositive.setTextColor(getResources().getColor(R.color.colorGrayDark));
            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            Button buttonNegative = (Button) dialog.getWindow().findViewById(android.R.id.button2);
            buttonNegative.setTypeface(typeface);
            buttonNegative.setTextColor(getResources().getColor(R.color.colorGrayDark));
            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    /**
     * Stores the mobile number and national code in preferences and starts a transaction fetch.
     * With forceFetch false and both values already stored, it returns before fetching anything.
     * The only call here passes true, so the sync dialog always refetches.
     */
    public void saveUserInfoAndInquire(String mobile, String nationalityCode, boolean forceFetch) {

        PrefsHelper prefsHelper = new PrefsHelper();

        if (!forceFetch &&
                !prefsHelper.getString(getActivity(), "keyUserInfoMobile").isEmpty() &&
                !prefsHelper.getString(getActivity(), "keyUserInfoNationalityCode").isEmpty())
            return;

        // Stored values are overwritten only with forceFetch, the user's own sync. Otherwise only
        // empty ones are filled.
        if (forceFetch || prefsHelper.getString(getActivity(), "keyUserInfoMobile").isEmpty())
            prefsHelper.putString(getActivity(), "keyUserInfoMobile", mobile);

        if (forceFetch || prefsHelper.getString(getActivity(), "keyUserInfoNationalityCode").isEmpty())
            prefsHelper.putString(getActivity(), "keyUserInfoNationalityCode", nationalityCode);

        try {
            showLoadingView();
            // Results come back through onTransactions or onError on this fragment.
            new TransactionRequest().fetchTransactions(getActivity(), this, mobile, nationalityCode, true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRevokeRequested(String RevocationCode) {
        Intent taxiRevocationActivity = new Intent(activity, TaxiRevocationActivity.class);
        // The revocation code travels to TaxiRevocationActivity as a serializable extra under
        // "ParamsDataIntent".
        taxiRevocationActivity.putExtra("ParamsDataIntent", new TaxiRevocationParams(RevocationCode));
        activity.startActivity(taxiRevocationActivity);

        pendingRefresh = true;
    }

    @Override
    public void onInquiryRequested(String RevocationCode) {
        // Saved before the request so the callbacks and a later retry know which ticket the
        // response belongs to.
        this.inquiryNumber = RevocationCode;
        showLoadingView();

        try {
            new InquiryRequest().inquire(getActivity(), this, RevocationCode);
        } catch (Exception e) {
            // If the request cannot be started, both views are hidden, leaving neither list nor
            // spinner visible.
            hideAllViews();
        }
    }

    /**
     * Builds the sync dialog prefilled from preferences. The positive button gets a null listener
     * in the builder, and its real listener is attached after show(), because
     * AlertDialog.getButton returns the button only once the dialog is shown. This way a failed
     * validation returns without dismissing.
     */
    public void showSyncDialog() {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View view = layoutInflaterAndroid.inflate(R.layout.activity_inquiry_sync_layout, null);

        final EditTextSpecial nationalityCode = (EditTextSpecial) view.findViewById(R.id.nationalityCode);
        final EditTextSpecial mobileNumber = (EditTextSpecial) view.findViewById(R.id.mobileNumber);

        PrefsHelper prefsHelper = new PrefsHelper();
        mobileNumber.setText(prefsHelper.getString(getActivity(), "keyUserInfoMobile"));
        nationalityCode.setText(prefsHelper.getString(getActivity(), "keyUserInfoNationalityCode"));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton(activity.getStringRes(R.string.syncData), null);
        alertDialogBuilder.setNeutralButton(activity.getStringRes(R.string.cancel), null);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String mobile = mobileNumber.getText().toString().trim();
                    String nationalCode = nationalityCode.getText().toString().trim();

                    // Checks run in order and stop at the first failure, which focuses the field
                    // and sets its error. For example, "0912345678" has 10 characters and fails
                    // the length test before the "09" prefix test. The national code needs at
                    // least 10 characters and then must pass activity.isValidNationalCode.
                    if (mobile.isEmpty()) {
                        activity.setFocus(mobileNumber);
                        mobileNumber.setError(getResources().getString(R.string.stringUserInfoMassageMobileIsEmpty));
                        return;
                    } else if (mobile.length() < 11) {
                        activity.setFocus(mobileNumber);
                        mobileNumber.setError(getResources().getString(R.string.stringUserInfoMassageMobileLowerEleven));
                        return;
                    } else if (!mobile.startsWith("09")) {
                        activity.setFocus(mobileNumber);
                        mobileNumber.setError(getResources().getString(R.string.stringUserInfoMassageMobileInCorrect));
                        return;
                    } else if (nationalCode.isEmpty()) {
                        activity.setFocus(nationalityCode);
                        nationalityCode.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeIsEmpty));
                        return;
                    } else if (nationalCode.length() < 10) {
                        activity.setFocus(nationalityCode);
                        nationalityCode.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeLowerEleven));
                        return;
                    } else if (!activity.isValidNationalCode(nationalCode)) {
                        activity.setFocus(nationalityCode);
                        nationalityCode.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeInCorrect));
                        return;
                    } else {
                        saveUserInfoAndInquire(mobile, nationalCode, true);
                        // After this fragment's fetch starts, the activity is told to update its
                        // fragments for InquiryType.Bus with the same credentials.
                        activity.updateFragments(InquiryType.Bus, mobile, nationalCode);
                        activity.hideKeyboard();
                        activity.hideKeyboardFor(mobileNumber);
                        activity.hideKeyboardFor(nationalityCode);
                    }
                } catch (Exception e) {
                }

                // Reached after a successful submit or after an exception inside the try; the
                // validation returns above skip it and keep the dialog open.
                alertDialog.dismiss();
            }
        });

        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        try {
            activity.setFocus(mobileNumber);
        } catch (Exception e) {
        }

        Typeface typeface = AppController.getInstance().getFont(0);
        if (typeface != null) {
            TextView text = (TextView) alertDialog.getWindow().findViewById(android.R.id.message);
            // The sync dialog uses a custom view and sets no message, so the message view may be
            // absent.
            if (text != null) {
                text.setTypeface(typeface);
                text.setTextColor(getResources().getColor(R.color.colorGrayDark));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
            }

            Button buttonPositive = (Button) alertDialog.getWindow().findViewById(android.R.id.button1);
            buttonPositive.setTypeface(typeface);
            buttonPositive.setTextColor(getResources().getColor(R.color.colorGrayDark));
            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

            // The cancel button was added as the neutral button, which AlertDialog places at
            // android.R.id.button3.
            Button buttonNegative = (Button) alertDialog.getWindow().findViewById(android.R.id.button3);
            buttonNegative.setTypeface(typeface);
            buttonNegative.setTextColor(getResources().getColor(R.color.colorGrayDark));
            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    public void onAction() {
        // Snackbar retry action: reruns the inquiry for the ticket code stored in inquiryNumber.
        onInquiryRequested(inquiryNumber);
    }
}
