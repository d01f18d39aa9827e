/*
 * Lets the user pick a city for a charter search, either as the origin or, when the incoming
 * SearchParams has a non-empty from value, as a destination for that origin. It first loads the
 * full city list through CityRequest and shows it, storing it in CityCache when it did not come
 * from the cache. Typing then re-queries CityCache one page at a time, and scrolling near the end
 * appends the next page. A history list of earlier picks sits above the results while the search
 * box is empty. Picking a city records it in history and returns it to the caller as a
 * SearchParams extra.
 */
package com.talrilor.ticket.Home.Charter.CharterSearchCity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import b.a.a.VolleyError;

import app.params.callback.BaseActivity;
import app.cache.city.CityCache;
import app.cache.cityhistory.CityFromHistoryStore;
import app.cache.cityhistory.CityHistoryStore;
import app.city.list.CityList;
import app.city.list.CityRequest;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;

import java.util.List;

public class CharterSearchStateActivity extends BaseActivity implements CityRequest.CityCallback, ActionListener, SearchResultAdapter.CitySelectListener {

    private CityCache searchProvider;
    /**
     * CityRequest reports back through onCitiesLoaded or onError, both implemented here.
     */
    private CityRequest loader = new CityRequest();
    /**
     * Set by the history lookups in onCitiesLoaded and onCitySelected; the text watcher reads it
     * to decide whether to show the history section.
     */
    private boolean hasHistory = false;

