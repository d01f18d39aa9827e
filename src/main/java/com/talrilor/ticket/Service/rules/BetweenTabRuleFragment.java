/*
 * Shows the rule texts for the selected trip. onCreateView builds the list and calls loadRules,
 * which shows the loading view and asks a new ContentRepository for termsBetweenWay content, with
 * this fragment as the listener. On success, onContentLoaded fills placeholders in each item from
 * the activity's selected Ticket, may drop bold items, stores the finished texts in descriptions
 * and hands the list to RuleAdapter. On failure, onError reports the problem and hides both views,
 * and the snackbar's retry comes back through onAction to loadRules. serviceActivity is assigned
 * in onCreateView, so every callback depends on that having run first.
 */
package com.talrilor.ticket.Service.rules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;
import app.bus.ticket.Station;
import app.bus.ticket.Ticket;

import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Service.ServiceActivity;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;

import java.util.ArrayList;

public class BetweenTabRuleFragment extends Fragment implements ContentRepository.ContentListener, ActionListener {

    private RuleAdapter ruleAdapter;
    private View rootView;
    private View dataView;
    private View loadingView;
    /**
     * Finished item texts, appended on each successful load; this class never clears it, so two
     * successful loads leave both sets of texts here.
     */
    private ArrayList<String> descriptions = new ArrayList<>();

    /**
     * Host activity, cast in onCreateView; used for dialogs, strings, the cancel-deadline helper
     * and the selected trip.
     */
    private ServiceActivity serviceActivity;

    private RecyclerView recyclerView;


    /**
     * Used after a failure: with both views invisible, the area stays blank but keeps its layout
     * space.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        rootView = inflater.inflate(R.layout.activity_service_beatween_tab_rule_layout, container, false);
        // The cast assumes the host is a ServiceActivity; any other host throws ClassCastException
        // here.
        serviceActivity= (ServiceActivity) getActivity();

        dataView = rootView.findViewById(R.id.data_view);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerView);


        loadingView=rootView.findViewById(R.id.layout_network_loading);
        ruleAdapter=new RuleAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(ruleAdapter);

        // Runs only after the adapter is attached, so the result passed to onContentLoaded has
        // somewhere to go.
        loadRules();



        return rootView;
    }

    @Override
    public void onError(VolleyError networkResponse) {
        // When isServerError() is true the server's error message goes to a dialog; otherwise a snackbar
        // offers a retry that calls onAction on this fragment.
        if (networkResponse.isServerError()) {
            serviceActivity.showInfoDialog(serviceActivity.getBusApiErrorMessage(networkResponse.getErrorData()));
        } else {
            SnackbarUtils.makeActionSnackbar(
                    serviceActivity.findViewById(android.R.id.content),
                    serviceActivity.getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    serviceActivity.getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();
        }
        // Runs in both branches, so the loading view disappears after any failure.
        hideAll();
    }

    @Override
    public void onContentLoaded(ContentItemList contentItemList) {
        // Any exception below, such as an empty station list or a null name, is swallowed before
        // showData runs, so the loading view stays up.
        try {

            Ticket ticket = serviceActivity.getSelectedTrip();
            ArrayList<Station> stations = ticket.getStations();
            // passengerNumber ends as the index of the last station whose city matches the ticket
            // origin, ignoring case; with no match it stays 0 and hideFreeRules stays true.
            // Example: stations A, B, C with origin B give index 1 and hideFreeRules false.
            int passengerNumber = 0;
            boolean hideFreeRules = true;
            for (int i = 0; i < stations.size(); i++) {
                if (ticket.getOriginName().equalsIgnoreCase(stations.get(i).getCityName())) {
                    passengerNumber = i;
                    hideFreeRules = false;
                }
            }
            // Deadline from the first station's departure date and time; the result is read below
            // with index 0 as the date and index 1 as the time.
            String cancelDateTime[] = serviceActivity.computeCancelDeadline(
                    stations.get(0).getDateMove(),
                    stations.get(0).getTimeMove(),
                    ticket.getCancellationTime());
            // In every item, Primary tags take values from the first station and Passenger tags
            // from stations[passengerNumber]. Example: if the first station's city is X,
            // "[PrimaryOrigin]" becomes X.
            for (int i = 0; i < contentItemList.size(); i++) {
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[PrimaryOrigin]", stations.get(0).getCityName()));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[PrimaryStation]", stations.get(0).getStationName()));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[PrimaryDateMove]", stations.get(0).getDateMove()));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[PrimaryTimeMove]", stations.get(0).getTimeMove()));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[PassengerDateMove]", stations.get(passengerNumber).getDateMove()));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[PassengerTimeMove]", stations.get(passengerNumber).getTimeMove()));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[PassengerOriginStation]", stations.get(passengerNumber).getStationName()));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[PassengerOrigin]", stations.get(passengerNumber).getCityName()));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[CompanyName]", ticket.getCompanyName()));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[CancelTime]", cancelDateTime[1]));
                contentItemList.get(i).setKeyContent(contentItemList.get(i).getKeyContent().replace("[CancelDate]", cancelDateTime[0]));
            }

            // Applies when the first station is the ticket origin. After a removal, i-- re-checks
            // the same index so the item that shifted into it is not skipped.
            if (stations.get(0).getCityName().equalsIgnoreCase(ticket.getOriginName())) {
                for (int i = 0; i < contentItemList.size(); i++) {
                    if (contentItemList.get(i).isBold()) {
                        contentItemList.remove(i);
                        i--;
                    }
                }
            }

            for (int i = 0; i < contentItemList.size(); i++) {
                descriptions.add(contentItemList.get(i).getKeyContent());
            }

            showData();
            // With hideFreeRules true, the adapter keeps any bold items still in the list but
            // binds them with empty text.
            ruleAdapter.setRules(contentItemList, hideFreeRules);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAction() {
        loadRules();
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    /**
     * Public, so the host can also trigger a reload. If creating or starting the load throws, both
     * views are hidden instead of leaving the spinner up.
     */
    public void loadRules(){

       showLoading();

       try {
           ContentRepository contentRepository = new ContentRepository();
          // The result arrives through this fragment's onContentLoaded or onError.
          contentRepository.load(serviceActivity, this, contentRepository.termsBetweenWay);
       }catch (Exception ex){
           hideAll();
       }

    }
}
