/*
 * Lists the parcel help items fetched through ContentRepository in a RecyclerView. onCreateView
 * inflates the packet layout, attaches the adapter and calls loadData. The repository calls back
 * onContentLoaded to fill the list or onError to report a failure. The retry snackbar is given
 * this fragment as its ActionListener, so onAction restarts the load.
 */
package com.talrilor.ticket.Help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.a.a.VolleyError;
import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;

public class HelpPacketFragment extends Fragment implements ContentRepository.ContentListener,
        ActionListener {

    /**
     * rootView is kept for the noData lookup; dataView and loadingView are switched by the helpers
     * below.
     */
    private View rootView,dataView,loadingView;
    private RecyclerView recyclerView;
    private HelpActivity activity;
    private HelpItemAdapter adapter;

    /**
     * Blank state after a failure, with neither the list nor the loading view visible.
     */
    private void hideViews() {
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

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_help_packet_layout, container, false);
        // Throws ClassCastException unless the host activity is a HelpActivity.
        activity = (HelpActivity)getActivity();

        dataView = rootView.findViewById(R.id.data_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        // Attached before loadData so setItems has a target when content arrives.
        adapter = new HelpItemAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Every view creation triggers a new fetch, including when the view is rebuilt.
        loadData();

        return rootView;

    }

    /**
     * isServerError alone picks the branch: a server error shows the error's getMessage text in a
     * dialog, and any other error shows a snackbar whose retry calls onAction.
     */
    @Override
    public void onError(VolleyError error) {
        // An error carrying a message is shown in a dialog; otherwise a retry snackbar is offered
        if (error.isServerError())
            activity.showInfoDialog(error.getMessage());
        else
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content),
                    activity.getStringRes(R.string.networkError),activity.getResources().getColor(R.color.colorError),
                    activity.getResources().getColor(R.color.colorWhite),activity.getStringRes(R.string.networkRetry),
                    activity.getResources().getColor(R.color.colorWhite),this).show();

        // Runs after either branch, leaving the area empty until retry.
        hideViews();
    }

    /**
     * Any exception here is swallowed, leaving the view state as far as it got.
     */
    @Override
    public void onContentLoaded(ContentItemList list) {

        try {
            showData();
            adapter.setItems(list);
            // For example, zero items show noData over the empty list, and four items hide it with
            // GONE.
            if (list.size() == 0)
                rootView.findViewById(R.id.noData).setVisibility(View.VISIBLE);
            else
                rootView.findViewById(R.id.noData).setVisibility(View.GONE);
        }
        catch (Exception ignore) {  }
    }

    /**
     * Retry action from the error snackbar; runs loadData again.
     */
    @Override
    public void onAction() {
        loadData();
    }

    /**
     * Shows loading, then asks a new ContentRepository for helpParcel, read through the class name
     * here, with this fragment as listener. If the call throws, both views are hidden without a
     * message.
     */
    public void loadData() {

        showLoading();

        try {
            ContentRepository contentRepository = new ContentRepository();
            contentRepository.load(activity,this,ContentRepository.helpParcel);
        }
        catch (Exception e) {
            hideViews();
        }
    }
}
