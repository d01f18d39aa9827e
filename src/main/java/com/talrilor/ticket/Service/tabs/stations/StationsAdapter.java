/*
 * Lists a trip's stations in order and marks the part the passenger rides. The constructor and
 * setData find the ticket's origin and final-destination city names among the stations, ignoring
 * case, and keep their positions. onBindViewHolder shows rows from originIndex through
 * destinationIndex with the running icon and no overlay. All other rows get the waiting icon under
 * a visible overlay.
 */
package com.talrilor.ticket.Service.tabs.stations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.bus.ticket.Station;
import app.bus.ticket.StationList;
import app.bus.ticket.Ticket;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class StationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private StationList stations = new StationList();
    /**
     * Both indices default to 0 when no station name matches; setData does not reset them, so an
     * unmatched name keeps the previous ticket's index.
     */
    private int originIndex = 0;
    private int destinationIndex = 0;

    public StationsAdapter(Context context, Ticket ticket) {

        stations = ticket.getStations();

        // Later matches overwrite earlier ones, so a repeated city name resolves to its last
        // position: for [A, B, A, C] with origin A, originIndex is 2.
        for (int i = 0; i < stations.size(); i++) {
            if (ticket.getOriginName().equalsIgnoreCase(stations.get(i).getCityName())) {
                originIndex = i;
            }
            if (ticket.getFinalDestName().equalsIgnoreCase(stations.get(i).getCityName())) {
                destinationIndex = i;
            }
        }
    }


    @Override
    public int getItemCount() {
        // Reports no rows when the station list is null.
        if (stations == null) {
            return 0;
        }
        return stations.size();
    }

    public void setData(Ticket ticket) {
        stations = new StationList();
        notifyDataSetChanged();
        stations = ticket.getStations();

        for (int i = 0; i < stations.size(); i++) {
            if (ticket.getOriginName().equalsIgnoreCase(stations.get(i).getCityName())) {
                originIndex = i;
            }
            if (ticket.getFinalDestName().equalsIgnoreCase(stations.get(i).getCityName())) {
                destinationIndex = i;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_services_item_between_station, parent, false);
        return new StationViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof StationViewHolder) {
                StationViewHolder stationViewHolder = (StationViewHolder) holder;

                Station station = stations.get(position);

                stationViewHolder.position = position;

                stationViewHolder.dateMove.setText(station.getDateMove());
                stationViewHolder.timeMove.setText(station.getTimeMove());
                stationViewHolder.position = position;
                stationViewHolder.cityName.setText(station.getCityName());
                stationViewHolder.stationName.setText(station.getStationName());

                // Reset on every bind because holders are recycled; only the origin row turns it
                // back on below.
                stationViewHolder.flagTwoView.setVisibility(View.GONE);

                // The last row hides the connecting flag: with 5 stations, position 4 gives 4 + 1
                // == 5.
                if ((position + 1) == stations.size()) {
                    stationViewHolder.flagView.setVisibility(View.GONE);
                } else {
                    stationViewHolder.flagView.setVisibility(View.VISIBLE);
                }

                // The range is inclusive: origin 1 and destination 3 mark rows 1, 2 and 3 as
                // running. If destinationIndex is below originIndex, for instance when the
                // destination name matched nothing and stayed 0, no row is marked.
                if ((position >= originIndex) && (position <= destinationIndex)) {
                    stationViewHolder.transparentView.setVisibility(View.INVISIBLE);
                    stationViewHolder.image.setImageResource(R.drawable.ic_beatween_run);
                } else {
                    stationViewHolder.transparentView.setVisibility(View.VISIBLE);
                    stationViewHolder.image.setImageResource(R.drawable.ic_beatween_wait);
                }

                // Only the origin row shows the placeRun label and the second flag.
                if (position == originIndex) {
                    stationViewHolder.flagTwoView.setVisibility(View.VISIBLE);
                    stationViewHolder.placeRun.setVisibility(View.VISIBLE);
                } else {
                    stationViewHolder.placeRun.setVisibility(View.GONE);
                }

                // Row 0 hides timeMoveAbout with INVISIBLE, so the row still keeps that view's
                // space.
                if (position == 0) {
                    stationViewHolder.timeMoveAbout.setVisibility(View.INVISIBLE);
                } else {
                    stationViewHolder.timeMoveAbout.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ex) {

        }
    }


    /**
     * Looks up each child view once when a row is inflated, so binding only sets text, images and
     * visibility.
     */
    public class StationViewHolder extends RecyclerView.ViewHolder {

        View timeMoveAbout;
        View flagView;
        View flagTwoView;
        View transparentView;
        ImageView image;

        TextViewSpecial cityName;
        TextViewSpecial placeRun;
        TextViewSpecial stationName;

        TextViewSpecialPersianNumber dateMove;
        TextViewSpecialPersianNumber timeMove;


        public int position;

        public StationViewHolder(View itemView) {
            super(itemView);

            timeMoveAbout = itemView.findViewById(R.id.TimeMoveAbout);
            flagView = itemView.findViewById(R.id.imageFlag);
            flagTwoView = itemView.findViewById(R.id.imageFlagTwo);
            transparentView = itemView.findViewById(R.id.transparentView);
            image = (ImageView) itemView.findViewById(R.id.image);

            cityName = (TextViewSpecial) itemView.findViewById(R.id.CityName);
            placeRun = (TextViewSpecial) itemView.findViewById(R.id.placeRun);

            stationName = (TextViewSpecial) itemView.findViewById(R.id.StationName);

            dateMove = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.DateMove);
            timeMove = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.TimeMove);
        }
    }
}
