/*
 * Shows menu items as advertisements in a staggered grid and chooses each cell's size from the
 * item's type text. getItemViewType maps the type to a view type. onCreateViewHolder turns that
 * view type into a layout and a width measured against containerWidth. onBindViewHolder fills the
 * text and starts an image load from the application image loader. Holders keep their bound
 * position, which both guards late image responses and picks the item reported to the
 * AdClickListener on a tap.
 */
package com.talrilor.ticket.Home.taxi.ads;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import app.model.menu.MenuItem;

import java.util.ArrayList;

public class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MenuItem> ads;
    /**
     * Taken once from the application-wide controller when the adapter is created.
     */
    private AssetImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private AdClickListener listener;
    /**
     * Width in pixels that the cell widths are divided from; it is fixed at construction.
     */
    private int containerWidth;

    public AdsAdapter(Context context, ArrayList<MenuItem> ads, AdClickListener listener, int containerWidth) {
        this.listener = listener;
        this.ads = ads;
        this.containerWidth = containerWidth;
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Matching ignores case: small gives 3, mid 2, large 1, and big or any other text gives 0.
        if (ads.get(position).getType().equalsIgnoreCase("small")) return 3;
        else if (ads.get(position).getType().equalsIgnoreCase("mid")) return 2;
        else if (ads.get(position).getType().equalsIgnoreCase("large")) return 1;
        else if (ads.get(position).getType().equalsIgnoreCase("big")) return 0;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // A lone big ad uses its own layout and keeps that layout's own parameters instead of the
        // grid sizes below.
        if (viewType == 0 && ads.size() == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_ads_single_item, parent, false);
            return new AdViewHolder(v);
        }

        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_ads_item, parent, false);

        StaggeredGridLayoutManager.LayoutParams layoutParams;
        if (viewType == 0) {
            // -1 is MATCH_PARENT, so a big ad fills both width and height.
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(-1, -1);
        } else if (viewType == 1) {
            // Integer division runs first: a containerWidth of 1002 gives 250 * 3 = 750 pixels.
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(containerWidth / 4 * 3, -1);
        } else if (viewType == 2) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(containerWidth / 2, -1);
            // Full span makes the cell take every column of the staggered grid, here at half the
            // container width.
            layoutParams.setFullSpan(true);
        } else {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(containerWidth / 4, -1);
            layoutParams.setFullSpan(true);
        }
        layoutParams.setMargins(0, 0, 0, 0);
        v.setLayoutParams(layoutParams);

        return new AdViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderBase, int position) {
        AdViewHolder holder;
        try {
            if (holderBase instanceof AdViewHolder) {
                holder = (AdViewHolder) holderBase;
                MenuItem ad = ads.get(position);
                holder.position = position;
                holder.title.setText(ad.getTitle());
                holder.description.setText(ad.getDescription());
                // The error image doubles as the placeholder, so a recycled holder never keeps the
                // previous ad's picture while the new one loads.
                holder.image.setImageResource(R.drawable.ic_network_error);

                // The callback writes into the holder captured at bind time only while that holder
                // is still bound to this position; a late response after recycling is ignored.
                imageLoader.get(ad.getImage(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (holder.position != position) return;
                        holder.image.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (holder.position != position) return;
                        holder.image.setImageResource(R.drawable.ic_network_error);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        TextViewSpecial title;
        TextViewSpecial description;
        ImageView image;

        public AdViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            description = (TextViewSpecial) v.findViewById(R.id.description);
            title = (TextViewSpecial) v.findViewById(R.id.title);
            v.setOnClickListener(this);
            // The image gets its own listener as well, so a tap on it also reaches the ad click.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the position from the last bind, not the adapter's current position.
            listener.onAdClick(ads.get(position));
        }
    }
}
