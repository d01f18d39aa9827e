/*
 * Feeds a RecyclerView with city names and reports a tapped row's name to a CityClickListener. The
 * SearchSide given at construction picks which of two row layouts is inflated for every row.
 * setCities replaces the whole list. onBindViewHolder writes each row's text and stores that row's
 * position on its holder. A click then reads the name again from the current list by that stored
 * position. The fromHistory flag is passed unchanged with every click, so one listener can tell a
 * history list from the main list.
 */
package com.talrilor.ticket.Home.Taxi.TaxiSearchState;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> cities;
    /**
     * Fixed at construction; decides the row layout onCreateViewHolder inflates for every row of
     * this adapter.
     */
    private SearchSide searchSide;
    private CityClickListener listener;
    /**
     * Sent as the second argument of every onCityClicked call from this adapter's rows.
     */
    private boolean fromHistory;

    /**
     * The context argument is not kept; inflation uses the parent view's context instead.
     */
    public CityListAdapter(Context context, SearchSide searchSide,CityClickListener listener, boolean fromHistory) {
        this.listener = listener;
        this.fromHistory = fromHistory;
        this.searchSide = searchSide;
        // The adapter owns this list; callers' lists are copied into it by setCities, never stored
        // directly.
        this.cities = new ArrayList<>();

    }





    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Clears, then copies the given items into the adapter's own list. Later changes to the
     * caller's list therefore do not show until setCities is called again. Each notify makes the
     * RecyclerView rebind its rows.
     */
    public void setCities(List<String> cities) {
        this.cities.clear();
        this.notifyDataSetChanged();
        this.cities.addAll(cities);
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Source gets the source row layout; any other side, that is Destination, falls through to
        // the destination layout.
        if (this.searchSide == SearchSide.Source) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_search_state_source_item, parent, false);
            SourceViewHolder viewHolder = new SourceViewHolder(itemView);
            return viewHolder;

        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_search_state_destination_item, parent, false);
        DestinationViewHolder viewHolder = new DestinationViewHolder(itemView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {




        // The position is stored on every bind because holders are recycled, and onClick uses it
        // to find the row's name.
        if (holder instanceof DestinationViewHolder) {
            DestinationViewHolder sView = ((DestinationViewHolder) holder);
            sView.cityText.setText(this.cities.get(position));
            sView.position = position;
        } else if (holder instanceof SourceViewHolder) {
            SourceViewHolder sView = ((SourceViewHolder) holder);
            sView.cityText.setText(this.cities.get(position));
            sView.position = position;

        }
    }



    public interface CityClickListener {
        void onCityClicked(String cityName,boolean removeFromHistory);
    }

    public class SourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextViewSpecial cityText;
        CardView cardView;
        public int position;

        public SourceViewHolder(View itemView) {
            super(itemView);
            cityText = (TextViewSpecial) itemView.findViewById(R.id.city);

            cardView= (CardView) itemView.findViewById(R.id.card_view);
            // Both the card and the row's root view route taps to the same onClick.
            cardView.setOnClickListener(this);
            itemView.setOnClickListener(this);



        }

        @Override
        public void onClick(View v) {
            // Reads the name from the list last set by setCities, at the position stored during
            // binding.
            listener.onCityClicked(cities.get(this.position),fromHistory);
        }
    }

    public class DestinationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextViewSpecial cityText;
        CardView cardView;
        public int position;

        public DestinationViewHolder(View itemView) {
            super(itemView);
            cityText = (TextViewSpecial) itemView.findViewById(R.id.city);

            cardView= (CardView) itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same lookup as the source row: the name comes from the current list at the stored
            // position.
            listener.onCityClicked(cities.get(this.position),fromHistory);
        }
    }
}
