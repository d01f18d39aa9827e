/*
 * Shows the user's charter trips in a list read from local storage, and keeps that storage in step
 * with a remote trip search keyed by the mobile number and national code saved in preferences.
 * Remote results are saved first, and the list is then rebuilt from storage, never straight from
 * the response. Row actions reach this fragment through the listener interfaces it implements:
 * they open the tender screen, fetch a link to open, or enable or cancel a charter, after which
 * storage is updated and the list reloaded. Each network call switches to the loading view, and
 * each callback switches back to the data view.
 */
package com.talrilor.ticket.Inquiry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import b.a.a.VolleyError;
import app.network.request.ServiceRequest;
import app.tracking.TrackingRequest;
import app.ticket.charter.TripRecordList;
import app.ticket.charter.TripSearcher;
import app.charter.storage.CharterDao;
import app.charter.storage.CharterItem;
import app.charter.storage.CharterItemList;
import app.prefs.PrefsHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Inquiry.Charter.CharterInquiryAdapter;
import com.talrilor.ticket.Inquiry.Charter.TenderActionListener;
import com.talrilor.ticket.TenderList.TenderListActivity;
import com.talrilor.ticket.TenderList.TenderParams;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.packages.contorller.AppController;

/**
 * The fragment is its own callback target for adapter row actions, tracking replies, the snackbar
 * action, the link request and the trip search, so every reply comes back to a method below.
 */
public class CharterTabFragment extends android.support.v4.app.Fragment implements TenderActionListener, TrackingRequest.TrackingListener, ActionListener, ServiceRequest.TextCallback, TripSearcher.TripCallback {
	private CharterInquiryAdapter adapter;
	private CharterDao charterStore;
	private CharterItemList charters;
	private InquiryActivity activity;
	/**
	 * Records which way the last confirmed tracking request went, because onTracked only learns
	 * the tracking code and decides between markActive and markCancelled from this flag.
	 */
	private boolean charterEnabling = false;
	/**
	 * Set when the tender screen is launched and cleared on the next onResume, which then reloads
	 * the list.
	 */
	private boolean openingTenderList = false;
	private View rootView;
	private View noDataView;
	private View dataView, loadingView;
	/**
	 * Static, so it is shared by every instance of this fragment: the automatic sync in onResume
	 * runs once while the class stays loaded, not once per tab creation.
	 */
	private static boolean charterSynced;
	// set for the automatic first sync, whose error is not shown
	private boolean ignoreNextResult = false;

