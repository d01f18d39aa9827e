/*
 * Binds a list of ad MenuItems to RecyclerView cards, sizing each card by its type string and
 * loading its picture asynchronously through the image loader from AppController. getItemViewType
 * turns the type into a code from 0 to 3. onCreateViewHolder uses that code, and the list size, to
 * pick a layout and a width. onBindViewHolder fills the text and starts the image request. Taps on
 * a card or on its image report the bound MenuItem to the AdClickListener passed in at
 * construction.
 */
package com.talrilor.ticket.Home.main.ads;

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
    private ArrayList<MenuItem> ads;
    private AdClickListener listener;
    private AssetImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Pixel width from which the card widths for view types 1, 2 and 3 are derived.
     */
    private int screenWidth;

    public AdsAdapter(Context context, ArrayList<MenuItem> ads, AdClickListener listener, int screenWidth) {
        this.listener = listener;
        this.ads = ads;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    // view type by ad size: big 0, large 1, mid 2, small 3
    @Override
    public int getItemViewType(int i) {
        // Unknown type strings fall through to 0, the same as big; a null type throws here,
        // because equalsIgnoreCase is called on it.
        if (ads.get(i).getType().equalsIgnoreCase("small"))
            return 3;
        else if (ads.get(i).getType().equalsIgnoreCase("mid"))
            return 2;
        else if (ads.get(i).getType().equalsIgnoreCase("large"))
            return 1;
        else if (ads.get(i).getType().equalsIgnoreCase("big"))
            return 0;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // A lone type-0 ad gets the single-item layout and keeps the layout params from its XML;
        // every other case uses the shared item layout with the params set below.
        if (i == 0 && ads.size() == 1)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ads_single_item, parent, false);
            return new AdViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_ads_item, parent, false);

            StaggeredGridLayoutManager.LayoutParams params;

            // Widths divide before multiplying: with screenWidth 1080, type 1 is 270*3 = 810 px,
            // type 2 is 540 px and type 3 is 270 px, while type 0 fills the parent.
            if (i == 0)
                params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            else if (i == 1)
                params = new StaggeredGridLayoutManager.LayoutParams((screenWidth / 4) * 3, ViewGroup.LayoutParams.MATCH_PARENT);
            else {
                if (i == 2)
                    params = new StaggeredGridLayoutManager.LayoutParams((screenWidth / 2), ViewGroup.LayoutParams.MATCH_PARENT);
                else
                    params = new StaggeredGridLayoutManager.LayoutParams((screenWidth / 4), ViewGroup.LayoutParams.MATCH_PARENT);
                // Only types 2 and 3 span every column of a staggered grid; types 0 and 1 stay in
                // a single span.
                params.setFullSpan(true);
            }
            params.setMargins(0, 0, 0, 0);
            v.setLayoutParams(params);

            return new AdViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Any exception during binding is caught and discarded, so the row stays as far as it was
        // filled.
        try {
            if (holder instanceof AdViewHolder) {
                final AdViewHolder itemRowHolder = (AdViewHolder) holder;
                final MenuItem item = ads.get(i);
                // Saved so onClick can later look up the ad shown in this row.
                itemRowHolder.position = i;
                itemRowHolder.title.setText(item.getTitle());
                itemRowHolder.description.setText(item.getDescription());
                // The error drawable also acts as the placeholder until the image request answers.
                itemRowHolder.image.setImageResource(R.drawable.ic_network_error);
                // The tag records which ad this view currently shows; both callbacks compare it by
                // reference.
                itemRowHolder.image.setTag(item);
                imageLoader.get(item.getImage(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same stale-response check as in onResponse, so a late failure cannot
                        // overwrite the image of a newer ad.
                        if (itemRowHolder.image.getTag() != item)
                            return;
                        itemRowHolder.image.setImageResource(R.drawable.ic_network_error);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // The callback is ignored if the holder has since been rebound to another
                        // ad.
                        if (itemRowHolder.image.getTag() != item)
                            return;
                        itemRowHolder.image.setImageBitmap(response.getBitmap());
                    }
                });
            }
        }
        catch (Exception ex)
        {
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        ImageView image;
        TextViewSpecial description;
        TextViewSpecial title;

        public AdViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            description = (TextViewSpecial) itemView.findViewById(R.id.description);
            title = (TextViewSpecial) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
            // The image has its own click listener too, so a tap on the picture also reports the
            // ad.
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the position saved at the last bind, not the adapter's live position for this
            // holder.
            listener.onAdClick(ads.get(position));
        }
    }
}
