/*
 * Shows the service entries loaded by OrderStore in a two-column grid. When one is tapped, it
 * opens the parcel source list once parcel info has been loaded for a logged-in user. A tap goes
 * through onItemClick, which may first show an update prompt, and then through proceed. proceed
 * either opens the list at once or records the request and then sends the user to log in or starts
 * a load. The dataLoaded and requested flags, pendingIndex and TabState link these steps to the
 * asynchronous load callbacks and to the login screen's result, and the loading and error UI
 * appears only while a tap is waiting.
 */
package com.talrilor.ticket.Home.packet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.VolleyError;

import app.shipping.model.ParcelInfo;
import app.shipping.model.ParcelInfoLoader;
import app.order.OrderStore;
import app.user.storage.UserDao;
import app.prefs.PrefsHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.PacketSource.PacketListSourceActivity;
import com.talrilor.ticket.PacketSource.PacketSourceParams;
import com.talrilor.ticket.User.PacketUserActivity;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;

public class PacketTabFragment extends Fragment implements PacketAdapter.PacketClickListener, ActionListener, ParcelInfoLoader.ParcelInfoListener {
    /**
     * A code set from outside is applied to the adapter on the next onResume() call and then cleared.
     */
    public static String pendingCode = "";
    private HomeActivity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private PacketAdapter packetAdapter;
    private ParcelInfoLoader parcelInfoLoader;
    /**
     * Holds the value from the tap that started a load or login; onParcelInfoLoaded uses it to
     * open the list once data arrives.
     */
    private int pendingIndex = -1;
    /**
     * dataLoaded means parcel info has arrived since the list was last opened. requested means a
     * tap is waiting on that data, and it gates the loading view and the error messages.
     */
    private boolean dataLoaded = false, requested = false;
    /**
     * Running while the login screen is open; onResume and onActivityResult check it.
     */
    private TabState state = TabState.None;
    private View loadingView;

    /**
     * When data is already loaded the list opens directly. Otherwise the tap is recorded and
     * either the login screen or a load is started, and onParcelInfoLoaded completes the step. The
     * activity's user info layout is shown in every case.
     */
    private void proceed(int index) {
        if (dataLoaded) {
            openPacketList(index);
        } else {
            requested = true;
            pendingIndex = index;

            if (!isLoggedIn())
                openUserActivity();
            else
                loadPackets();
        }
        activity.showUserInfoLayout();
    }

