/*
 * Lists each box of the ParcelList as one caption line, finding its package in the activity's
 * getBoxes() list by the box's package index. A package whose type equals "2", ignoring case,
 * shows the count, the box-type label and width * height * length. Any other package shows the
 * count, the label and the package title.
 */
package com.talrilor.ticket.PocketPreFactor;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.db.box.Box;
import app.db.box.ParcelList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public  class PocketPreFactorAdapter extends RecyclerView.Adapter<PocketPreFactorAdapter.BoxViewHolder> {
    private String boxTypeLabel;
    public PocketPreFactorActivity activity;
    public ParcelList factor ;
    public class BoxViewHolder extends RecyclerView.ViewHolder {
        public TextViewSpecialPersianNumber caption;



        public BoxViewHolder(View v) {
            super(v);
            caption = (TextViewSpecialPersianNumber)v.findViewById(R.id.caption);
        }
    }
    public PocketPreFactorAdapter(PocketPreFactorActivity activity, ParcelList factor) {
        this.activity = activity;
        this.factor = factor;
        activity.getResources().getString(R.string.until);
        activity.getResources().getString(R.string.kilogram);
        // Only the box-type label is kept for building the captions.
        boxTypeLabel = activity.getResources().getString(R.string.stringInquiryPageBoxType);
        activity.getResources().getString(R.string.stringInquiryPageBoxWeight);
    }


    @Override
    public BoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vv = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pre_factor_pocket_boxes_item, parent, false);
        BoxViewHolder vh = new BoxViewHolder(vv);
        return vh;
    }

    @Override
    public void onBindViewHolder(BoxViewHolder holder, int position) {
        try{
            Box box =factor.get(position);
            // Any failure, such as an index outside the package list or a null type, is swallowed
            // and leaves the caption's current text.
            if(activity.getBoxes().get(box.getPackageIndex()).getPackageType().equalsIgnoreCase("2"))
                holder.caption.setText(Html.fromHtml("<span>" + box.getCount() + "</span>" + " " + "<span>" + boxTypeLabel + "</span>" + "  " + "<span>" + "<span>" + box.getWidth() + "</span>" + " * "
                        + "<span>" + box.getHeight() + "</span>" + " * " + "<span>" + box.getLength() + "</span>" +" </span> "));
            else
                holder.caption.setText(Html.fromHtml("<span>" + box.getCount() + "</span>" + " " + "<span>" + boxTypeLabel + "</span>" + "  " + "<span>" +  activity.getBoxes().get(box.getPackageIndex()).getTitle() +" </span> "));
        }catch (Exception exception){

        }
    }


    @Override
    public int getItemCount() {
        return factor.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a recycled holder is only
        // rebound to the same position.
        return position;
    }

}
