/*
 * Shows a CityList in a RecyclerView, using the source or destination row layout depending on
 * SearchType. A tap on a row reports that row's name and code, together with the adapter's history
 * flag, to CitySelectListener. replaceResults swaps in a whole new list, while addResults appends
 * and notifies only the inserted range, so existing rows stay bound.
 */
package com.talrilor.ticket.Home.Charter.CharterSearchCity;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.city.list.CityList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CityList results;
    private CitySelectListener listener;
    private SearchType searchType;
    /**
     * Passed unchanged to every onCitySelected call, so the listener can tell history picks from
     * search results.
     */
    private boolean isHistory;


    public SearchResultAdapter(Context context, SearchType searchType, CitySelectListener listener, boolean isHistory) {
        this.listener = listener;
        this.isHistory = isHistory;
        this.searchType = searchType;
        this.results = new CityList();
    }


    @Override
    public int getItemCount() {
        return results.size();
    }

    public void addResults(CityList cities) {
        // The inserted range starts at the old size: 50 existing rows plus 50 new ones notifies
        // positions 50 to 99.
        int pos = this.results.size();
        this.results.addAll(cities);
        notifyItemRangeInserted(pos,cities.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row has the same view type, so searchType alone fixes the layout for the adapter's
        // whole lifetime.
        if (searchType == SearchType.Source) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search_state_source_item, parent, false);
            return new SourceHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search_state_destination_item, parent, false);
            return new DestinationHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The position stored on the holder is what its onClick uses to look up the city.
        if (holder instanceof DestinationHolder) {
            ((DestinationHolder) holder).cityText.setText(this.results.get(position).getName());
            ((DestinationHolder)holder).position=position;
        } else if (holder instanceof SourceHolder) {
            ((SourceHolder) holder).cityText.setText(this.results.get(position).getName());
            ((SourceHolder) holder).position=position;
        }

    }

    public interface CitySelectListener {

        void onCitySelected(String cityName, String cityCode, boolean fromHistory);
    }

    public class SourceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextViewSpecial cityText;
        CardView cardView;
        public int position;

        public SourceHolder(View view) {
            super(view);

            cityText = (TextViewSpecial) view.findViewById(R.id.city);
            cardView = (CardView) view.findViewById(R.id.card_view);
            // The card and the root view both use this holder as their click listener, so a tap on
            // either reports the same city.
            cardView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks up the city by the stored position at tap time, so the name and code come from
            // the current results list.
            listener.onCitySelected(results.get(position).getName(), results.get(position).getCode(), isHistory);
        }
    }

    public class DestinationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextViewSpecial cityText;
        CardView cardView;
        public int position;

        public DestinationHolder(View view) {
            super(view);
            cityText = (TextViewSpecial) view.findViewById(R.id.city);
            cardView = (CardView) view.findViewById(R.id.card_view);
            cardView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

          @Override
          public void onClick(View v) {

            listener.onCitySelected(results.get(position).getName(), results.get(position).getCode(), isHistory);

          }
    }

    public void replaceResults(CityList cities) {
        // Clears and notifies, then fills and notifies again; afterwards the adapter holds exactly
        // the given cities.
        results.clear();
        notifyDataSetChanged();
        results.addAll(cities);
        notifyDataSetChanged();

    }
}
