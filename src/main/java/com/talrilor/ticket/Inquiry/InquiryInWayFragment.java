/*
 * Shows the list of bus tickets currently in way for a mobile number and national code pair, and
 * acts on the cards of that list. The pair is kept in preferences under two keys: loadSavedInquiry
 * fetches the list from them when the view is created and again after the score screen returns,
 * and requestInquiry and the sync dialog write them. TicketListService answers through
 * onTicketList or onError, and the shared isLoading flag tells onError whether the failure came
 * from such a list fetch. Card callbacks from BusInWayAdapter open the ticket screen, the score
 * screen, the dialer or a support dialog. The support dialog sends a StatementRequest, and its
 * answer appears as a message dialog.
 */
package com.talrilor.ticket.Inquiry;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

import app.db.supporttype.SupportTypeStore;
import app.model.config.SpinnerItem;
import app.prefs.PrefsHelper;
import app.statement.lookup.StatementRequest;
import app.statement.lookup.StatementResult;
import app.ticket.BusTicketInfo;
import app.ticket.TicketInfoService;
import app.ticket.TicketListService;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Inquiry.InWay.BusInWayAdapter;
import com.talrilor.ticket.Inquiry.InWay.BusInWayItemListener;
import com.talrilor.ticket.Inquiry.InWay.BusInWaySuccessParams;
import com.talrilor.ticket.Inquiry.InWay.BusInWayTicketActivity;
import com.talrilor.ticket.Inquiry.InWay.SingleChoiceAdapter;
import com.talrilor.ticket.Score.ScoreActivity;
import com.talrilor.ticket.Score.ScoreParams;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's card listener and as the callback for the ticket list, the ticket info,
 * the statement request and the snackbar action, so every network answer returns to this one
 * object.
 */
