/*
 * Shows the stations of the activity's selected trip in a vertical list. onCreateView builds
 * StationsAdapter from ServiceActivity.getSelectedTrip(), and reload reads that trip again into
 * the same adapter and scrolls back to the top.
 */
package com.talrilor.ticket.Service.tabs.stations;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Service.ServiceActivity;

public class StationsFragment extends Fragment {

    private ServiceActivity serviceActivity;

    private LinearLayoutManager layoutManager;
    private StationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_service_beatween_tab_station_layout, container, false);
        // The host activity must be a ServiceActivity, or this cast throws.
        serviceActivity = (ServiceActivity) getActivity();
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        adapter = new StationsAdapter(getActivity(), serviceActivity.getSelectedTrip());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Works only after onCreateView has set adapter and layoutManager; before that, the null
     * dereference is caught and the call does nothing.
     */
    public void reload() {
        try {
            adapter.setData(serviceActivity.getSelectedTrip());
            layoutManager.scrollToPosition(0);
        } catch (Exception ex) {

        }
    }
}
