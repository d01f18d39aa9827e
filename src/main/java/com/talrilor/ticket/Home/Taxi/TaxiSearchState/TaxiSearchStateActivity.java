/*
 * Screen for picking one city: a trip source, or a destination when the incoming TaxiStateParams
 * carries a non-empty from value. onCreate wires two CityListAdapters, one for the full list and
 * one for recent history, and starts the loader for the current side. The loaders answer through
 * onIdList for sources, onOrigins for destinations, or onError. The retry action in the error
 * snackbar reloads through onAction. Each edit in the search box filters the loaded list. Picking
 * a city records it in that side's history store and finishes with RESULT_OK, under the same extra
 * key the screen was started with.
 */
package com.talrilor.ticket.Home.Taxi.TaxiSearchState;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import b.a.a.VolleyError;
import app.ticket.origin.OriginFetcher;
import app.passenger.idlist.PassengerIdListRequest;
import app.db.citytaxi.CityTaxiFromStore;
import app.db.citytaxi.CityTaxiToStore;
import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;

import java.util.ArrayList;
import java.util.List;

public class TaxiSearchStateActivity extends BaseActivity implements PassengerIdListRequest.IdListCallback, OriginFetcher.OriginCallback, ActionListener, CityListAdapter.CityClickListener {


    /**
     * dataView and loadingView are switched by showLoading, showData and hideAll; noDataView is
     * only ever made visible, by onOrigins.
     */
    private View dataView;
    private View loadingView;
    private View noDataView;

    private PassengerIdListRequest sourceLoader = new PassengerIdListRequest();
    private OriginFetcher destinationLoader = new OriginFetcher();
    private EditTextSpecial searchView;
    private View historyView;
    /**
     * Starts as Source and is switched once in onCreate; adapters, loaders, history stores and
     * hints all follow it.
     */
    private SearchSide searchSide = SearchSide.Source;
    private CityListAdapter cityAdapter;
    private CityListAdapter historyAdapter;
    private TaxiStateParams params;

    /**
     * Set by the loaders and by history deletion; the text watcher reads it to decide whether an
     * empty search box shows history.
     */
    private boolean hasHistory = false;

    /**
     * The full list last delivered by a loader, kept as the loader's own list object. filterCities
     * and the history check in onCityClicked search it.
     */
    private List<String> cities = new ArrayList<>();
    /**
     * Passed to the speech recognizer and matched in onActivityResult; the two uses only need to
     * agree.
     */
    private int speechRequestCode = 6974;

    private void loadDestinations() {
        // A synchronous exception from starting the load hides both views rather than leaving the
        // spinner on screen.
        try {
            showLoading();
            // Destinations are requested for the source city already chosen.
            destinationLoader.load(this, this, this.params.getFrom());
        } catch (Exception ex) {
            hideAll();
        }
    }

    private void loadSources() {
        try {
            showLoading();
            sourceLoader.start(this, this);
        } catch (Exception ex) {
            hideAll();
        }

    }

    private void hideAll() {
        this.dataView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        this.dataView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    private void showData() {
        this.dataView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
    }


    /**
     * Filters the loaded cities by substring and pushes the matches to the
     * list. An empty query matches every city.
     */
    private void filterCities(String search) {
        List<String> result = new ArrayList<>();

        // Also match the query with its leading alef swapped for alef madda, or the reverse
        String filterText = "";
        // The leading-letter swap is done only for a non-empty query; otherwise filterText stays
        // empty and only the plain contains check below runs.
        if (search.length() > 0) {
            if (search.startsWith("ا")) {
                filterText = "آ" + search.substring(1);
            } else if (search.startsWith("آ")) {
                filterText = "ا" + search.substring(1);
            }
        }

        // Always filters the full loaded list, not the previous result, so deleting characters
        // widens the matches again. Matching is by exact substring.
        for (int i = 0; i < this.cities.size(); i++) {
            if (this.cities.get(i).contains(search) || (filterText.length() > 0 && this.cities.get(i).contains(filterText))) {
                result.add(cities.get(i));
            }
        }


        // Only the main list is filtered; the history list is left as it is.
        cityAdapter.setCities(result);
    }


    @Override
    public void onError(VolleyError response) {
        // Server errors show the API's message in a dialog. Any other error shows a snackbar whose
        // retry action calls onAction on this activity.
        if (response.isServerError()) {

            showInfoDialog(getBusApiErrorMessage(response.getErrorData()));
        } else {
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite)
                    , this).show();
        }

