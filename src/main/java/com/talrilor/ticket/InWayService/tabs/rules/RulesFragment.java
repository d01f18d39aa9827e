/*
 * Loads rule content for the selected bus service, fills its placeholders with station data, and
 * lists the results while switching between the loading and data views. The flow is onCreateView
 * to loadRules to ContentRepository.load, which calls back onContentLoaded or onError. The
 * network-error snackbar's retry action calls onAction, which loads again. Each displayed rule
 * string is also appended to rulesText, which the tab fragment reads when the user continues.
 */
package com.talrilor.ticket.InWayService.tabs.rules;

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
import app.bus.ticket2.BusService;
import app.bus.ticket2.TripOrigin;

import com.bazargah.app.android.R;
import com.talrilor.ticket.InWayService.InWayServiceActivity;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;

import java.util.ArrayList;
import java.util.List;

public class RulesFragment extends Fragment implements ContentRepository.ContentListener, ActionListener {

    private InWayServiceActivity activity;
    private View rootView;
    private View loadingView;
    private View dataView;
    private RecyclerView recyclerView;
    private RulesAdapter adapter;
    /**
     * Appended to in onContentLoaded and read through getRulesText by
     * InWayServiceTabFragment.onContinueClicked.
     */
    private ArrayList<String> rulesText = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_service_beatween_tab_rule_layout, container, false);
        activity = (InWayServiceActivity)getActivity();

        dataView = rootView.findViewById(R.id.data_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loadingView = rootView.findViewById(R.id.layout_network_loading);

        adapter = new RulesAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadRules();
        return rootView;
    }

    /**
     * Used after failures, so that neither the spinner nor any earlier data stays on screen.
     */
    private void hideAllViews()
    {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading()
    {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showData()
    {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError(VolleyError networkResponse) {
        // Server errors show the API's message in a dialog. Any other failure shows a red snackbar
        // whose retry action is this fragment, through onAction.
        if (networkResponse.isServerError())
            activity.showErrorDialog(activity.getBusApiErrorMessage(networkResponse.getErrorData()));
        else
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content),
                    activity.getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite),
                    activity.getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite), this).show();
        hideAllViews();
    }

    @Override
    public void onContentLoaded(ContentItemList rules) {
        try {
            BusService selectedService = activity.getSelectedService();
            //replace title and captions

            List<TripOrigin> operations = selectedService.getStationList();
            // hideRestricted stays true only when the passenger's boarding origin matches no
            // station name. selectedIndex is the last matching station, or 0 when none match.
            boolean hideRestricted = true;
            int selectedIndex = 0;

            // For example, with stations [A, B, C] and boarding origin B, the result is
            // hideRestricted false and selectedIndex 1.
            for (int i = 0; i < operations.size(); i++) {
                if (selectedService.getBwOriginName().equalsIgnoreCase(operations.get(i).getOriginName())) {
                    hideRestricted = false;
                    selectedIndex = i;
                }
            }

            // Primary placeholders always take station 0, and Passenger placeholders take the
            // station at selectedIndex. With an empty station list, the get(0) call throws, the
            // catch swallows it, and the loading view stays up.
            for (int i = 0; i < rules.size(); i++) {
                rules.get(i).setKeyContent(rules.get(i).getKeyContent().replace("[PrimaryOrigin]", operations.get(0).getOriginName()));
                rules.get(i).setKeyContent(rules.get(i).getKeyContent().replace("[PrimaryStation]", operations.get(0).getOriginStation()));
                rules.get(i).setKeyContent(rules.get(i).getKeyContent().replace("[PrimaryDateMove]", operations.get(0).getDateMove()));
                rules.get(i).setKeyContent(rules.get(i).getKeyContent().replace("[PrimaryTimeMove]", operations.get(0).getTimeMove()));
                rules.get(i).setKeyContent(rules.get(i).getKeyContent().replace("[PassengerDateMove]", operations.get(selectedIndex).getDateMove()));
                rules.get(i).setKeyContent(rules.get(i).getKeyContent().replace("[PassengerTimeMove]", operations.get(selectedIndex).getTimeMove()));
                rules.get(i).setKeyContent(rules.get(i).getKeyContent().replace("[PassengerOriginStation]", operations.get(selectedIndex).getOriginStation()));
                rules.get(i).setKeyContent(rules.get(i).getKeyContent().replace("[PassengerOrigin]", operations.get(selectedIndex).getOriginName()));

            }

            // Passenger boards at the first station: drop the bold rules
            if (operations.get(0).getOriginName().equalsIgnoreCase(selectedService.getBwOriginName())) {
                // This branch runs when the boarding origin equals station 0. Bold items are
                // removed here instead of being blanked by the adapter.
                for (int i = 0; i < rules.size(); i++) {
                    if (rules.get(i).isBold()) {
                        rules.remove(i);
                        // Stepping back one keeps the item that slid into slot i from being
                        // skipped. For example, with bold items at 1 and 2, removing 1 moves the
                        // old item 2 into slot 1, which is then checked again.
                        i--;
                    }
                }
            }
            // fill ruleText
            for (int i = 0; i < rules.size(); i++) {
                rulesText.add(rules.get(i).getKeyContent());
            }
            // The data view is made visible before the adapter is filled. If anything above
            // throws, neither happens and the loading view remains.
            showData();
            adapter.setRules(rules, hideRestricted);

        } catch (Exception ex) {
        }
    }

    @Override
    public void onAction() {
        loadRules();
    }

    public ArrayList<String> getRulesText() {
        return rulesText;
    }

    /**
     * The activity must already be set by onCreateView. Loading is shown first, and the repository
     * reports back asynchronously through this fragment's listener methods. If setting up the load
     * throws, both views are hidden.
     */
    public void loadRules() {
        showLoading();
        try {
            ContentRepository repo = new ContentRepository();
            repo.load(activity, this, repo.termsBwAfterMove);
        } catch (Exception ex) {
            hideAllViews();
        }
    }
}
