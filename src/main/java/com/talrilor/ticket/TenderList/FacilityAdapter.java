/*
 * Shows facility rows, each with a title and an image, and folds long lists behind an expand row.
 * With more than five facilities, position 4 becomes a tap target that toggles the remaining rows
 * in and out, and onBindViewHolder shifts later positions by one to skip it. Images load through
 * the app's shared image loader and are drawn only if the row still shows the same facility.
 */
package com.talrilor.ticket.TenderList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.bazargah.app.android.R;
import app.ticket.payment2.FacilityList;
import app.ticket.payment2.Facility;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

public class FacilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FacilityList items = new FacilityList();
    /**
     * True while the rows past the expand row are shown; setItems resets it.
     */
    private boolean expanded = false;
    private AssetImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public FacilityAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        // Collapsed, a list of more than five items shows 5 rows: items 0 to 3 and the expand row.
        // Expanded, the count is size + 1 to make room for the expand row; with 7 items that is 8.
        if (items.size() > 5) {
            return expanded ? items.size() + 1 : 5;
        } else {
            return items.size();
        }
    }

    public void setItems(FacilityList itemList) {
        // Starts collapsed, then empties the list and reports that before refilling it.
        expanded = false;
        items.clear();

        notifyDataSetChanged();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the expand row at position 4, used only when there are more than five items.
        return items.size() > 5 && position == 4 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_tender_list_facility_item, parent, false);
            return new FacilityViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_tender_list_facility_empty_item, parent, false);
        return new ExpandViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        try {
            if (holder1 instanceof FacilityViewHolder) {
                final FacilityViewHolder holder = (FacilityViewHolder) holder1;

                // Past the expand row, a position maps to index position - 1. With 7 items,
                // position 5 shows item 4 and position 7 shows item 6.
                Facility item = items.size() > 5 ?
                        (position >= 5 ? items.get(position - 1) : items.get(position))
                        : items.get(position);

                /*
                 * Bind Values To Holder
                 */
                holder.caption.setText(item.getFarsiTitle());
                // The tag records which facility this recycled view now shows. Both callbacks
                // compare it, so a late image for an earlier item is not drawn.
                holder.image.setTag(item);
                imageLoader.get(item.getPngImage(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (holder.image.getTag() == item)
                            holder.image.setImageBitmap(null);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (holder.image.getTag() == item)
                            holder.image.setImageBitmap(response.getBitmap());
                    }
                });
            } else if (holder1 instanceof ExpandViewHolder) {
            }
        } catch (Exception e) {

        }
    }

    public class FacilityViewHolder extends RecyclerView.ViewHolder {
        public TextViewSpecial caption;
        public ImageView image;

        public FacilityViewHolder(View itemView) {
            super(itemView);

            caption = (TextViewSpecial) itemView.findViewById(R.id.caption);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public class ExpandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;

        public ExpandViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.image);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                RotateAnimation rotate;

                // Expanding adds size - 4 rows from position 5, which is the expanded count size +
                // 1 minus the 5 collapsed rows. With 7 items that is rows 5 to 7. Collapsing
                // removes the same range.
                expanded = !expanded;
                if (expanded) {
                    notifyItemRangeInserted(5, items.size() - 4);

                    // The arrow turns to -90 degrees about its center on expand in 200 ms and back
                    // to 0 on collapse in 400 ms, holding its end angle each time.
                    rotate = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(200);
                    rotate.setFillAfter(true);
                } else {
                    notifyItemRangeRemoved(5, items.size() - 4);

                    rotate = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(400);
                    rotate.setFillAfter(true);
                }

                thumbnail.startAnimation(rotate);
            } catch (Exception e) {

            }
        }
    }
}
