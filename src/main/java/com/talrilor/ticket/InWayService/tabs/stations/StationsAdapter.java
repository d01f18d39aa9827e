/*
 * Lists every station of the selected service as a timeline row and marks the passenger's own
 * segment. originIndex and destinationIndex come from case-insensitive name matches against the
 * service's boarding and destination origins. Rows outside that range get the overlay and the
 * waiting icon, and rows inside it get the running icon. The boarding row also gets the label and
 * a second flag. updateData reruns the same matching for a new service.
 */
package com.talrilor.ticket.InWayService.tabs.stations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.bus.ticket2.BusService;
import app.bus.ticket2.TripOrigin;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.ArrayList;
import java.util.List;

public class StationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the last station whose name matches the boarding origin, or 0 when none match.
     */
    private int originIndex;
    /**
     * This is the last station whose name matches the destination, or 0 when none match. In that
     * case every row after the first is treated as outside the trip.
     */
    private int destinationIndex;

    private List<TripOrigin> items;

    public StationsAdapter(Context context, BusService service){
        originIndex = 0;
        destinationIndex = 0;
        items = new ArrayList<TripOrigin>();
        // The service's list is used directly and replaces the empty list created just above.
        // getItemCount still allows the result to be null.
        items = service.getStationList();
        for (int i = 0; i < items.size(); i++) {
            if (service.getBwOriginName().equalsIgnoreCase(items.get(i).getOriginName()))
                originIndex = i;
            if (service.getBwDestName().equalsIgnoreCase(items.get(i).getOriginName()))
                destinationIndex = i;
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * The data is notified once while empty and again after the refill. The indices are not reset
     * first, so when the new list has no match they keep the previous service's values.
     */
    public void updateData(BusService service)
    {
        items = new ArrayList<>();
        notifyDataSetChanged();
        items = service.getStationList();
        for (int i = 0; i < items.size(); i++) {
            if (service.getBwOriginName().equalsIgnoreCase(items.get(i).getOriginName()))
                originIndex = i;
            if (service.getBwDestName().equalsIgnoreCase(items.get(i).getOriginName()))
                destinationIndex = i;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_services_item_between_station, parent, false);
        return new StationViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        try {

            // onCreateViewHolder creates only StationViewHolder, so this check only protects the
            // cast.
            if (viewHolder instanceof StationViewHolder) {
                StationViewHolder stationViewHolder = (StationViewHolder) viewHolder;

                TripOrigin station = items.get(i);

                stationViewHolder.position = i ;
                stationViewHolder.dateText.setText(station.getDateMove());
                stationViewHolder.timeText.setText(station.getTimeMove());
                stationViewHolder.position = i ;
                stationViewHolder.cityName.setText(station.getOriginName());
                stationViewHolder.stationName.setText(station.getOriginStation());

                // Holders are recycled, so the second flag is hidden on every bind and shown again
                // only on the boarding row below.
                stationViewHolder.flagImageTwo.setVisibility(View.GONE);
                // The last row has no following station, so its flag is hidden.
                if (i + 1 == items.size())
                    stationViewHolder.flagImage.setVisibility(View.GONE);
                else
                    stationViewHolder.flagImage.setVisibility(View.VISIBLE);

                // For example, with five stations, origin 1 and destination 3, rows 0 and 4 are
                // dimmed and rows 1 to 3 show the running icon.
                if (i < originIndex || i > destinationIndex) { // Outside the passenger's trip
                    stationViewHolder.transparentOverlay.setVisibility(View.VISIBLE);
                    stationViewHolder.stationImage.setImageResource(R.drawable.ic_beatween_wait);
                }
                else {
                    stationViewHolder.transparentOverlay.setVisibility(View.INVISIBLE);
                    stationViewHolder.stationImage.setImageResource(R.drawable.ic_beatween_run);
                }

                if (i == originIndex) { // Marks the passenger's boarding station
                    stationViewHolder.runLabel.setVisibility(View.VISIBLE);
                    stationViewHolder.flagImageTwo.setVisibility(View.VISIBLE);
                }
                else
                    stationViewHolder.runLabel.setVisibility(View.GONE);


                // The first station hides this view, and every later station shows it.
                if (i == 0)
                    stationViewHolder.timeMoveAbout.setVisibility(View.INVISIBLE);
                else
                    stationViewHolder.timeMoveAbout.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {}
    }

    public class StationViewHolder extends RecyclerView.ViewHolder {

        View timeMoveAbout;
        View flagImage;
        View flagImageTwo;
        View transparentOverlay;
        TextViewSpecial cityName;
        TextViewSpecial runLabel;
        ImageView stationImage;
        TextViewSpecial stationName;
        TextViewSpecialPersianNumber dateText;
        TextViewSpecialPersianNumber timeText;
        public int position;

        public StationViewHolder(View view) {
            super(view);
            timeMoveAbout = view.findViewById(R.id.TimeMoveAbout);
            flagImage = view.findViewById(R.id.imageFlag);
            flagImageTwo = view.findViewById(R.id.imageFlagTwo);
            transparentOverlay = view.findViewById(R.id.transparentView);
            stationImage = (ImageView) view.findViewById(R.id.image);
            cityName = (TextViewSpecial) view.findViewById(R.id.CityName);
            runLabel = (TextViewSpecial) view.findViewById(R.id.placeRun);
            stationName = (TextViewSpecial) view.findViewById(R.id.StationName);
            dateText = (TextViewSpecialPersianNumber) view.findViewById(R.id.DateMove);
            timeText = (TextViewSpecialPersianNumber) view.findViewById(R.id.TimeMove);


        }
    }
}
