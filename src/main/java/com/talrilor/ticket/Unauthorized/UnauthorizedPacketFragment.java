/*
 * Loads a content list through ContentRepository and shows it in a RecyclerView via
 * UnauthorizedItemAdapter. onCreateView builds the views and calls loadPackets, which shows the
 * loading view. The repository answers through onContentLoaded, which shows the list, or onError,
 * which shows a dialog or a retry snackbar. The snackbar's retry calls onAction, which loads
 * again. The host must be UnauthorizedActivity, because getActivity is cast to it.
 */
package com.talrilor.ticket.Unauthorized;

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

public class UnauthorizedPacketFragment extends Fragment  implements ContentRepository.ContentListener, ActionListener {

    private UnauthorizedActivity activity;
    private View dataView;
    private View loadingView;
    private View rootView;
    private RecyclerView recyclerView;
    private UnauthorizedItemAdapter adapter;


    private void hideAll(){

        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading(){
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent(){
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_unauthorized_packet_layout, container, false);

        // Throws ClassCastException if the fragment is hosted by any other activity.
        activity = (UnauthorizedActivity) getActivity();

        dataView = rootView.findViewById(R.id.data_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        adapter = new UnauthorizedItemAdapter(getActivity());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Loading starts each time the view is created, after the adapter is attached, so results
        // have a list to fill.
        loadPackets();

        return rootView;

    }

    @Override
    public void onError(VolleyError error) {

        if (error.isServerError()){

            // Server errors show the error's own message in a dialog, not a parsed API message.
            activity.showInfoDialog(error.getMessage());
        }
        else {

            SnackbarUtils.makeActionSnackbar(
                    activity.findViewById(android.R.id.content),
                    activity.getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    activity.getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this
            ).show();
        }

        // Both views are hidden after an error, so only the dialog or snackbar stays until a retry
        // shows the loading view again.
        hideAll();
    }

    @Override
    public void onContentLoaded(ContentItemList items) {

        try {

            showContent();

            adapter.setItems(items);
        }
        catch (Exception exception){

        }
    }

    @Override
    public void onAction() {
        loadPackets();

    }

    public void loadPackets(){

        showLoading();

        try {

            ContentRepository contentRepository = new ContentRepository();

            // Passes the repository's unauthorizedParcel field to choose what is loaded, with this
            // fragment as the listener.
            contentRepository.load(activity, this,contentRepository.unauthorizedParcel);
        }
        catch (Exception exception){

            // If the request cannot be started, the loading view is hidden and no error message is
            // shown.
            hideAll();
        }

    }
}
