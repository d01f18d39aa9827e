/*
 * Grid adapter that draws each Seat of a SeatList according to its status and turns taps into
 * selection changes. onBindViewHolder copies the status, chair number and position into the
 * holder. The holder's onClick asks the SeatListener before marking a free seat as mine, frees a
 * picked seat and reports it, and reports any other seat as reserved. The Seat objects themselves
 * change through markMine and markFree, so a holder rebound after scrolling shows the same choice.
 */
package com.talrilor.ticket.Seat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ticket.service.Seat;
import app.ticket.service.SeatList;
import app.ticket.service.SeatStatus;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.SeatViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setSeats replaces this reference.
     */
    private SeatList seats;
    private SeatListener listener;

    public SeatAdapter(Context context, SeatListener seatListener) {
        listener = seatListener;
        seats = new SeatList();
    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    /**
     * Swaps in the new list and redraws every item. Selection state lives in the Seat objects, so
     * the new list shows whatever statuses it already holds.
     */
    public void setSeats(SeatList list) {
        notifyDataSetChanged();
        seats = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SeatViewHolder holder, int position) {
        Seat item = seats.get(position);

        holder.seatType = item.getStatus();
        holder.seatNumber = String.valueOf(item.getChairNumber());

        if (item.getStatus() == SeatStatus.Free) {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_passenger_free);
            holder.passengerIconView.setImageBitmap(null);
            holder.captionView.setText(String.valueOf(item.getChairNumber()));
        } else if (item.getStatus() == SeatStatus.Me) {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_passenger_choose);
            holder.passengerIconView.setImageBitmap(null);
            holder.captionView.setText(String.valueOf(item.getChairNumber()));
        } else if (item.getStatus() == SeatStatus.Male) {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.passengerIconView.setImageBitmap(null);
            holder.iconView.setImageResource(R.drawable.ic_passenger_man);
            holder.captionView.setText("");
        } else if (item.getStatus() == SeatStatus.Fmale) {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.passengerIconView.setImageBitmap(null);
            holder.iconView.setImageResource(R.drawable.ic_passenger_woman);
            holder.captionView.setText("");
        } else {
            holder.rootView.setVisibility(View.INVISIBLE);
            holder.captionView.setText("");
        }

        // Lets onClick find the same Seat in seats.
        holder.position = position;
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tripItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_seat_item, parent, false);
        return new SeatViewHolder(tripItem);
    }

    /**
     * Caches the seat's status and number from the last bind, along with its views, and acts as
     * its own click listener.
     */
    public class SeatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        public SeatStatus seatType;
        public String seatNumber;
        public View rootView;
        public ImageView iconView;
        public ImageView passengerIconView;
        public TextViewSpecialPersianNumber captionView;

        public SeatViewHolder(View view) {
            super(view);
            this.rootView = view;
            iconView = view.findViewById(R.id.icon);
            passengerIconView = view.findViewById(R.id.iconPassenger);
            captionView = view.findViewById(R.id.caption);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (seatType == SeatStatus.Free) {
                if (listener.onChairSelected(seatNumber)) {
                    seatType = seats.get(position).markMine();
                    iconView.setImageResource(R.drawable.ic_passenger_choose);
                    passengerIconView.setImageBitmap(null);
                }
            } else if (seatType == SeatStatus.Me) {
                seatType = seats.get(position).markFree();
                iconView.setImageResource(R.drawable.ic_passenger_free);
                passengerIconView.setImageBitmap(null);
                listener.onChairDeselected(seatNumber);
            } else
                listener.onLastChairReserved();
        }
    }
}
