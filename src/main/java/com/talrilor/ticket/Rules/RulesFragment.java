/*
 * Shows a list of content items fetched by ContentRepository in a vertical RecyclerView, switching
 * between a loading view and a data view. onCreateView builds the list and calls loadRules, which
 * passes this fragment to the repository as its listener. The repository then reports back through
 * onContentLoaded or onError. On a network error the snackbar's retry button calls onAction, which
 * just runs loadRules again. The host activity must be a RulesActivity, because it is cast and
 * then used for dialogs and strings.
 */
package com.talrilor.ticket.Rules;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.a.a.VolleyError;
import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;

public class RulesFragment extends android.support.v4.app.Fragment implements ContentRepository.ContentListener, ActionListener {

    private View rootView;
    private RulesActivity activity;
    private RecyclerView recyclerView;
    private RulesAdapter adapter;
    private View dataView;
    private View loadingView;

    public RulesFragment() {
    }

    /**
     * Used after a failure, so that neither the spinner nor an old list stays on screen.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_rules_packet_layout, container, false);

        // The cast throws ClassCastException if any other activity hosts this fragment; onError
        // depends on this field for its dialog and snackbar.
        activity = (RulesActivity) getActivity();
        dataView = rootView.findViewById(R.id.data_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        adapter = new RulesAdapter((RulesActivity) getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The load starts only after the adapter is attached, because onContentLoaded writes
        // straight into the adapter.
        loadRules();
        return rootView;
    }

    @Override
    public void onError(VolleyError errorData) {

        // When isServerError() is true the error message goes to a dialog; otherwise it is a network error and
        // the snackbar offers a retry that calls onAction on this fragment.
        if (errorData.isServerError()) {
            activity.showInfoDialog(errorData.getMessage());
        } else {
            SnackbarUtils.makeActionSnackbar(
                    activity.findViewById(android.R.id.content),
                    activity.getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    activity.getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();
        }

        // Runs for both kinds of error, so the area stays empty until the user retries.
        hideAll();
    }

    @Override
    public void onContentLoaded(ContentItemList contentItemList) {

        // Any exception while filling the adapter is discarded, and the data view has already been
        // made visible by then.
        try {
            showData();

            adapter.setItems(contentItemList, -1);

        } catch (Exception ex) {
        }
    }

    @Override
    public void onAction() {
        // Retry restarts the whole load, including showing the loading view again.
        loadRules();
    }


    public void loadRules() {
        showLoading();

        try {
            // Each load makes a new repository and passes that repository's termsTaxi value as the
            // content to load.
            ContentRepository contentRepository = new ContentRepository();
            contentRepository.load(activity, this, contentRepository.termsTaxi);
        } catch (Exception ex) {
            // If starting the load throws, no callback will follow, so the loading view is hidden
            // here.
            hideAll();
        }

    }


}