public class InquiryInWayFragment extends Fragment
        implements BusInWayItemListener, TicketInfoService.TicketInfoListener, ActionListener, TicketListService.TicketListListener, StatementRequest.StatementCallback {

    /**
     * Host activity, cast in onCreateView; the fragment relies on its string, focus, keyboard and
     * dialog helpers.
     */
    private InquiryActivity inquiryActivity;
    private BusInWayAdapter inWayAdapter;
    private View rootView;
    /**
     * noDataView, dataView and loadingView are the three states of the screen; showLoading and
     * showContent switch between them.
     */
    private View dataView;
    private View loadingView;
    private View noDataView;
    // Set while a ticket list request runs; an error on such a request is not reported
    private boolean isLoading = false;
    /**
     * The last pair requested from this fragment; loadSavedInquiry uses it only when preferences
     * do not hold both values.
     */
    private String mobileNumber;
    private String nationalityCode;
    /**
     * Kept in a field so the show listener can reach the dialog's positive button and dismiss it.
     */
    private AlertDialog supportDialog;

    private void showLoading() {
        noDataView.setVisibility(View.INVISIBLE);
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The empty-state view is not hidden here, because updateEmptyState decides it from the
     * adapter's current item count.
     */
    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        updateEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_inquiry_tab_in_way_layout, container, false);
        // The host must be an InquiryActivity, or this cast throws.
        inquiryActivity = (InquiryActivity) getActivity();

        noDataView = rootView.findViewById(R.id.noData);
        dataView = rootView.findViewById(R.id.data_view);
        loadingView = rootView.findViewById(R.id.layout_network_loading);


        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The adapter starts empty; onTicketList replaces its items once a fetch answers.
        inWayAdapter = new BusInWayAdapter(inquiryActivity, this, new ArrayList<BusTicketInfo>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(inWayAdapter);
        // The empty-state view stays visible until a list with items arrives.
        noDataView.setVisibility(View.VISIBLE);

        // If the layout has no reload button, the null lookup throws here and the screen works
        // without it.
        try {
            FloatingActionButton floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.reloadLastInWay);

            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSyncDialog();
                }
            });
        } catch (Exception ignored) {
        }


        // Runs after every view is bound, because a fetch begins by calling showLoading on those
        // views.
        loadSavedInquiry();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reload the list after the score screen returns with a result
        if (requestCode==9375 && resultCode==Activity.RESULT_OK)
        {
            loadSavedInquiry();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError(VolleyError error) {

        // A failed list fetch only clears the flag and restores the views, with no message; any
        // other failure, such as a statement request, is reported below.
        if (isLoading) {
            isLoading = false;
            showContent();
        } else {
            if (error.isServerError()) {
                // Server errors show the error message in the activity's dialog, while other
                // failures show a network snackbar whose retry action calls back onAction.
                inquiryActivity.showInfoDialog(error.getMessage());
            } else {
                SnackbarUtils.makeActionSnackbar(
                        inquiryActivity.findViewById(android.R.id.content),
                        inquiryActivity.getStringRes(R.string.networkError),
                        inquiryActivity.getResources().getColor(R.color.colorError),
                        inquiryActivity.getResources().getColor(R.color.colorWhite),
                        inquiryActivity.getStringRes(R.string.networkRetry),
                        inquiryActivity.getResources().getColor(R.color.colorWhite),
                        this)
                        .show();
            }
            showContent();
        }
    }

    @Override
    public void onTicketInfo(BusTicketInfo ticketInfo) {
        // Only the views are refreshed; the adapter's items are left as they are.
        showContent();
        try {
            updateEmptyState();
        } catch (Exception ignored) {
        }


    }

    @Override
    public void onCardClick(String bwCode) {
        try {
            Intent intent = new Intent(inquiryActivity, BusInWayTicketActivity.class);
            // The code reaches the ticket screen wrapped in BusInWaySuccessParams under the extra
            // key ParamsDataIntent, the same key the score screen receives.
            BusInWaySuccessParams busInWaySuccessParams = new BusInWaySuccessParams(bwCode);
            intent.putExtra("ParamsDataIntent", busInWaySuccessParams);
            startActivity(intent);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onScoreClick(String orderId) {
        try {
            Intent intent = new Intent(inquiryActivity, ScoreActivity.class);
            ScoreParams actionParams = new ScoreParams("1", orderId);
            intent.putExtra("ParamsDataIntent", actionParams);
            // The result of this launch comes back to onActivityResult, which reloads the list on
            // RESULT_OK.
            startActivityForResult(intent, 9375);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onContactClick(String mobile) {
        try {
            // The dial action only opens the dialer with the number filled in and places no call,
            // so no call permission is needed.
            Intent dial = new Intent("android.intent.action.DIAL",
                    Uri.fromParts("tel", mobile, null));
            startActivity(dial);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onTicketList(List<BusTicketInfo> ticketInfoList) {
        showContent();
        try {
            // Clearing the flag here means later failures are reported by onError again.
            isLoading = false;
            inWayAdapter.setItems(ticketInfoList);
            // Needed after setItems, since showContent above counted the old items.
            updateEmptyState();
        } catch (Exception ignored) {
        }


    }

    @Override
    public void onTicketInfo(StatementResult statementResult) {
        showContent();

        // The listener does nothing, so pressing OK only closes the dialog through the dialog's
        // own default dismissal.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(inquiryActivity);
        builder.setMessage(statementResult.getResponse());
        builder.setPositiveButton(inquiryActivity.getStringRes(R.string.ok), clickListener);
        final AlertDialog dialog = builder.create();
        // Styling follows show(), because the dialog window holds its message and button views
        // only after it is shown.
        dialog.show();

        // When the app font is not available, the dialog keeps its default look.
        Typeface messageTypeface = AppController.getInstance().getFont(0);
        if (messageTypeface != null) {
            TextView messageText = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            messageText.setTypeface(messageTypeface);
            messageText.setTextColor(getResources().getColor(R.color.colorGrayDark));
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_font_size_small));
            Button btnOk = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            btnOk.setTypeface(messageTypeface);
            btnOk.setTextColor(getResources().getColor(R.color.colorGrayDark));
            btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_font_size_small));
        }
    }

    @Override
    public void onSupportClick(final String passengerId, final String statementId) {
        try {
            // Support types come from local storage; their texts fill the choice list, and the
            // matching item's value is sent later.
            final SupportTypeStore supportTypeStore = new SupportTypeStore(getActivity());
            final List<SpinnerItem> supportTypesList = supportTypeStore.getAll();

            List<String> supportTypesListText = new ArrayList<>();
            final String[] supportTypes = new String[supportTypesList.size()];

            for (int index = 0; index < supportTypesList.size(); index++) {
                supportTypesListText.add(supportTypesList.get(index).getText());
                supportTypes[index] = supportTypesList.get(index).getText();
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(inquiryActivity);
            final SingleChoiceAdapter adapter = new SingleChoiceAdapter(inquiryActivity, supportTypes);


            builder.setTitle(inquiryActivity.getStringRes(R.string.stringInquiryPageInWaySupportCaption));
            // -1 starts the list with no item checked; the adapter keeps the chosen position for
            // the OK handler to read.
            builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adapter.setSelectedPosition(which);
                    try {
                        adapter.setSelectedPosition(which);
                    } catch (Exception ignored) {
                    }
                }
            });

            // A null listener here is replaced in the show listener, so that pressing OK does not
            // dismiss the dialog before the selection is checked.
            builder.setPositiveButton(inquiryActivity.getStringRes(R.string.ok), null);
            builder.setNegativeButton(inquiryActivity.getStringRes(R.string.cancel), null);

            supportDialog = builder.create();

            supportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // getButton returns the button only once the dialog is shown, which is why
                    // this wiring happens in onShow.
                    supportDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            try {
                                if (adapter.getSelectedPosition() == -1) {
                                    // With nothing chosen the handler returns before dismiss, so
                                    // the dialog stays open until a type is picked or it is
                                    // cancelled.
                                    return;
                                }
                                // isLoading is not set for this request, so if it fails onError
                                // takes the reporting branch.
                                showLoading();
                                StatementRequest statementRequest = new StatementRequest();
                                // The selected position indexes both the adapter's array and
                                // supportTypesList, because both were filled in the same order by
                                // the loop above.
                                statementRequest.start(getActivity(), InquiryInWayFragment.this, passengerId, statementId, supportTypesList.get(adapter.getSelectedPosition()).getValue());
                            } catch (Exception ignored) {
                            }

                            // Reached whether or not the request started, since the try above
                            // swallows its failure.
                            supportDialog.dismiss();
                        }
                    });
                }
            });

            supportDialog.show();

            Typeface messageTypeface = AppController.getInstance().getFont(0);
            if (messageTypeface != null) {
                // This dialog has a title and a list but no message, so the message view can be
                // null.
                TextView messageText = (TextView) supportDialog.getWindow().findViewById(android.R.id.message);
                if (messageText != null) {
                    messageText.setTypeface(messageTypeface);
                    messageText.setTextColor(getResources().getColor(R.color.colorGrayDark));
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.text_font_size_small));
                }
                Button btnOk = (Button) supportDialog.getWindow().findViewById(android.R.id.button1);
                btnOk.setTypeface(messageTypeface);
                btnOk.setTextColor(getResources().getColor(R.color.colorGrayDark));
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.text_font_size_small));
            }
        } catch (Exception ignored) {
        }

    }

    public void requestInquiryIfMissing(String mobile, String nationalCode) {
        // Passes false, so a fetch happens only while preferences lack the mobile or the national
        // code.
        requestInquiry(mobile, nationalCode, false);
    }

    public void requestInquiry(String mobile, String nationalCode, boolean inquiryIfExists) {

        PrefsHelper mPreHelper = new PrefsHelper();
        // Returns early only when the call is not forced and both keys already hold values.
        if (!inquiryIfExists
                && !mPreHelper.getString(getActivity(), "keyInWayUserInfoMobile").isEmpty()
                && !mPreHelper.getString(getActivity(), "keyInWayUserInfoNationalityCode").isEmpty()) {
            return;
        }
        // For example, with inquiryIfExists false, a stored mobile and an empty stored code, the
        // stored mobile is kept, the new code is written, and the fetch below still uses the two
        // arguments passed in.
        mobileNumber = mobile;
        this.nationalityCode = nationalCode;


        // A stored value is written when the user asked for this pair or while that key is still
        // empty, so another tab's pair does not replace the saved one.
        if (inquiryIfExists || mPreHelper.getString(getActivity(),"keyInWayUserInfoMobile").isEmpty())
        {
            mPreHelper.putString(getActivity(),"keyInWayUserInfoMobile",mobile);
        }

        if (inquiryIfExists || mPreHelper.getString(getActivity(), "keyInWayUserInfoNationalityCode").isEmpty()) {
            mPreHelper.putString(getActivity(), "keyInWayUserInfoNationalityCode", nationalCode);
        }

        try {
            TicketListService ticketListService = new TicketListService();
            // The flag is set before the fetch, so a failure reaching onError is treated as a list
            // failure and not reported.
            isLoading = true;
            showLoading();
            // The service takes the national code before the mobile number; every fetch in this
            // fragment keeps that order.
            ticketListService.fetch(getActivity(), InquiryInWayFragment.this, nationalCode, mobile);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAction() {

    }

    /**
     * Public so the activity can refresh the empty state.
     */
    public void updateEmptyState() {

        try {
            // Shows the empty-state view when the adapter holds no items and removes it from the
            // layout otherwise.
            if (inWayAdapter.getItemCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    public void loadSavedInquiry() {

        try {
            PrefsHelper mPreHelper = new PrefsHelper();

            // The stored pair wins over the fields; the fields are used only when a stored value
            // is empty.
            if (!mPreHelper.getString(getActivity(),"keyInWayUserInfoMobile").isEmpty()
                    && !mPreHelper.getString(getActivity(), "keyInWayUserInfoNationalityCode").isEmpty()) {

                TicketListService ticketListService = new TicketListService();
                isLoading = true;
                showLoading();
                ticketListService.fetch(getActivity(), this, mPreHelper.getString(getActivity(), "keyInWayUserInfoNationalityCode"), mPreHelper.getString(getActivity(),"keyInWayUserInfoMobile"));

            } else if (!mobileNumber.isEmpty() && !nationalityCode.isEmpty()) {
                TicketListService ticketListService = new TicketListService();
                isLoading = true;
                showLoading();
                ticketListService.fetch(getActivity(), this, nationalityCode, mobileNumber);
            }

        } catch (Exception ignored) {
        }

    }

    public void showSyncDialog() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The form is inflated with no parent because the dialog becomes its parent through
        // setView.
        View syncView = inflater.inflate(R.layout.activity_inquiry_sync_layout, null);
        final EditTextSpecial editTextNationalCode = (EditTextSpecial) syncView.findViewById(R.id.nationalityCode);
        final EditTextSpecial editTextMobile = (EditTextSpecial) syncView.findViewById(R.id.mobileNumber);


        PrefsHelper mPreHelper = new PrefsHelper();
        // The fields start with the stored pair, so a sync usually begins from the last values
        // used.
        editTextMobile.setText(mPreHelper.getString(getActivity(),"keyInWayUserInfoMobile"));
        editTextNationalCode.setText(mPreHelper.getString(getActivity(),"keyInWayUserInfoNationalityCode"));

        AlertDialog.Builder stringBuilder = new AlertDialog.Builder(getActivity());

        stringBuilder.setView(syncView);

        // As in the support dialog, the null listener is replaced after show() so that a failed
        // check keeps the dialog open.
        stringBuilder.setPositiveButton(inquiryActivity.getStringRes(R.string.syncData), null);
        stringBuilder.setNeutralButton(inquiryActivity.getStringRes(R.string.cancel), null);


        final AlertDialog dialog = stringBuilder.create();
        dialog.show();


        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            String inputMobile = editTextMobile.getText().toString().trim();
                            String inputNationalityCode = editTextNationalCode.getText().toString().trim();


                            // On invalid input the dialog stays open
                            if (inputMobile.isEmpty()) {
                                inquiryActivity.setFocus(editTextMobile);
                                editTextMobile.setError(getResources().getString(R.string.stringUserInfoMassageMobileIsEmpty));
                                return;
                            } else if (inputMobile.length() < 11) {
                                inquiryActivity.setFocus(editTextMobile);
                                editTextMobile.setError(getResources().getString(R.string.stringUserInfoMassageMobileLowerEleven));
                                return;
                            } else if (!inputMobile.startsWith("09")) {
                                inquiryActivity.setFocus(editTextMobile);
                                editTextMobile.setError(getResources().getString(R.string.stringUserInfoMassageMobileInCorrect));
                                return;
                            } else if (inputNationalityCode.isEmpty()) {
                                inquiryActivity.setFocus(editTextNationalCode);
                                editTextNationalCode.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeIsEmpty));
                                return;
                            } else if (inputNationalityCode.length() < 10) {
                                inquiryActivity.setFocus(editTextNationalCode);
                                editTextNationalCode.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeLowerEleven));
                                return;
                            } else if (!inquiryActivity.isValidNationalCode(inputNationalityCode)) {
                                inquiryActivity.setFocus(editTextNationalCode);
                                editTextNationalCode.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeInCorrect));
                                return;
                            } else {

                                // requestInquiry sets these same fields again; they are set here
                                // first so they hold the new pair before any further call.
                                mobileNumber = inputMobile;

                                nationalityCode = inputNationalityCode;
                                // Forced with true, so the stored pair is overwritten and the list
                                // is fetched even when a pair already exists.
                                requestInquiry(inputMobile, inputNationalityCode, true);
                                // Gives the same pair to the activity, which can refresh its other
                                // tabs with it.
                                inquiryActivity.updateFragments(InquiryType.InWay, inputMobile, inputNationalityCode);
                                inquiryActivity.hideKeyboard();
                                inquiryActivity.hideKeyboardFor(editTextMobile);
                                inquiryActivity.hideKeyboardFor(editTextNationalCode);
                            }

                        } catch (Exception ignored) {
                        }

                        // Reached after a successful sync or after an exception in the block
                        // above, but not after a failed check, which returns before this line.
                        dialog.dismiss();
                    }
                });

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        try {
            // Puts the cursor in the mobile field first, the field the checks test first.
            inquiryActivity.setFocus(editTextMobile);
        } catch (Exception ignored) {
        }

        Typeface messageTypeface = AppController.getInstance().getFont(0);
        if (messageTypeface != null) {
            TextView messageText = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            if (messageText != null) {
                messageText.setTypeface(messageTypeface);
                messageText.setTextColor(getResources().getColor(R.color.colorGrayDark));
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.text_font_size_small));
            }
            Button btnOk = (Button) dialog.getWindow().findViewById(android.R.id.button1);
            btnOk.setTypeface(messageTypeface);
            btnOk.setTextColor(getResources().getColor(R.color.colorGrayDark));
            btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_font_size_small));
            // button3 is the neutral Cancel button, styled like OK.
            Button btnCancel = (Button) dialog.getWindow().findViewById(android.R.id.button3);
            btnCancel.setTypeface(messageTypeface);
            btnCancel.setTextColor(getResources().getColor(R.color.colorGrayDark));
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_font_size_small));
        }
    }
}
