/*
 * Shows a list of city names in a RecyclerView and reports which one was tapped. The direction
 * given at construction fixes the item layout and holder type for every row. The history flag is
 * passed back with each click so the listener can tell the history list from the main list.
 * setCities replaces the whole contents, and each holder remembers the position it was last bound
 * to.
 */
package com.talrilor.ticket.Home.Bus.BusSearchState;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrilor.ticket.View.TextViewSpecial;

import java.util.ArrayList;

public class CityListAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public interface OnCitySelectedListener {
    void onCitySelected(String city, boolean isHistoryMode);
  }

  public class SourceCityHolder
      extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    /**
     * Set in onBindViewHolder, so a click reads the city at the row's latest bound position in the
     * adapter's current list.
     */
    public int position;

    TextViewSpecial cityText;
    CardView				cardView;

    public SourceCityHolder(View itemView) {
      super(itemView);
      cityText = (TextViewSpecial) itemView.findViewById(
          com.bazargah.app.android.R.id.city
      );
      cardView = (CardView)itemView.findViewById(
          com.bazargah.app.android.R.id.card_view
      );
      // Both the card and the row view forward clicks here, so a tap on either reports the city.
      cardView.setOnClickListener(this);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // Reads the adapter's list at click time, so the name reported is whatever is at that index
      // after the latest setCities.
      listener.onCitySelected(cities.get(position), historyMode);
    }
  }

  public class DestinationCityHolder
      extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    public int position;
    TextViewSpecial cityText;
    CardView				cardView;

    public DestinationCityHolder(View itemView) {
      super(itemView);
      cityText	=	(TextViewSpecial) itemView.findViewById(
          com.bazargah.app.android.R.id.city
      );
      cardView = (CardView)itemView.findViewById(
          com.bazargah.app.android.R.id.card_view
      );
      cardView.setOnClickListener(this);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      listener.onCitySelected(cities.get(position), historyMode);
    }
  }

  /*
   *
   * Private Properties
   *
   */

  private boolean							historyMode;
  private ArrayList<String>   cities;
  private SearchDirection     direction;
  private OnCitySelectedListener	listener;


  /*
   *
   * Constructor(s)
   *
   */

  public CityListAdapter(Context context,
                         SearchDirection d,
                         OnCitySelectedListener cityListener, boolean history) {
    super();
    listener    = cityListener;
    historyMode = history;
    direction	  = d;
    // Starts empty, so the list shows no rows until the first setCities call.
    cities      = new ArrayList<>();
  }

  @Override
  public int getItemCount() {
    return cities.size();
  }

  /**
   * Clears, then copies the given names into this adapter's own list, so a later reassignment of
   * the caller's reference does not change what is shown.
   */
  public void setCities(ArrayList<String> newCities) {
    cities.clear();
    notifyDataSetChanged();
    cities.addAll(newCities);
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every row in one adapter uses the same holder type, because the direction is fixed for the
    // adapter's lifetime and viewType is ignored.
    if (direction == SearchDirection.Source) {
      View	v = LayoutInflater.from(parent.getContext()).inflate(
        com.bazargah.app.android.R.layout.activity_search_state_source_item,
              parent, false);
      return new SourceCityHolder(v);
    } else {
      View	v = LayoutInflater.from(parent.getContext()).inflate(
              com.bazargah.app.android.R.layout.activity_search_state_destination_item,
              parent, false);
      return new DestinationCityHolder(v);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof DestinationCityHolder) {
      DestinationCityHolder h = (DestinationCityHolder)holder;
      h.cityText.setText(cities.get(position));
      h.position	=	position;
    }
    else if (holder instanceof SourceCityHolder) {
      SourceCityHolder h = (SourceCityHolder)holder;
      h.cityText.setText(cities.get(position));
      h.position	=	position;
    }
  }
}
