/*
 * Shows a list of ParcelPackage cards, with at most one marked as selected. selectedPosition sets
 * each row's view type: the selected row gets the active layout and a holder with no click
 * handling, and every other row gets the inactive layout and a holder that listens for clicks. A
 * click stores that row as selected, rebinds every row so the layouts swap, and then reports the
 * position to the listener. Images load through the image loader shared by AppController, from a
 * base URL in resources joined with each package's relative URL.
 */
package com.talrilor.ticket.PacketRequestUser.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import app.shipping.model.ParcelPackage;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import java.util.List;

public class PacketRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 matches no adapter position, so until a click or setSelectedPosition every row is
     * clickable.
     */
    private int selectedPosition = -1;
    private List<ParcelPackage> items;
    /**
     * Called only after the selection has been stored and the rows have been asked to refresh.
     */
    public OnItemClickListener listener;
    private AssetImageLoader imageLoader;
    private String imageBaseUrl;

    public interface OnItemClickListener {
        void onPackageSelected(int position);
    }

    /**
     * Holder for the selected row; it sets no click listener, so taps on the selected card are not
     * reported through this adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextViewSpecialPersianNumber nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.name);
            this.imageView = (ImageView) itemView.findViewById(R.id.image);
        }


    }

    public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public ImageView imageView;
        public TextViewSpecialPersianNumber nameText;
        /**
         * Adapter position from the latest bind; onBindViewHolder rewrites it each time, so a
         * recycled holder reports its current row.
         */
        int position;


        public ClickableViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            nameText = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);

            // Both the root view and the card get this listener, so a tap on either one selects
            // the row.
            itemView.setOnClickListener(this);
            cardView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // The selection is stored before the refresh, so the rebind gives the clicked row view
            // type 0 and returns the previously selected row to type 1.
            PacketRequestAdapter.this.selectedPosition = position;
            PacketRequestAdapter.this.notifyDataSetChanged();
            listener.onPackageSelected(selectedPosition);        }
    }

    public PacketRequestAdapter(Context context, List<ParcelPackage> packages, OnItemClickListener listener) {
        this.items = packages;
        this.listener = listener;

        imageLoader = AppController.getInstance().getImageLoader();
        imageBaseUrl = context.getResources().getString(R.string.uriImagesMain);
    }

    // View type 0 is the selected item, 1 every other item.
    @Override
    public int getItemViewType(int position) {
        if (position == selectedPosition) return 0;
        else return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // Type 0 (the selected row) inflates the active layout; any other type inflates the
        // inactive one.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_packet_request_item_active, parent, false);
            return new ItemViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_packet_request_item_deactive, parent, false);
            return new ClickableViewHolder(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // Unselected rows show the green image with ic_packet_act as the fallback, and the
            // selected row shows the gray image with ic_packet_deact; a null URL picks the
            // fallback.
            if (viewHolder instanceof ClickableViewHolder) {
                final ClickableViewHolder holder = (ClickableViewHolder) viewHolder;
                holder.position = position;
                holder.nameText.setText(items.get(position).getTitle());
                // Clears any bitmap left from an earlier bind; the tag records which package this
                // bind belongs to.
                holder.imageView.setImageBitmap(null);
                holder.imageView.setTag(items.get(position));

                if (items.get(position).getGreenImageUrl() != null) {

                    imageLoader.get(imageBaseUrl + items.get(position).getGreenImageUrl(), new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean b) {
                            // The bitmap check skips calls that carry no image yet. The reference
                            // comparison drops a response when the holder has since been rebound
                            // to another package, for example when row 3 is reused for row 9
                            // before its image arrives.
                            if (response.getBitmap() != null && holder.imageView.getTag() == items.get(position)) {
                                holder.imageView.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                } else {
                    holder.imageView.setImageResource(R.drawable.ic_packet_act);
                }
            } else {
                // Selected-row path: same steps as above, using the gray image URL.
                final ItemViewHolder holder = (ItemViewHolder) viewHolder;
                holder.nameText.setText(items.get(position).getTitle());
                holder.imageView.setImageBitmap(null);
                holder.imageView.setTag(items.get(position));

                if (items.get(position).getGrayImageUrl() != null) {

                    imageLoader.get(imageBaseUrl + items.get(position).getGrayImageUrl(), new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean b) {
                            if (response.getBitmap() != null && holder.imageView.getTag() == items.get(position)) {
                                holder.imageView.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                } else {
                    holder.imageView.setImageResource(R.drawable.ic_packet_deact);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the selection without a click and rebinds every row; -1, or any value outside the list,
     * leaves every row unselected.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
