/*
 * Binds a list of menu-item ads into RecyclerView cards, sizing each card by the item's type
 * string and loading its image asynchronously. getItemViewType turns the type into a code,
 * onCreateViewHolder uses that code to pick a layout and width, and onBindViewHolder fills in the
 * text and image for a position. Each holder remembers the position it was last bound to, so a
 * click on the card or its image passes that item to the AdClickListener.
 */
package com.talrilor.ticket.Home.ads2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import app.model.menu.MenuItem;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import java.util.ArrayList;

public class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Base width for card sizing; type codes 1, 2 and 3 get three quarters, half and a quarter of
     * it.
     */
    private int screenWidth;

    private ArrayList<MenuItem> items;
    private AssetImageLoader imageLoader = AppController.getInstance().getImageLoader();

    private AdClickListener listener;

    public AdsAdapter(Context context, ArrayList<MenuItem> items, AdClickListener listener, int screenWidth) {
        this.listener = listener;
        this.items = items;
        this.screenWidth = screenWidth;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Matching ignores case: "small" gives 3, "mid" 2, "large" 1, and "big" or any other value
        // falls to 0.
        if (items.get(position).getType().equalsIgnoreCase("small"))
            return 3;
        else if (items.get(position).getType().equalsIgnoreCase("mid"))
            return 2;
        else if (items.get(position).getType().equalsIgnoreCase("large"))
            return 1;
        else if (items.get(position).getType().equalsIgnoreCase("big"))
            return 0;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // A lone big ad uses its own layout and keeps that layout's sizing, so no grid params are
        // set.
        if (viewType == 0 && items.size() == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ads_single_item, parent, false);
            AdViewHolder vh = new AdViewHolder(v);
            return vh;
        }
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ads_item, parent, false);
  
        StaggeredGridLayoutManager.LayoutParams layoutParams;
        if (viewType == 0)
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        else if (viewType == 1)
            layoutParams = new StaggeredGridLayoutManager.LayoutParams((screenWidth / 4) * 3, ViewGroup.LayoutParams.MATCH_PARENT);
        else {
            if (viewType == 2)
                layoutParams = new StaggeredGridLayoutManager.LayoutParams((screenWidth / 2), ViewGroup.LayoutParams.MATCH_PARENT);
            else
                layoutParams = new StaggeredGridLayoutManager.LayoutParams((screenWidth / 4), ViewGroup.LayoutParams.MATCH_PARENT);
            // Mid and small cards take the whole span of the staggered grid, even though their
            // width stays at half or a quarter.
            layoutParams.setFullSpan(true);
        }
        layoutParams.setMargins(0, 0, 0, 0);
        v.setLayoutParams(layoutParams);
        AdViewHolder vh = new AdViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            if (holder instanceof AdViewHolder) {

                final AdViewHolder h = (AdViewHolder) holder;
                final MenuItem item = items.get(position);
                // Stored for the click handler, because holders are reused for other positions.
                h.position = position;


                h.title.setText(item.getTitle());
                h.description.setText(item.getDescription());

                // The error drawable doubles as the placeholder until the download answers.
                h.image.setImageResource(R.drawable.ic_network_error);
                // The tag records which item this image view currently shows, so a late callback
                // can tell whether the view was rebound in the meantime.
                h.image.setTag(item);
                imageLoader.get(item.getImage(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError response) {
                        // This is a reference comparison, so a response for an item this view no
                        // longer shows is dropped.
                        if (h.image.getTag() != item)
                            return;
                        h.image.setImageResource(R.drawable.ic_network_error);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer r, boolean b) {
                        if (h.image.getTag() != item)
                            return;
                        h.image.setImageBitmap(r.getBitmap());
                    }

                });


            }
        }catch (Exception e){
        }
    }


//////view holder

    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextViewSpecial title;
        TextViewSpecial description;
        /**
         * Set on every bind; onClick reads the list at this index.
         */
        public int position;

        public AdViewHolder(View v) {
            super(v);


            image = v.findViewById(R.id.image);
            description = v.findViewById(R.id.description);
            title = v.findViewById(R.id.title);

            v.setOnClickListener(this);
            // The image gets its own listener, so a tap on it reports the same item as a tap on
            // the card.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            listener.onAdClick(items.get(position));

        }
    }

}
