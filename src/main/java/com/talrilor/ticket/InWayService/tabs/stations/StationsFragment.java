/*
 * Shows the station timeline for the activity's selected service. The adapter is built from that
 * service in onCreateView. reloadStations pushes the activity's current selected service into the
 * adapter and scrolls back to the first row. If it is called before onCreateView, the adapter is
 * still null, and the exception is caught, so the reload does nothing.
 */
package com.talrilor.ticket.InWayService.tabs.stations;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bazargah.app.android.R;
import com.talrilor.ticket.InWayService.InWayServiceActivity;

public class StationsFragment extends Fragment{

    private InWayServiceActivity activity;
    private StationsAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_service_beatween_tab_station_layout, container, false);
        activity = (InWayServiceActivity)getActivity();

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new StationsAdapter(getActivity(), activity.getSelectedService());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    public void reloadStations()
    {
        try {
            // The service is read from the activity again on each call, so a selection changed
            // since onCreateView is picked up here.
            adapter.updateData(activity.getSelectedService());
            layoutManager.scrollToPosition(0);
        }
        catch (Exception ex) {}
    }

}
