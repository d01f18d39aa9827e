/*
 * Shows the rules fetched through ContentRepository under the termsParcel key in a RecyclerView,
 * passed to the adapter unchanged. onCreateView sets up the views and the adapter before calling
 * loadRules, which shows the loading view and starts the fetch with this fragment as listener. The
 * outcome arrives in onContentLoaded or onError. A retry tapped in the error snackbar comes back
 * through onAction and loads again.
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

public class PacketListRulesFragment extends Fragment implements ContentRepository.ContentListener, ActionListener {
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
        // Must run after the view lookups, since showLoading sets the visibility of dataView and
        // loadingView directly.
        loadRules();
        return rootView;
    }

    @Override
    public void onError(VolleyError error) {
        // Unlike the bus fragments, a server error here shows the error's own message in a dialog.
        // Other failures show a snackbar whose retry action is this fragment. Either way both
        // views are then hidden.
        if (error.isServerError())
        activity.showInfoDialog(error.getMessage());
        else
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content),activity.getStringRes(R.string.networkError),PacketListRulesFragment.this.getResources().getColor(R.color.colorError),PacketListRulesFragment.this.getResources().getColor(R.color.colorWhite)
                    ,activity.getStringRes(R.string.networkRetry),PacketListRulesFragment.this.getResources().getColor(R.color.colorWhite),this)
                    .show();
        hideAll();
    }

    @Override
    public void onContentLoaded(ContentItemList result) {
        try {
            showData();
            // -1 as separator makes every unflagged item a plain rule row, whose links are handled
            // by the adapter.
            adapter.setItems(result,-1);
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
            // Results return asynchronously to this fragment. If creating or starting the load
            // throws, both views are hidden silently.
            cr.load(activity, this, cr.termsParcel);
        } catch (Exception e) {
            hideAll();
        }
    }

}