	/**
	 * Builds the tab from whatever is already stored, so the list appears before any network sync
	 * finishes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_inquiry_tab_charter_layout, container, false);
		activity = (InquiryActivity) getActivity();
		noDataView = rootView.findViewById(R.id.noData);
		dataView = rootView.findViewById(R.id.data_view);
		loadingView = rootView.findViewById(R.id.layout_network_loading);
		charterStore = new CharterDao(getActivity());
		charters = charterStore.getAll();
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		adapter = new CharterInquiryAdapter(activity, this, charters);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		// Only shows the empty view here; it is hidden again only by onTripsLoaded when a search
		// returns trips.
		if (charters.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
		}
		// If the layout has no reload button, findViewById returns null, the listener call throws,
		// and the catch leaves the tab without a sync button instead of crashing.
		try {
			FloatingActionButton btnLastCharters = (FloatingActionButton) rootView.findViewById(R.id.reloadLastCharter);
			btnLastCharters.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showSyncDialog();
				}
			});
		} catch (Exception e) {

		}
		return rootView;
	}

	/**
	 * Hides both the list and the spinner; used when the link request cannot even be started.
	 */
	private void hideContent() {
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
	 * Handles failures from the trip search, the tracking request and the link request alike.
	 */
	@Override
	public void onError(VolleyError error) {
		// The automatic sync never calls showLoading, so returning here before showData leaves the
		// screen exactly as it was; the flag is cleared so later errors are shown.
		if (ignoreNextResult) {
			ignoreNextResult = false;
			return;
		}
		// Server errors show their message in a dialog; any other failure shows a network snackbar
		// whose action button calls back into onAction.
		if (error.isServerError()) {
			activity.showInfoDialog(error.getMessage());
		} else {
			SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content), activity.getStringRes(R.string.networkError), activity.getResources().getColor(R.color.colorError), activity.getResources().getColor(R.color.colorWhite), activity.getStringRes(R.string.networkRetry), activity.getResources().getColor(R.color.colorWhite),
					this).show();
		}
		showData();
	}

	@Override
	public void onTripsLoaded(TripRecordList trips) {
		// A successful automatic sync also clears the flag, so the next failure of a user action
		// is not swallowed.
		if (ignoreNextResult) {
			ignoreNextResult = false;
		}
		showData();
		try {
			// For example, three trips lead to three save calls and one refreshList, which
			// rebuilds the adapter from the whole table. Saved trips are not removed when the
			// search returns none.
			if (trips.size() > 0) {
				CharterDao mCharterStore = new CharterDao(getActivity());
				for (int i = 0; i < trips.size(); i++) {
					mCharterStore.save(getActivity(), trips.get(i));
				}
				refreshList();
			}
			if (trips.size() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs both when the tab first appears and when the user returns from the tender screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (openingTenderList) {
			// Negating the flag always gives false here, because this branch only runs while it is
			// true.
			openingTenderList = !openingTenderList;
			refreshList();
		}
		if (!charterSynced) {
			// The flag is set before the credentials are checked, so missing credentials do not
			// cause a retry on later resumes.
			charterSynced = true;
			try {
				PrefsHelper mPrefs = new PrefsHelper();
				String mobile = mPrefs.getString(getActivity(), "keyCharterUserInfoMobile");
				String nationalCode = mPrefs.getString(getActivity(), "keyCharterUserInfoNationalityCode");
				if (mobile.isEmpty() || nationalCode.isEmpty()) {
					return;
				}
				// Set before the request starts so that its result, whichever callback carries it,
				// is treated as silent.
				ignoreNextResult = true;
				new TripSearcher().searchTrips(getActivity(), this, mobile, nationalCode);
			} catch (Exception e) {
				// If the search could not be started, no callback will arrive to clear the flag,
				// so it is reset here to keep the next user-triggered error visible.
				ignoreNextResult = false;
			}
		}
	}

	/**
	 * Non-forced: it fills only missing stored credentials and searches only when at least one was
	 * missing.
	 */
	public void syncWithUserInfo(String mobile, String nationalCode) {
		saveUserInfoAndLoad(mobile, nationalCode, false);
	}

	/**
	 * When force is false, nothing is stored or loaded unless the mobile or the national code is
	 * still empty. Only force true, the user's own sync, overwrites a stored value; otherwise only
	 * empty ones are filled. The search always uses the arguments passed in, not the stored pair.
	 */
	public void saveUserInfoAndLoad(String mobile, String nationalCode, boolean force) {
		PrefsHelper mPrefs = new PrefsHelper();
		if (!force) {
			if (!mPrefs.getString(getActivity(), "keyCharterUserInfoMobile").isEmpty() && !mPrefs.getString(getActivity(), "keyCharterUserInfoNationalityCode").isEmpty()) {
				return;
			}
		}
		// Example with force false, a stored mobile and an empty national code: the guard above
		// passes, the stored mobile is kept, the national code argument is written, and the search
		// runs with both arguments.
		if (force || mPrefs.getString(getActivity(), "keyCharterUserInfoMobile").isEmpty()) {
			mPrefs.putString(getActivity(), "keyCharterUserInfoMobile", mobile);
		}
		if (force || mPrefs.getString(getActivity(), "keyCharterUserInfoNationalityCode").isEmpty()) {
			mPrefs.putString(getActivity(), "keyCharterUserInfoNationalityCode", nationalCode);
		}
		try {
			// Shown before the search so that onTripsLoaded or onError can switch back to the
			// list.
			showLoading();
			new TripSearcher().searchTrips(getActivity(), this, mobile, nationalCode);
		} catch (Exception e) {

		}
	}

	/**
	 * Asks the service for a link tied to the row's tracking code; the reply arrives in onResponse
	 * or onError.
	 */
	@Override
	public void onGetIntroduction(CharterItem charterItem) {
		showLoading();
		try {
			ServiceRequest mServiceRequest = new ServiceRequest();
			mServiceRequest.requestWithSuffix(getActivity(), this, charterItem.getTrackingCode());
		} catch (Exception e) {
			hideContent();
		}
	}

	/**
	 * Treats the whole reply as a URI and opens it with ACTION_VIEW; if no app can handle it, the
	 * exception is caught and the list is still visible because showData ran first.
	 */
	@Override
	public void onResponse(String str) {
		try {
			showData();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(str));
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onAction() {

	}

	/**
	 * The extra bundles the route, vehicle and passenger details so the tender screen can show
	 * them without reading storage.
	 */
	@Override
	public void onTenderList(final CharterItem charterItem) {
		Intent mLaunchTenderIntent;
		// When the flag is set, the next call to onResume() reloads the list from storage, picking up any
		// changes made on the tender screen.
		openingTenderList = true;
		mLaunchTenderIntent = new Intent(activity, TenderListActivity.class);
		mLaunchTenderIntent.putExtra("ParamsDataIntent", new TenderParams(charterItem.getTrackingCode(), charterItem.getOriginName(), charterItem.getDestName(), charterItem.getVehicleType(), charterItem.getVehicleCount(), charterItem.getPassengerCount()));
		// Launched through the activity, so the result for request code 1741 goes to the
		// activity's onActivityResult, not to this fragment.
		activity.startActivityForResult(mLaunchTenderIntent, 1741);
	}

	/**
	 * Tells the user the tender list cannot be opened for this charter; OK only closes the dialog.
	 */
	@Override
	public void onTenderListCancel() {
		AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getActivity());
		mDialogBuilder.setMessage(activity.getStringRes(R.string.stringInquiryPageCharterListIsDisable));
		mDialogBuilder.setPositiveButton(activity.getStringRes(R.string.ok), null);
		Dialog mDialog = mDialogBuilder.create();
		mDialog.show();
		// Styling happens after show() because the message and button views exist only once the
		// dialog is shown. Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied
		// in pixels. With no font, the default style stays.
		Typeface mTypeface = AppController.getInstance().getFont(0);
		if (mTypeface != null) {
			TextView mTextView = (TextView) mDialog.getWindow().findViewById(android.R.id.message);
			mTextView.setTypeface(mTypeface);
			mTextView.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mTextView.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
			Button mButton = (Button) mDialog.getWindow().findViewById(android.R.id.button1);
			mButton.setTypeface(mTypeface);
			mButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mButton.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
		}
	}

	/**
	 * Asks for confirmation before disabling a charter; both buttons share one listener, and only
	 * the positive button acts.
	 */
	@Override
	public void onCancelTender(final CharterItem charterItem) {
		DialogInterface.OnClickListener mDialogCallback = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int selection) {
				if (selection == DialogInterface.BUTTON_POSITIVE) {
					try {
						showLoading();
						// Set before the request so that onTracked records a cancellation instead
						// of an activation.
						charterEnabling = false;
						new TrackingRequest().requestTracking(activity, CharterTabFragment.this, charterItem.getTrackingCode(), "false");
					} catch (Exception e) {

					}
				}
			}
		};
		AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getActivity());
		mDialogBuilder.setMessage(activity.getStringRes(R.string.stringInquiryPageCharterDisableQuestion));
		mDialogBuilder.setPositiveButton(activity.getStringRes(R.string.yes), mDialogCallback);
		mDialogBuilder.setNegativeButton(activity.getStringRes(R.string.no), mDialogCallback);
		Dialog mDialog = mDialogBuilder.create();
		mDialog.show();
		Typeface mTypeface = AppController.getInstance().getFont(0);
		if (mTypeface != null) {
			TextView mTextView = (TextView) mDialog.getWindow().findViewById(android.R.id.message);
			mTextView.setTypeface(mTypeface);
			mTextView.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mTextView.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
			Button mButton = (Button) mDialog.getWindow().findViewById(android.R.id.button1);
			mButton.setTypeface(mTypeface);
			mButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mButton.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
			mButton = (Button) mDialog.getWindow().findViewById(android.R.id.button2);
			mButton.setTypeface(mTypeface);
			mButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mButton.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
		}
	}

	/**
	 * Same flow as onCancelTender, but it sets the flag to true and sends "true" so the charter is
	 * marked active again.
	 */
	@Override
	public void onReRunTender(final CharterItem charterItem) {
		DialogInterface.OnClickListener mDialogCallback = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int selection) {
				if (selection == DialogInterface.BUTTON_POSITIVE) {
					try {
						showLoading();
						charterEnabling = true;
						new TrackingRequest().requestTracking(activity, CharterTabFragment.this, charterItem.getTrackingCode(), "true");
					} catch (Exception e) {

					}
				}
			}
		};
		AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getActivity());
		mDialogBuilder.setMessage(activity.getStringRes(R.string.stringInquiryPageCharterEnableQuestion));
		mDialogBuilder.setPositiveButton(activity.getStringRes(R.string.yes), mDialogCallback);
		mDialogBuilder.setNegativeButton(activity.getStringRes(R.string.no), mDialogCallback);
		Dialog mDialog = mDialogBuilder.create();
		mDialog.show();
		Typeface mTypeface = AppController.getInstance().getFont(0);
		if (mTypeface != null) {
			TextView mTextView = (TextView) mDialog.getWindow().findViewById(android.R.id.message);
			mTextView.setTypeface(mTypeface);
			mTextView.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mTextView.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
			Button mButton = (Button) mDialog.getWindow().findViewById(android.R.id.button1);
			mButton.setTypeface(mTypeface);
			mButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mButton.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
			mButton = (Button) mDialog.getWindow().findViewById(android.R.id.button2);
			mButton.setTypeface(mTypeface);
			mButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mButton.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
		}
	}

	/**
	 * The branch follows the fragment's flag, not the enabled argument, which only reaches
	 * markCancelled. If two confirmations overlap, the later one decides how both replies are
	 * stored.
	 */
	@Override
	public void onTracked(String trackingCode, String enabled) {
		if (charterEnabling) {
			charterStore.markActive(trackingCode);
		} else {
			charterStore.markCancelled(trackingCode, enabled);
		}
		refreshList();
	}

	/**
	 * Replaces the adapter contents with a fresh full read of storage. showData runs even if the
	 * read fails, so the spinner never stays up.
	 */
	public void refreshList() {
		try{
			charters = charterStore.getAll();
			adapter.replaceItems(charters);
		}catch (Exception e){

		}
		showData();
	}

	/**
	 * Prefills the stored credentials so the user can correct them before a forced sync.
	 */
	public void showSyncDialog() {
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_inquiry_sync_layout, null);
		final EditTextSpecial nationalityCode = (EditTextSpecial) dialogView.findViewById(R.id.nationalityCode);
		final EditTextSpecial mobile = (EditTextSpecial) dialogView.findViewById(R.id.mobileNumber);
		PrefsHelper mPrefs = new PrefsHelper();
		mobile.setText(mPrefs.getString(getActivity(), "keyCharterUserInfoMobile"));
		nationalityCode.setText(mPrefs.getString(getActivity(), "keyCharterUserInfoNationalityCode"));
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setView(dialogView);
		dialogBuilder.setPositiveButton(activity.getStringRes(R.string.syncData), null);
		dialogBuilder.setNeutralButton(activity.getStringRes(R.string.cancel), null);
		final AlertDialog dialog = dialogBuilder.create();
		dialog.show();
		// Set after show() so that it replaces the default positive handler, which would close the
		// dialog; a failed check returns early and keeps the dialog open with an error on the
		// field.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String inputMobile = mobile.getText().toString().trim();
					String inputNationalCode = nationalityCode.getText().toString().trim();
					if (inputMobile.isEmpty()) {
						activity.setFocus(mobile);
						mobile.setError(getResources().getString(R.string.stringUserInfoMassageMobileIsEmpty));
						return;
					}
					// For example, a 10-character mobile gets the length error, even if it starts
					// with "09", because length is checked first.
					if (inputMobile.length() < 11) {
						activity.setFocus(mobile);
						mobile.setError(getResources().getString(R.string.stringUserInfoMassageMobileLowerEleven));
						return;
					}
					if (!inputMobile.startsWith("09")) {
						activity.setFocus(mobile);
						mobile.setError(getResources().getString(R.string.stringUserInfoMassageMobileInCorrect));
						return;
					}
					if (inputNationalCode.isEmpty()) {
						activity.setFocus(nationalityCode);
						nationalityCode.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeIsEmpty));
						return;
					}
					// The national code needs at least 10 characters before the activity's own
					// validity check runs.
					if (inputNationalCode.length() < 10) {
						activity.setFocus(nationalityCode);
						nationalityCode.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeLowerEleven));
						return;
					}
					if (!activity.isValidNationalCode(inputNationalCode)) {
						activity.setFocus(nationalityCode);
						nationalityCode.setError(getResources().getString(R.string.stringUserInfoMassageNationalityCodeInCorrect));
						return;
					}
					// Forced, so both stored values are overwritten before the search starts; the
					// activity is then told the new credentials for the Charter inquiry type.
					saveUserInfoAndLoad(inputMobile, inputNationalCode, true);
					activity.updateFragments(InquiryType.Charter, inputMobile, inputNationalCode);
					activity.hideKeyboard();
					activity.hideKeyboardFor(mobile);
					activity.hideKeyboardFor(nationalityCode);
				} catch (Exception e) {

				}
				// Reached after a successful save or after an exception in the handler; only the
				// validation returns skip it.
				dialog.dismiss();
			}
		});
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		try {
			activity.setFocus(mobile);
		} catch (Exception e) {

		}
		Typeface mTypeface = AppController.getInstance().getFont(0);
		if (mTypeface != null) {
			// The dialog uses a custom view with no message text, so only this view is
			// null-checked before styling.
			TextView mTextView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
			if (mTextView != null) {
				mTextView.setTypeface(mTypeface);
				mTextView.setTextColor(getResources().getColor(R.color.colorGrayDark));
				mTextView.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
			}
			Button mButton = (Button) dialog.getWindow().findViewById(android.R.id.button1);
			mButton.setTypeface(mTypeface);
			mButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mButton.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
			// The cancel button was set as the neutral button, which is button3, so that is the
			// second button restyled here.
			mButton = (Button) dialog.getWindow().findViewById(android.R.id.button3);
			mButton.setTypeface(mTypeface);
			mButton.setTextColor(getResources().getColor(R.color.colorGrayDark));
			mButton.setTextSize(0, getResources().getDimension(R.dimen.text_font_size_small));
		}
	}

}
