/*
 * Shows the rules fetched through ContentRepository under the termsAir key in a RecyclerView,
 * using the packet rules layout and no local rules. onCreateView finds the views and attaches the
 * adapter, then loadRules shows the loading view and starts the fetch with this fragment as
 * listener. onContentLoaded fills the adapter and reveals the data view. onError reports the
 * failure and hides both views, and the snackbar's retry reaches loadRules again through onAction.
 */
package com.talrilor.ticket.Rules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;

public class PacketRulesFragment extends Fragment implements ContentRepository.ContentListener, ActionListener {
    private View rootView;
    private View dataView;
    private RecyclerView recyclerView;
    private RulesAdapter adapter;
    private View loadingView;
    private RulesActivity activity;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_rules_packet_layout, container, false);
        activity = (RulesActivity) getActivity();
        dataView = rootView.findViewById(R.id.data_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.layout_network_loading);
        adapter = new RulesAdapter((RulesActivity) getActivity());
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        // Placed after the views and the adapter are assigned, since showLoading and the load
        // callbacks use them.
        loadRules();
        return rootView;
    }

    @Override
    public void onError(VolleyError error) {
        // Errors flagged by isServerError() show their own message in a dialog. Other errors get a snackbar
        // whose retry action calls onAction.
        if (error.isServerError())
            activity.showInfoDialog(error.getMessage());
        else
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content), activity.getStringRes(R.string.networkError), PacketRulesFragment.this.getResources().getColor(R.color.colorError), PacketRulesFragment.this.getResources().getColor(R.color.colorWhite)
                    , activity.getStringRes(R.string.networkRetry), PacketRulesFragment.this.getResources().getColor(R.color.colorWhite), this)
                    .show();
        // Runs after either message, so a failed load leaves neither the loading view nor stale
        // data showing.
        hideAll();
    }

    @Override
    public void onContentLoaded(ContentItemList result) {
        try {
            showData();
            // No separator, so all unflagged items become plain rule rows with clickable links.
            adapter.setItems(result, -1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAction() {
        loadRules();
    }

    public void loadRules() {
        showLoading();
        try {
            ContentRepository cr = new ContentRepository();
            cr.load(activity, this, cr.termsAir);
        } catch (Exception e) {
            // A failure to start the load hides both views without telling the user.
            hideAll();
        }
    }
}
