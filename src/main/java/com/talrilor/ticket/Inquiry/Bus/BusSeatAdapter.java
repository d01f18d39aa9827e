/*
 * Shows an array of seat labels, one caption item per element. setSeats replaces the array as a
 * whole, and a null array means no items.
 */
package com.talrilor.ticket.Inquiry.Bus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class BusSeatAdapter extends RecyclerView.Adapter<BusSeatAdapter.SeatViewHolder> {

    private String[] seats = null;


    public class SeatViewHolder extends RecyclerView.ViewHolder {

        public TextViewSpecialPersianNumber caption;


        public SeatViewHolder(View itemView) {

            super(itemView);

            caption = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.caption);

        }


    }


    public BusSeatAdapter(Context context) {


    }

    @Override
    public int getItemCount() {

        // A null array counts as zero items, so the grid is empty before the first setSeats call.
        return seats == null ? 0 : seats.length;
    }


    @Override
    public void onBindViewHolder(SeatViewHolder holder, int position) {

        // Each element is shown exactly as given, with no trimming, so a label with spaces around
        // it keeps them.
        holder.caption.setText(String.valueOf(seats[position]));
    }


    /**
     * The adapter is notified once with the array cleared and again with the new array, so the
     * grid fully rebinds. Passing null leaves it empty.
     */
    public void setSeats(String[] seats) {
        this.seats = null;
        notifyDataSetChanged();
        this.seats = seats;
        notifyDataSetChanged();
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_inquiry_seat_item, parent, false);

        return new SeatViewHolder(itemView);
    }


}
