/*
 * Lets the user pick a bus origin or destination city from a searchable list and returns the pick
 * to the calling activity. onCreate reads a SearchParams extra: an empty from value means an
 * origin is being chosen, any other value means a destination is being chosen for that origin. It
 * then starts the matching loader, and the loader callbacks fill the main adapter and a history
 * adapter of top picks read from the local DAOs. Typing or speech input filters the loaded list.
 * Choosing a row records it in history and finishes with a new SearchParams holding the city. The
 * cities field is shared by the loader callbacks, filterCities and onCitySelected.
 */
package com.talrilor.ticket.Home.Bus.BusSearchState;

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

import app.ticket.destination.DestinationList;
import app.ticket.destination.DestinationLoader;
import app.ticket.origin2.OriginList;
import app.ticket.origin2.OriginLoader;
import app.params.callback.BaseActivity;
import app.db.city.DestinationDao;
import app.db.city.OriginDao;

import b.a.a.VolleyError;

import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.SnackbarUtils;

import java.util.ArrayList;

public class BusSearchStateActivity
        extends BaseActivity
        implements OriginLoader.OriginCallback,
        DestinationLoader.DestinationCallback,
        ActionListener, CityListAdapter.OnCitySelectedListener {

  private View                loadingView;
  private View                noDataView;
  private View                dataView;
  private View                historyView;
  private SearchDirection     searchDirection;
  private OriginLoader        cityLoader;
  private DestinationLoader   historyLoader;
  private boolean             hasHistory;
  private CityListAdapter     cityAdapter;
  private CityListAdapter     historyAdapter;
  private EditTextSpecial     searchView;
  private SearchParams        searchParams;
  private ArrayList<String>   cities;
  /**
   * Identifies the speech recognizer's answer in onActivityResult; it only needs to differ from
   * other request codes this activity uses.
   */
  private int                 speechRequestCode;

  /*
   *
   * Constructor
   *
   */

  public BusSearchStateActivity() {
    super();
    // Both loaders are created up front, but only the one that matches searchDirection is ever
    // called, from onCreate or from a network retry.
    cityLoader  = new OriginLoader();
    historyLoader  = new DestinationLoader();
    // Stays false until a loader callback finds stored top picks; the search box's TextWatcher
    // uses it to decide whether the history list may appear.
    hasHistory = false;
    // Default only; onCreate switches to Destination when the incoming params already carry an
    // origin.
    searchDirection   = SearchDirection.Source;
    cities = new ArrayList<>();
    speechRequestCode = 6974;

  }

  /*
   *
   * Private method(s)
   *
   */

  private void loadHistory() {
    try {
      showLoading();
      // The origin passed here is the key the destination history is stored under, so the history
      // shown belongs to that origin.
      historyLoader.fetchDestinations(this, this, searchParams.getFrom());
    } catch (Exception ignored) {
      // If the fetch throws immediately, both the list and the spinner are hidden rather than
      // leaving the spinner running.
      hideContent();
    }
  }

  private void loadCities() {
    try {
      showLoading();
      cityLoader.fetchOrigins(this, this);
    } catch (Exception ignored) {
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

  // Also matches names whose first letter is written as the other form of alef.
  private void filterCities(String query) {
    // Rebuilt on every keystroke from the full loaded list in cities, so deleting characters
    // widens the result again.
    ArrayList<String>	filteredCities = new ArrayList<String>();
    // Stays empty when the query does not start with either alef form, which turns off the second
    // match below.
    String alternateQuery = "";
    if (query.length() > 0) {
      if (query.startsWith("ا")) {
        alternateQuery = "آ" + query.substring(1);
      } else if (query.startsWith("آ")) {
        alternateQuery = "ا" + query.substring(1);
      }
    }
    // The else-if adds each city at most once even when both spellings match. An empty query
    // matches every name, because contains("") is always true, so clearing the box restores the
    // whole list.
    for (int i = 0; i < cities.size(); i++) {
      if (cities.get(i).contains(query)) {
        filteredCities.add(cities.get(i));
      } else if (alternateQuery.length() > 0 && cities.get(i).contains(
          alternateQuery)) {
        filteredCities.add(cities.get(i));
      }
    }
    cityAdapter.setCities(filteredCities);
  }

  /*
   *
   * Override method(s)
   *
   */

  @Override
  public void onError(VolleyError response) {
    // response.isServerError() separates an error with a server message from a network failure; the second
    // case shows a snackbar whose retry calls onAction with this activity as listener.
    if (response.isServerError()) {
      showInfoDialog(getBusApiErrorMessage(response.getErrorData()));
    } else {
      SnackbarUtils.makeActionSnackbar(
          findViewById(android.R.id.content),
          getStringRes(com.bazargah.app.android.R.string.networkError),
          getResources().getColor(com.bazargah.app.android.R.color.colorError),
          getResources().getColor(com.bazargah.app.android.R.color.colorWhite),
          getStringRes(com.bazargah.app.android.R.string.networkRetry),
          getResources().getColor(com.bazargah.app.android.R.color.colorWhite),
          this
      ).show();
    }
    // Runs in both branches, so after any load failure neither the list nor the spinner is visible
    // until a retry.
    hideContent();
  }

  @Override
  public void onDestinationsLoaded(DestinationList destinations) {
    try {
      // Keeps the unfiltered list for filterCities and for the history check in onCitySelected;
      // the adapter copies the names into its own list.
      cities = destinations;
      cityAdapter.setCities(destinations);
      showContent();
      if (destinations.size() == 0) {
        // With no destinations the history lookup is skipped, so the history view keeps whatever
        // visibility it already had.
        noDataView.setVisibility(View.VISIBLE);
      } else {
        // Top picks are read for the current origin only, matching the key onCitySelected records
        // destinations under.
        ArrayList<String>	list = new DestinationDao(this).getTopCities(searchParams.getFrom());
        if (list.size() > 0) {
          historyAdapter.setCities(list);
          historyView.setVisibility(View.VISIBLE);
          hasHistory = true;
        } else {
          historyView.setVisibility(View.GONE);
          hasHistory = false;
        }
      }
    } catch (Exception ignored) {

    }
  }

  @Override
  public void onOrigins(OriginList origins) {
    try {
      cities = origins;
      cityAdapter.setCities(origins);
      showContent();

      // Unlike the destination case, the origin history is looked up even when the loaded list is
      // empty.
      ArrayList<String>	list = new OriginDao(this).getTopOrigins();
      if (list.size() > 0) {
        historyAdapter.setCities(list);
        historyView.setVisibility(View.VISIBLE);
        hasHistory = true;
      } else {
        hasHistory = false;
        historyView.setVisibility(View.GONE);
      }
      InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      // Forces the keyboard open once the origins are shown, so the user can start typing at once.
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    } catch (Exception ignored) {

    }
  }

  @Override
  public void onCitySelected(String city, boolean isHistoryMode) {

    if (isHistoryMode) {
      if (searchDirection == SearchDirection.Source) {
        boolean	isInside = false;
        // An entry counts as present if it is a substring of any loaded name, not only an exact
        // match.
        for (int i = 0; i < cities.size(); i++) {
          if (cities.get(i).contains(city)) {
            isInside = true;
          }
        }
        // A stored origin that no longer appears in the loaded list is removed from history and
        // the history list is refreshed. The method then returns, so the activity stays open and
        // nothing is recorded. Picks from the main list and destination history picks skip this
        // check.
        if (!isInside) {
          new OriginDao(this).deleteOrigin(city);
          ArrayList<String>	list = new OriginDao(this).getTopOrigins();
          if (list.size() > 0) {
            historyAdapter.setCities(list);
            hasHistory = true;
          } else {
            hasHistory = false;
            // The history list is hidden once its last entry is deleted, and hasHistory keeps it
            // hidden while typing.
            historyView.setVisibility(View.INVISIBLE);
          }
          return;
        }
      }
    }

    // The pick is saved to history before returning. A destination is stored under the current
    // origin, the same key loadHistory and onDestinationsLoaded read.
    if (searchDirection == SearchDirection.Source) {
      new OriginDao(this).recordOrigin(city);
    } else {
      new DestinationDao(this).recordCity(searchParams.getFrom(), city);
      try {
        InputMethodManager imm = (InputMethodManager)getSystemService(
            Context.INPUT_METHOD_SERVICE
        );
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
      } catch (Exception ignored) {

      }
    }
    // The result uses the same extra key onCreate reads. Its from field holds the chosen city,
    // whichever direction was being searched.
    Intent intent = new Intent();
    SearchParams p = new SearchParams(city);
    intent.putExtra("ParamsDataIntent", p);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onAction() {
    // Retry from the network-error snackbar repeats the same load onCreate started.
    if (searchDirection == SearchDirection.Source) {
      loadCities();
    } else {
      loadHistory();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the speech request is handled, and a cancelled or empty reply is ignored.
    if (requestCode == speechRequestCode && resultCode == RESULT_OK && data != null) {
      try {
        // Takes the first recognizer result; a missing or empty list throws, and that throw is
        // ignored. Setting the text fires the TextWatcher, which filters the list.
        String	result = data.getStringArrayListExtra(
            RecognizerIntent.EXTRA_RESULTS
        ).get(0);
        searchView.setText(result);
      } catch (Exception ignored) {

      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.bazargah.app.android.R.layout.activity_search_state_layout);
    setSupportActionBar((Toolbar) findViewById(com.bazargah.app.android.R.id.toolbar));

    // The caller must supply this extra with a non-null from value, or the isEmpty check below
    // throws.
    SearchParams p = (SearchParams) getIntent().getSerializableExtra("ParamsDataIntent");
    searchParams = p;
    if (!searchParams.getFrom().isEmpty()) {
      // This must be decided before the adapters are built, because each adapter fixes its item
      // layout from the direction it is given.
      searchDirection = SearchDirection.Destination;
    }


    dataView		= findViewById(com.bazargah.app.android.R.id.data_view);
    loadingView = findViewById(com.bazargah.app.android.R.id.layout_network_loading);
    noDataView	= findViewById(com.bazargah.app.android.R.id.noData);
    historyView	= findViewById(com.bazargah.app.android.R.id.historyView);

    RecyclerView cityRecyclerView = (RecyclerView) findViewById(
        com.bazargah.app.android.R.id.recyclerViewCity
    );
    cityAdapter = new CityListAdapter(this, searchDirection, this, false);
    cityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    cityRecyclerView.setAdapter(cityAdapter);

    RecyclerView historyRecyclerView = (RecyclerView) findViewById(
        com.bazargah.app.android.R.id.recyclerViewHistory
    );
    // The same kind of adapter with history mode on, so a click tells onCitySelected that the city
    // came from stored top picks.
    historyAdapter =  new CityListAdapter(this, searchDirection, this, true);
    historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    historyRecyclerView.setAdapter(historyAdapter);

    if (searchDirection == SearchDirection.Source) {
      loadCities();
    } else {
      loadHistory();
    }

    searchView	= (EditTextSpecial) findViewById(com.bazargah.app.android.R.id.searchView);
    searchView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String	value = searchView.getText().toString();
        // History is shown only when the box is empty and a loader found top picks; any typed text
        // hides it in favour of the filtered list.
        historyView.setVisibility(hasHistory && value.isEmpty() ? View.VISIBLE : View.GONE);
        filterCities(value);
      }

      @Override
      public void afterTextChanged(Editable s) {}
    });

    searchView.setHint(
        getStringRes(searchDirection == SearchDirection.Source ?
            com.bazargah.app.android.R.string.stringStatePageSearchSource :
            com.bazargah.app.android.R.string.stringStatePageSearchDestination
        )
    );

    ((TextViewFontIcon) findViewById(com.bazargah.app.android.R.id.closePage))
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            closePage(null);
          }
        });

    ((TextViewFontIcon) findViewById(com.bazargah.app.android.R.id.microphone))
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              // The keyboard is hidden before the recognizer opens; a missing recognizer makes
              // startActivityForResult throw, and that throw is ignored.
              hideKeyboard();
              Intent intent = new Intent(
                  RecognizerIntent.ACTION_RECOGNIZE_SPEECH
              );
              intent.putExtra(
                  RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                  RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
              );
              intent.putExtra(
                  RecognizerIntent.EXTRA_LANGUAGE,
                  "fa-IR"
              );
              intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getStringRes(
                  com.bazargah.app.android.R.string.stringHomeSpeechPrompt
              ));
              startActivityForResult(intent, speechRequestCode);

            } catch (Exception ignored) {

            }
          }
        });

    setFocus(searchView);
  }

}