    /**
     * Does nothing unless a tap is waiting, just like showLoadingState.
     */
    private void hideLoadingState() {
        if (!requested) return;
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Background loads started from onResume run with requested false, so they never hide the grid
     * or show the spinner.
     */
    private void showLoadingState() {
        if (!requested) return;
        recyclerView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the two methods above, this one ignores requested and always restores the grid.
     */
    private void showContentState() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // While the login screen is open, the tab only restores the grid. The load and pendingCode
        // wait for a later resume.
        if (state == TabState.Running) {
            showContentState();
            return;
        }
        state = TabState.None;
        // Preloads parcel info in the background so that a later tap can open the list at once.
        if (!dataLoaded)
            loadPackets();
        // An exception here is swallowed before pendingCode is cleared, so the code is tried again
        // on the next resume.
        try {

            if (!pendingCode.isEmpty()) {
                packetAdapter.selectByCode(pendingCode);
                pendingCode = "";
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_home_tab_packet, container, false);
        activity = ((HomeActivity) getActivity());
        OrderStore orderStore = new OrderStore(activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        packetAdapter = new PacketAdapter(activity, orderStore.loadOrders(), this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(packetAdapter);

        loadingView = rootView.findViewById(R.id.layout_network_loading);

        showHelpOverlay();

        return rootView;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6234 is the login screen started by openUserActivity. A successful login
        // continues with the load the tap needed, and other successful results just restore the
        // grid.
        if (resultCode == Activity.RESULT_OK) {
            state = TabState.None;
            if (requestCode == 6234)
                loadPackets();
            else
                showContentState();

        } else {
            // A cancelled screen drops the waiting tap, so a load still in flight will neither
            // open the list nor show errors.
            state = TabState.None;
            requested = false;
        }
    }

    @Override
    public void onError(VolleyError networkResponse) {

        // Errors from background loads are ignored; only a waiting tap gets feedback.
        if (!requested) return;
        // Server errors show the message from the response data in a dialog. Other failures get a
        // snackbar whose retry action calls onAction and so loadPackets.
        if (networkResponse.isServerError())
            activity.showInfoDialog(activity.getBusApiErrorMessage(networkResponse.getErrorData()));
        else
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content), activity.getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite), activity.getStringRes(R.string.networkRetry), getResources().getColor(R.color.colorWhite), this).show();
        hideLoadingState();
    }

    @Override
    public void onParcelInfoLoaded(ParcelInfo o) {
        showContentState();
        dataLoaded = true;
        if (requested)
            openPacketList(pendingIndex);
    }

    @Override
    public void onItemClick(final int position) {
        // getServiceStatus(3) decides the flow. A value of 1 asks first and offers to continue or
        // to update the app, 2 ignores the tap, and any other value proceeds at once.
        if (activity.getServiceStatus(3) == 1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            proceed(position);
                            break;
                        case DialogInterface.BUTTON_NEUTRAL:
                            activity.rateApp();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(activity.getResources().getString(R.string.updateAppHint));
            builder.setPositiveButton(activity.getStringRes(R.string.continues), dialogClickListener);
            builder.setNeutralButton(activity.getStringRes(R.string.update), dialogClickListener);

            Dialog dialog = builder.create();
            dialog.show();
            // The dialog's message and positive button are restyled only when AppController
            // returns a font; the neutral button keeps the default style.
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
        } else if (activity.getServiceStatus(3) == 2)
            return;
        else
            proceed(position);

    }

    /**
     * Clears both flags before leaving, so every later tap loads parcel info again before the list
     * opens. The value reaches the next screen as text inside PacketSourceParams, under the
     * ParamsDataIntent extra.
     */
    public void openPacketList(int position) {
        dataLoaded = false;
        requested = false;
        activity.initConfig();
        PacketSourceParams installmentDataParams = new PacketSourceParams(position + "");
        Intent intent = new Intent(activity, PacketListSourceActivity.class);
        intent.putExtra("ParamsDataIntent", installmentDataParams);
        startActivity(intent);
    }

    @Override
    public void onAction() {
        loadPackets();
    }

    /**
     * A new loader is created for each call. If starting it throws, the loading view is taken down
     * again.
     */
    public void loadPackets() {
        showLoadingState();
        try {
            parcelInfoLoader = new ParcelInfoLoader();
            parcelInfoLoader.load(activity, this);
        } catch (Exception e) {
            hideLoadingState();
        }
    }

    /**
     * True only when the stored user has a non-empty id; any exception counts as logged out.
     */
    public boolean isLoggedIn() {
        boolean isLoggedIn = false;
        try {
            UserDao userdao = new UserDao(activity);
            isLoggedIn = userdao.getUser().getId().length() > 0;
        } catch (Exception e) {
        }
        return isLoggedIn;
    }

    /**
     * The help overlay appears on each view creation until its button has been tapped once. The
     * preference is stored at the tap, and the 400 ms fade ends by hiding the layout.
     */
    public void showHelpOverlay() {
        final PrefsHelper prefs = new PrefsHelper();
        if (!prefs.getBoolean(getActivity(), "keyPacketHelpWatIsItPack")) {
            final LinearLayout layoutHelp = (LinearLayout) rootView.findViewById(R.id.helpPacketLayout);
            layoutHelp.setVisibility(View.VISIBLE);
            TextViewSpecial helpbtn = (TextViewSpecial) rootView.findViewById(R.id.helpPacket);
            helpbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutHelp.animate().alpha(0.0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            layoutHelp.setVisibility(View.GONE);
                        }
                    });
                    prefs.setTrue(getActivity(), "keyPacketHelpWatIsItPack");

                }
            });
        }
    }

    public void openUserActivity() {
        try {
            // Marks the tab as waiting on the login screen before it starts, with request code
            // 6234 matched in onActivityResult.
            state = TabState.Running;
            startActivityForResult(new Intent(activity, PacketUserActivity.class), 6234);
        } catch (Exception e) {
        }
    }

    private enum TabState {
        None, Running
    }

}