    /**
     * Stays Source unless onCreate finds a non-empty origin in the intent, which switches it to
     * Destination.
     */
    private SearchType searchType = SearchType.Source;
    /**
     * Holds the last full list from CityRequest; onCitySelected checks history picks against it.
     */
    private CityList cachedResults = new CityList();
    private SearchParams searchParams;
    private Handler handler = new Handler();
    private SearchResultAdapter sourceAdapter;
    private SearchResultAdapter historyAdapter;
    private int firstVisiblePosition;
    /**
     * Passed to CityCache.queryCities as the count half of an "offset,count" string.
     */
    private String pageSize = "50";
    /**
     * Stops a page fetch from starting while one is running; the scroll listener also checks it
     * before posting.
     */
    private boolean isLoadingMore = false;
    private View historyView;
    private View loadingView;
    private EditTextSpecial searchView;
    private NestedScrollView dataView;
    private int visibleChildCount;
    private int totalItemCount;
    /**
     * Request code that ties the speech recognizer launch to its result in onActivityResult.
     */
    private int speechRequestCode = 6974;

    Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the box when the runnable runs, not when it was posted, so it always filters
            // the current text.
            String  search = searchView.getText().toString();
            filterCities(search);
        }
    };
    Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {

            try {

                if (isLoadingMore) {
                    return;
                }

                isLoadingMore = true;

                // next page starts after the items already shown
                CityList cities = searchProvider.queryCities(searchView.getText().toString(), sourceAdapter.getItemCount() + "," + pageSize);

                sourceAdapter.addResults(cities);
            } catch (Exception ex) {
            }

            // Reset even after a failed query, so a later scroll can try again.
            isLoadingMore = false;
        }
    };

    private void loadCities() {

        try {
            // The loading view is shown before the request starts. If start throws, both panes are
            // hidden instead.
            showLoading();
            loader.start(this, this);
        } catch (Exception ex) {
            hideContent();
        }
    }

    private void hideContent() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void filterCities(String search) {
        try {

            // Each new search starts at offset 0 and replaces the list, so later load-more offsets
            // count from this first page.
            CityList cities = searchProvider.queryCities(search, "0," + pageSize);
            sourceAdapter.replaceResults(cities);

            // Scrolls back to the top so the first page of the new results is visible.
            dataView.scrollTo(0, 0);
            if (sourceAdapter.getItemCount() == 0) {
                SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringHomePageTabCharterMessageAnotherCityName), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Errors that report true from isServerError() show their message in a dialog; the rest show a network
     * snackbar whose retry action calls onAction and reloads.
     */
    @Override
    public void onError(VolleyError error) {

        if (error.isServerError()) {
            showInfoDialog(error.getMessage());
        } else {
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite), getStringRes(R.string.networkRetry), getResources().getColor(R.color.colorWhite), this).show();

        }
        // Content and loading views are both hidden whichever message was shown; the snackbar
        // retry goes through onAction and shows the loading view again.
        hideContent();
    }

    @Override
    public void onCitiesLoaded(final CityList cities, boolean fromCache) {

        try {
            cachedResults = cities;
            sourceAdapter.replaceResults(cities);
            showContent();

            // Origin history comes from CityFromHistoryStore. Destination history is stored per
            // origin in CityHistoryStore and looked up with searchParams.getFrom().
            if (searchType == SearchType.Source) {

                CityFromHistoryStore storeResultDataProvider = new CityFromHistoryStore(this);
                CityList historyResults = storeResultDataProvider.topCities();
                if (historyResults.size() <= 0) {
                    hasHistory = false;
                    historyView.setVisibility(View.GONE);
                } else {
                    hasHistory = true;
                    historyAdapter.replaceResults(historyResults);
                    historyView.setVisibility(View.VISIBLE);
                }
            } else {

                CityHistoryStore storeResultDataProvider = new CityHistoryStore(this);
                CityList historyResults = storeResultDataProvider.topCities(searchParams.getFrom());
                if (historyResults.size() <= 0) {
                    hasHistory = false;
                    historyView.setVisibility(View.GONE);
                } else {
                    hasHistory = true;
                    historyAdapter.replaceResults(historyResults);
                    historyView.setVisibility(View.VISIBLE);
                }
            }

            // Only a list that did not come from the cache is written to CityCache, in a posted
            // runnable that runs after this callback. Later searches read from that cache.
            if (!fromCache) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        CityCache searchCityDataProvider = new CityCache(CharterSearchStateActivity.this);
                        searchCityDataProvider.saveCities(cities);
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCitySelected(String cityName, String cityCode, boolean fromHistory) {

        // A history pick for the origin is accepted only if some loaded city name contains it as a
        // substring. Otherwise the entry is removed from history, the history list is redrawn, and
        // the activity stays open.
        if (fromHistory && searchType == SearchType.Source) {
            boolean cityExist = false;
            for (int i = 0; i < cachedResults.size(); i++) {
                if (cachedResults.get(i).getName().contains(cityName)) {
                    cityExist = true;
                }
            }

            if (!cityExist) {

                CityFromHistoryStore historyDataProvider = new CityFromHistoryStore(this);
                historyDataProvider.removeByName(cityName);

                CityFromHistoryStore storeResultDataProvider = new CityFromHistoryStore(this);
                CityList historyResults = storeResultDataProvider.topCities();

                if (historyResults.size() > 0) {
                    historyAdapter.replaceResults(historyResults);
                    hasHistory = true;
                } else {
                    hasHistory = false;
                    historyView.setVisibility(View.INVISIBLE);
                }
                return;
            }
        }

        // Records the pick in the matching history store; destination picks are stored against the
        // current origin.
        if (searchType == SearchType.Source) {
            CityFromHistoryStore historyDataProvider = new CityFromHistoryStore(this);
            historyDataProvider.recordVisit(cityName, cityCode);
        } else {
            CityHistoryStore historyDataProvider = new CityHistoryStore(this);
            historyDataProvider.recordVisit(searchParams.getFrom(), cityName, cityCode);
        }

        Intent data = new Intent();
        // The result carries the chosen name as from and its code as to, under the same extra key
        // used for the incoming params.
        data.putExtra("ParamsDataIntent", new SearchParams(cityName, cityCode));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onAction() {
        // Retry action of the network error snackbar; it restarts the full load.
        loadCities();
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful speech result is used. Its first match replaces the search text, which
        // fires the text watcher and so a new filter.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    List<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String voiceResult = result.get(0);
                    searchView.setText(voiceResult);
                } catch (Exception exc) {
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_state_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        searchProvider = new CityCache(this);

        // The caller must pass SearchParams under "ParamsDataIntent" with a non-null from; an
        // empty from means an origin search.
        searchParams = (SearchParams) getIntent().getSerializableExtra("ParamsDataIntent");

        if (!searchParams.getFrom().isEmpty()) {
            searchType = SearchType.Destination;
        }


        dataView = (NestedScrollView) findViewById(R.id.data_view);
        loadingView = findViewById(R.id.layout_network_loading);
        findViewById(R.id.noData);

        historyView = findViewById(R.id.historyView);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewCity);

        // The main results adapter is flagged as non-history, so its picks reach onCitySelected
        // with fromHistory false.
        sourceAdapter = new SearchResultAdapter(this, searchType, this, false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sourceAdapter);


        dataView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
           @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // load the next page when scrolled down near the end of the list
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // True when scrolling downward at the bottom edge. For example, with content
                    // 3000 px tall in a 1000 px view, scrollY must reach 2000.
                    if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() &&
                            scrollY > oldScrollY) {

                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        totalItemCount = layoutManager.getItemCount();
                        visibleChildCount = layoutManager.getChildCount();

                        // Fetches a page once 20 or fewer rows remain past the visible ones. For
                        // example, first visible 30 plus 10 visible is 40, which is at least 50
                        // minus 20, so a page loads.
                        if (firstVisiblePosition + visibleChildCount >= totalItemCount - 20) {
                            if (!isLoadingMore) {
                                handler.post(loadMoreRunnable);
                            }
                        }
                    }
                }
            }
        });


        RecyclerView recyclerViewHistory = (RecyclerView) findViewById(R.id.recyclerViewHistory);
        // Uses the same row layout as the main list but is flagged as history, so picks from it go
        // through the existence check in onCitySelected.
        historyAdapter = new SearchResultAdapter(this, searchType, this, true);
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHistory.setAdapter(historyAdapter);

        loadCities();

        searchView = (EditTextSpecial) findViewById(R.id.searchView);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String locationString = searchView.getText().toString();

                int visibility = View.GONE;
                // History is shown only when some exists and the box is empty; any text hides it.
                if (hasHistory && locationString.isEmpty()) {
                    visibility = View.VISIBLE;
                }
                historyView.setVisibility(visibility);

                // Filtering is posted to the handler rather than run inside the watcher callback.
                handler.post(filterRunnable);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The hint text depends on whether an origin or a destination is being chosen.
        searchView.setHint(getStringRes(searchType == SearchType.Source ? R.string.stringStatePageSearchSource : R.string.stringStatePageSearchDestination));

        TextViewFontIcon closeButton = (TextViewFontIcon) findViewById(R.id.closePage);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage(null);
            }
        });

        try {
            TextViewFontIcon microphone = (TextViewFontIcon) findViewById(R.id.microphone);
            microphone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        hideKeyboard();
                        // Launches free-form speech recognition in Persian ("fa-IR"); the result
                        // arrives in onActivityResult under speechRequestCode.
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR");
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getStringRes(R.string.stringHomeSpeechPrompt));
                        startActivityForResult(intent, speechRequestCode);

                    } catch (Exception ex) {
                    }
                }
            });

        } catch (Exception ex) {
        }
    }


}
