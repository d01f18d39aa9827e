/*
 * Help tab that loads one help content set and lists it with HelpItemAdapter. onCreateView builds
 * the views and starts loadData. ContentRepository then calls onContentLoaded or onError, which
 * switch between a loading view and a data view. A server error opens a dialog with the error's
 * message. Other errors show a snackbar whose action reloads.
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
import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;

public class PacketHelpFragment  extends Fragment implements ContentRepository.ContentListener, ActionListener {


    private RecyclerView recyclerView;
    private HelpItemAdapter adapter;
    private HelpActivity activity;

    private View dataView;
    private View loadingView;

    private View rootView;


    /**
     * Leaves the screen empty after a failure, so only the dialog or snackbar speaks to the user.
     */
    private void hideLoadingAndData(){
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading(){
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showData(){
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_help_packet_layout, container, false);


        // The fragment assumes its host is HelpActivity and reaches its dialog and string helpers
        // through this cast.
        activity = (HelpActivity) getActivity();


        dataView = rootView.findViewById(R.id.data_view);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        adapter = new HelpItemAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        // Started last, once the views and adapter it relies on have been assigned.
        loadData();



        return rootView;

    }

    @Override
    public void onError(VolleyError error) {

        if(error.isServerError()){
            // Unlike the bus tab, the dialog shows the error's own message rather than one built
            // from its data.
            activity.showInfoDialog(error.getMessage());
        } else {
            // The snackbar takes this fragment as its action listener, so the action comes back
            // through onAction and runs loadData again.
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content), activity.getStringRes(R.string.networkError)
                    , activity.getResources().getColor(R.color.colorError),
                    activity.getResources().getColor(R.color.colorWhite)
                    , activity.getStringRes(R.string.networkRetry)
                    , activity.getResources().getColor(R.color.colorWhite)
                    , this).show();
        }
        // Applies to both error paths, hiding the spinner and the data view together.
        hideLoadingAndData();
    }

    @Override
    public void onContentLoaded(ContentItemList items) {

        try {

            showData();
            // Empty results still show the data view and an empty list, and only the noData marker
            // tells them apart. An exception here is swallowed.
            adapter.setItems(items);

            if(items.size()==0)
                rootView.findViewById(R.id.noData).setVisibility(View.VISIBLE);
            else
                rootView.findViewById(R.id.noData).setVisibility(View.GONE);

        }catch (Exception e){
        }
    }

    @Override
    public void onAction() {

        loadData();
    }

    public void loadData(){

        // The spinner appears before each request, both the first load and a retry.
        showLoading();

        try {


            ContentRepository contentRepository = new ContentRepository();
            // The content key is taken from a field of the repository itself rather than a literal
            // string.
            contentRepository.load(activity,this, contentRepository.helpAir);
        }catch (Exception e){

            // A request that fails to start hides the spinner so it does not stay visible.
            hideLoadingAndData();

        }
    }

}
