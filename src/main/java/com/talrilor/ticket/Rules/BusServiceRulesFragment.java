/*
 * Shows a list of rules in a RecyclerView, fetched through ContentRepository under the termsBwMain
 * key, with the hosting RulesActivity's own rule strings placed ahead of the fetched items.
 * onCreateView builds the views and the adapter, then loadRules starts the fetch with this
 * fragment as the listener. The result comes back through onContentLoaded or onError. A retry from
 * the error snackbar re-enters loadRules through onAction. The three visibility helpers switch
 * between the loading view and the data view.
 */
package com.talrilor.ticket.Rules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.d.a.b.content.ContentItem;
import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;

import java.util.ArrayList;

public class BusServiceRulesFragment extends Fragment implements ContentRepository.ContentListener, ActionListener {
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
        rootView = inflater.inflate(R.layout.activity_rules_bus_layout, container, false);
        activity = (RulesActivity) getActivity();
        dataView = rootView.findViewById(R.id.data_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.layout_network_loading);
        adapter = new RulesAdapter(activity);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        // Called last because showLoading touches dataView and loadingView at once, and
        // onContentLoaded needs the adapter, so all of them must already exist.
        loadRules();
        return rootView;

    }

    @Override
    public void onError(VolleyError error) {
        // A server error shows, in a dialog, the text the activity derives from the error data.
        // Any other error shows a snackbar whose retry action is this fragment, so tapping it
        // calls onAction. Both branches then hide both views.
        if (error.isServerError())
            activity.showInfoDialog(activity.getBusApiErrorMessage(error.getErrorData()));
        else
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content), activity.getStringRes(R.string.networkError), BusServiceRulesFragment.this.getResources().getColor(R.color.colorError), BusServiceRulesFragment.this.getResources().getColor(R.color.colorWhite)
                    , activity.getStringRes(R.string.networkRetry), BusServiceRulesFragment.this.getResources().getColor(R.color.colorWhite), this)
                    .show();
        hideAll();
    }

    @Override
    public void onContentLoaded(ContentItemList result) {
        // Any exception here is swallowed, leaving the data view visible with whatever the adapter
        // held before.
        try {
            showData();
            int sepIndex = -1;
            ArrayList<String> rules = activity.getRuleList();
            // Put the activity's own rules first, each group under its header row
            if (rules.size() > 0) {
                for (int i = 0; i < rules.size(); i++)
                    result.add(i, new ContentItem().setKeyContentFlagged(rules.get(i), false));
                result.add(0, new ContentItem().setKeyContentFlagged(activity.getStringRes(R.string.stringServiceTabBeatWeenRule), true));
                // Worked example with two activity rules A and B: the loop gives A,B,..., and the
                // header at 0 makes it H1,A,B,... So the rules sit at positions 1 and 2, and
                // sepIndex 2 marks the last of them. The second header then goes in at position 3,
                // right after B.
                sepIndex = rules.size();
                result.add(rules.size() + 1, new ContentItem().setKeyContentFlagged(activity.getStringRes(R.string.stringServiceTabBeatWeenRuleBus), true));
            }
            // With no activity rules sepIndex stays -1, so every unflagged fetched item uses the
            // plain rule row.
            adapter.setItems(result, sepIndex);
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
            // The fetch reports back to this fragment through the listener. If building or
            // starting it throws, both views are hidden and no message is shown.
            cr.load(activity, this, cr.termsBwMain);
        } catch (Exception e) {
            hideAll();
        }
    }
}
