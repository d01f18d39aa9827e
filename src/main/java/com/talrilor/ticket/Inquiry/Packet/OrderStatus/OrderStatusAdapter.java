/*
 * Binds each order status step to a row with a caption, a status image and an arrow icon. The
 * constructor picks the last item whose isActive() is true as selectedPosition, which the activity
 * reads for its caption and its first scroll. Active steps use blue colors and the green image,
 * while other steps use gray and the gray image. Images load asynchronously through the shared
 * AssetImageLoader from a base URL string resource. Each holder records its bound position so that
 * late image callbacks for a recycled holder are dropped.
 */
package com.talrilor.ticket.Inquiry.Packet.OrderStatus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.params.callback.BaseActivity;
import app.ticket.order.OrderStatus;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import java.util.List;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ItemViewHolder> {

    private List<OrderStatus> items;
    /**
     * Stays 0 when no item is active or the list is empty.
     */
    private int selectedPosition = 0;
    private BaseActivity activity;
    private AssetImageLoader imageLoader;
    private String imageBaseUrl;

    public OrderStatusAdapter(BaseActivity that, List<OrderStatus> items, OrderStatusListener listener) {
        this.activity = that;
        this.items = items;
        imageLoader = AppController.getInstance().getImageLoader();
        imageBaseUrl = that.getResources().getString(R.string.uriImagesMain);
        // Every item is scanned and the value is overwritten on each match, so [active, active,
        // inactive] gives 1, the last active index.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isActive()) {
                selectedPosition = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The whole bind is wrapped in a try, so any exception leaves the holder partly bound
        // without notice.
        try {
            final OrderStatus item = items.get(position);
            // Saved so the image callbacks below can tell whether the holder still shows this
            // position when the load finishes.
            holder.position = position;
            holder.captionView.setText(item.getName());
            // Clears the old bitmap and error icon first, because a recycled holder would
            // otherwise keep the previous item's image until the new load answers.
            holder.imageView.setImageBitmap(null);
            holder.errorIcon.setVisibility(View.INVISIBLE);
            if (item.isActive()) {
                // Among active items, those before selectedPosition get the overlay. For example,
                // with selectedPosition 2, active items 0 and 1 are overlaid and item 2 is not.
                if (selectedPosition > position) {
                    holder.transparentView.setVisibility(View.VISIBLE);
                } else {
                    holder.transparentView.setVisibility(View.INVISIBLE);
                }
                holder.captionView.setTextColor(activity.getResources().getColor(R.color.colorBlue));
                holder.errorIcon.setTextColor(activity.getResources().getColor(R.color.colorBlue));
                holder.directIcon.setTextColor(activity.getResources().getColor(R.color.colorBlue));
                imageLoader.get(imageBaseUrl + item.getGreenImgUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorTemp) {
                        // Ignores the callback when the holder has been rebound to another
                        // position in the meantime, so a late error cannot mark the wrong row.
                        if (holder.position != position) {
                            return;
                        }
                        holder.imageView.setImageBitmap(null);
                        holder.errorIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isCache) {
                        if (holder.position != position) {
                            return;
                        }
                        holder.imageView.setImageBitmap(response.getBitmap());
                    }
                });
            } else {
                holder.transparentView.setVisibility(View.INVISIBLE);
                holder.captionView.setTextColor(activity.getResources().getColor(R.color.colorGray));
                holder.errorIcon.setTextColor(activity.getResources().getColor(R.color.colorGray));
                holder.directIcon.setTextColor(activity.getResources().getColor(R.color.colorGray));
                imageLoader.get(imageBaseUrl + item.getGrayImgUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError errorTemp) {
                        if (holder.position != position) {
                            return;
                        }
                        holder.imageView.setImageBitmap(null);
                        holder.errorIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isCache) {
                        if (holder.position != position) {
                            return;
                        }
                        holder.imageView.setImageBitmap(response.getBitmap());
                        holder.errorIcon.setVisibility(View.INVISIBLE);
                    }
                });
            }
            // The arrow icon is hidden only on the last item; with 4 items that is position 3.
            if (position + 1 == items.size()) {
                holder.directIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.directIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_order_status_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(listItem);
        return viewHolder;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Written in onBindViewHolder and compared inside the image callbacks.
         */
        int position;
        public View transparentView;
        public TextViewFontIcon errorIcon;
        public TextViewFontIcon directIcon;
        public ImageView imageView;
        public TextViewSpecial captionView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            transparentView = itemView.findViewById(R.id.transparent);
            errorIcon = (TextViewFontIcon) itemView.findViewById(R.id.imageIcon);
            directIcon = (TextViewFontIcon) itemView.findViewById(R.id.direct);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            captionView = (TextViewSpecial) itemView.findViewById(R.id.caption);
        }
    }

    /**
     * Read by the activity's onResume for the one-time scroll.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * On an empty list this get throws IndexOutOfBoundsException; the activity's onResume catches
     * it.
     */
    public String getSelectedTitle() {
        return items.get(selectedPosition).getName();
    }
}