        // In both cases the loading spinner is removed.
        hideAll();
    }


    @Override
    public void onOrigins(List<String> items) {

        try {
            this.cities = items;
            this.cityAdapter.setCities(items);
            showData();
            // With no destinations, the no-data view is shown and history is not consulted, so
            // hasHistory keeps its earlier value.
            if (items.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                // Destination history is looked up per source city, matching how onCityClicked
                // records destination visits.
                List<String> history = new CityTaxiToStore(this).recentNames(this.params.getFrom());
                if (history.size() > 0) {
                    this.historyAdapter.setCities(history);
                    this.historyView.setVisibility(View.VISIBLE);
                    hasHistory = true;
                } else {
                    this.historyView.setVisibility(View.GONE);
                    hasHistory = false;
                }


            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onCityClicked(String cityName, boolean removeFromHistory) {
        // removeFromHistory is true only for taps in the history list, because only historyAdapter
        // is built with fromHistory set.
        if (removeFromHistory && this.searchSide == SearchSide.Source) {

            boolean isHistory = false;
            // A history entry counts as valid when any loaded city contains it as a substring.
            for (int i = 0; i < this.cities.size(); i++) {
                if (this.cities.get(i).contains(cityName)) {
                    isHistory = true;
                }
            }

            // An entry matching no loaded city is deleted from source history, and the list is
            // refreshed or hidden when it becomes empty. The method then returns without choosing
            // anything, so the screen stays open.
            if (!isHistory) {

                new CityTaxiFromStore(this).delete(cityName);
                List<String> history = new CityTaxiFromStore(this).recentNames();
                if (history.size() > 0) {
                    this.historyAdapter.setCities(history);
                    this.hasHistory = true;
                } else {
                    this.hasHistory = false;
                    this.historyView.setVisibility(View.INVISIBLE);
                }

                return;
            }
        }

        if (this.searchSide == SearchSide.Source) {
            new CityTaxiFromStore(this).recordVisit(cityName);
        } else {
            // Stored under the source city, so the next destination search for that source offers
            // it in history.
            new CityTaxiToStore(this).recordVisit(this.params.getFrom(), cityName);

            try {
                // Hides the keyboard before leaving; any failure here is ignored so the result is
                // still returned.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
            } catch (Exception ex) {

            }
        }

        Intent data = new Intent();
        // Same extra key onCreate reads; the chosen city travels as the new object's from value.
        data.putExtra("ParamsDataIntent", new TaxiStateParams(cityName));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onIdList(List<String> items) {
        try {
            this.cities = items;
            this.cityAdapter.setCities(items);
            showData();

            // Source history is not keyed by anything, unlike destination history.
            List<String> history = new CityTaxiFromStore(this).recentNames();
            if (history.size() > 0) {
                this.historyAdapter.setCities(history);
                this.historyView.setVisibility(View.VISIBLE);
                hasHistory = true;
            } else {

                hasHistory = false;
                this.historyView.setVisibility(View.GONE);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the keyboard open once sources are shown so the user can type straight away.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        } catch (Exception ex) {

        }

    }

    @Override
    public void onAction() {
        // Retry from the error snackbar reloads whichever side this screen is searching.
        if (this.searchSide == SearchSide.Source) {

            loadSources();
        } else {
            loadDestinations();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles speech results that succeeded and carry data.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK && data != null) {
            try {
                ArrayList<String> searchTexts = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);


                // Takes the first recognition candidate. setText fires the TextWatcher, so the
                // list is filtered as if the text had been typed. A missing or empty result list
                // throws and is ignored.
                this.searchView.setText(searchTexts.get(0));


            } catch (Exception ex) {

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_state_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The launching intent must carry TaxiStateParams under this key, because getFrom is
        // called on it next.
        this.params = (TaxiStateParams) this.getIntent().getSerializableExtra("ParamsDataIntent");

        // A non-empty from value means a source is already chosen, so this screen searches
        // destinations.
        if (!this.params.getFrom().isEmpty()) {
            searchSide = SearchSide.Destination;
        }

        dataView = findViewById(R.id.data_view);
        loadingView = findViewById(R.id.layout_network_loading);
        noDataView = findViewById(R.id.noData);

        historyView = findViewById(R.id.historyView);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewCity);
        // The main list passes false and the history list passes true; this is how onCityClicked
        // tells the two apart.
        cityAdapter = new CityListAdapter(this, this.searchSide, this, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cityAdapter);

        RecyclerView recyclerViewHistory = (RecyclerView) findViewById(R.id.recyclerViewHistory);
        this.historyAdapter = new CityListAdapter(this, this.searchSide, this, true);
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHistory.setAdapter(this.historyAdapter);

        if (searchSide == SearchSide.Source) {
            loadSources();
        } else {
            loadDestinations();
        }

        this.searchView = (EditTextSpecial) findViewById(R.id.searchView);
        this.searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole box text, so it works the same for typing, deleting and speech
                // input.
                String currentText = searchView.getText().toString();
                // History shows only while the box is empty and some history exists; any typed
                // text hides it.
                if (hasHistory && currentText.isEmpty()) {

                    historyView.setVisibility(View.VISIBLE);
                } else {
                    historyView.setVisibility(View.GONE);
                }
                filterCities(currentText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (searchSide == SearchSide.Source)
            searchView.setHint(getStringRes(R.string.stringStatePageSearchSource));
        else
            searchView.setHint(getStringRes(R.string.stringStatePageSearchDestination));


        TextViewFontIcon finish = (TextViewFontIcon) findViewById(R.id.closePage);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(null);
            }
        });

        TextViewFontIcon microphone = (TextViewFontIcon) findViewById(R.id.microphone);
        microphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The keyboard is hidden before the recognizer opens; any failure to launch
                    // speech input is ignored.
                    hideKeyboard();

                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                            "fa-IR");
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            getStringRes(R.string.stringHomeSpeechPrompt));
                    startActivityForResult(intent, speechRequestCode);


                } catch (Exception ex) {

                }
            }
        });


        // Puts focus in the search box once all listeners are attached.
        setFocus(searchView);
    }


}
