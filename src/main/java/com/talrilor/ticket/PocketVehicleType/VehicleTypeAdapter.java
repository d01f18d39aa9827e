/*
 * Displays courier vehicles in a RecyclerView and reports the user's pick back through
 * VehicleSelectionListener. The row at selectedPosition is bound with a non-clickable holder and
 * the green image; every other row gets a clickable holder and the gray image. A click updates
 * selectedPosition and rebinds all rows, so the highlight moves. A row can be picked only when its
 * vehicle's max weight is greater than the bound given to the constructor, and tapping any other
 * row reports onMaxWeightExceeded instead.
 */
package com.talrilor.ticket.PocketVehicleType;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import app.shipping.model.CourierVehicle;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import java.util.List;

public class VehicleTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<CourierVehicle> vehicleItems;
    private VehicleSelectionListener listener;
    /**
     * -1 matches no position, so every row starts with the clickable view type until the first
     * pick.
     */
    private int selectedPosition = -1;
    /**
     * Compared against each vehicle's max weight in onBindViewHolder.
     */
    private int maxAllowedCount;

    private AssetImageLoader imageLoader;
    /**
     * Prefix joined with each item's relative image path.
     */
    private String imageBaseUrl;

    /**
     * Holder for the selected row; it registers no click listener, so tapping the picked row again
     * does nothing.
     */
    public class VehicleTypeInactiveViewHolder extends RecyclerView.ViewHolder {
        public TextViewSpecial nameView;
        public ImageView imageView;
        public TextViewSpecialPersianNumber descriptionView;

        public VehicleTypeInactiveViewHolder(View view) {
            super(view);
            nameView = (TextViewSpecial) view.findViewById(R.id.name);
            imageView = (ImageView) view.findViewById(R.id.image);
            descriptionView = (TextViewSpecialPersianNumber) view.findViewById(R.id.description);
        }
    }

    /**
     * Holder for unselected rows; onBindViewHolder fills itemPosition and isSelectable, which
     * onClick reads.
     */
    public class VehicleTypeActiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int itemPosition;
        public TextViewSpecial nameView;
        public ImageView imageView;
        public TextViewSpecialPersianNumber descriptionView;
        public CardView cardView;
        public View transitionView;
        /**
         * Reset to false on every bind and set true only when the weight check passes, so a
         * recycled holder never keeps an earlier row's state.
         */
        public boolean isSelectable = false;

        public VehicleTypeActiveViewHolder(View view) {
            super(view);
            transitionView = view.findViewById(R.id.transition);
            cardView = (CardView) view.findViewById(R.id.card_view);
            nameView = (TextViewSpecial) view.findViewById(R.id.name);
            imageView = (ImageView) view.findViewById(R.id.image);
            descriptionView = (TextViewSpecialPersianNumber) view.findViewById(R.id.description);
            // The root view and the card both route to the same onClick.
            view.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (isSelectable) {
                selectedPosition = itemPosition;
                // The id is sent as a string, which the activity stores as its selected vehicle
                // code.
                listener.onVehicleSelected("" + vehicleItems.get(itemPosition).getId(), vehicleItems.get(itemPosition).getName());
                // Rebinding all rows sends the old pick back to view type 1 and makes this row
                // type 0.
                VehicleTypeAdapter.this.notifyDataSetChanged();
            } else {
                listener.onMaxWeightExceeded();
            }
        }
    }

    public interface VehicleSelectionListener {
        public void onVehicleSelected(String code, String name);

        public void onMaxWeightExceeded();
    }

    /**
     * maximumWeight is stored as the selectability bound; the shared image loader and the base URL
     * are fetched once here.
     */
    public VehicleTypeAdapter(Context context, List<CourierVehicle> items, VehicleSelectionListener _listener, int maximumWeight) {
        this.maxAllowedCount = maximumWeight;
        this.imageLoader = AppController.getInstance().getImageLoader();
        this.vehicleItems = items;
        listener = _listener;
        imageBaseUrl = context.getResources().getString(R.string.uriImagesMain);
    }

    @Override
    public int getItemCount() {
        return vehicleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 marks the selected row and 1 marks every other row.
        if (position == selectedPosition) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Type 0 inflates the ..._active layout into the non-clickable holder; type 1 inflates the
        // ..._deactive layout into the clickable holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_send_receive_car_packet_item_active, parent, false);
            return new VehicleTypeInactiveViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_send_receive_car_packet_item_deactive, parent, false);
            return new VehicleTypeActiveViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            final CourierVehicle vehicleItem = vehicleItems.get(position);
            if (holder instanceof VehicleTypeActiveViewHolder) {
                final VehicleTypeActiveViewHolder vh = (VehicleTypeActiveViewHolder) holder;
                vh.itemPosition = position;
                vh.nameView.setText(String.valueOf(vehicleItem.getName()));
                vh.descriptionView.setText(String.valueOf(vehicleItem.getDescription()));
                // Clearing the bitmap and tagging the view with its item stop a recycled view from
                // showing an old image; the callback draws only when the tag is still this item.
                vh.imageView.setImageBitmap(null);
                vh.imageView.setTag(vehicleItem);
                // The overlay starts visible and is hidden only for selectable rows.
                vh.transitionView.setVisibility(View.VISIBLE);
                vh.isSelectable = false;
                if (vehicleItem.getGrayImageUrl() != null && !vehicleItem.getGrayImageUrl().isEmpty()) {
                    imageLoader.get(imageBaseUrl + vehicleItem.getGrayImageUrl(), new ImageLoader.ImageListener() {
                        // A failed load leaves the image empty.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // Volley can call back at once with a null bitmap when the image is
                            // not cached and again when it arrives; the null check skips the empty
                            // call.
                            if (response.getBitmap() != null && vh.imageView.getTag() == vehicleItem) {
                                vh.imageView.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                }

                // Example: bound 5 and vehicle max weight 10 give 10 > 5, so the row is
                // selectable; a max weight of 5 or less keeps it locked, and a tap calls
                // onMaxWeightExceeded.
                if (vehicleItem.getMaxWeight() > maxAllowedCount) {
                    vh.transitionView.setVisibility(View.GONE);
                    vh.isSelectable = true;
                }
            } else {
                final VehicleTypeInactiveViewHolder vh = (VehicleTypeInactiveViewHolder) holder;
                vh.nameView.setText(String.valueOf(vehicleItem.getName()));
                vh.descriptionView.setText(String.valueOf(vehicleItem.getDescription()));
                vh.imageView.setImageBitmap(null);
                vh.imageView.setTag(vehicleItem);
                // The selected row loads the green image instead of the gray one.
                if (vehicleItem.getGreenImageUrl() != null && !vehicleItem.getGreenImageUrl().isEmpty()) {
                    imageLoader.get(imageBaseUrl + vehicleItem.getGreenImageUrl(), new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null && vh.imageView.getTag() == vehicleItem) {
                                vh.imageView.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

}
