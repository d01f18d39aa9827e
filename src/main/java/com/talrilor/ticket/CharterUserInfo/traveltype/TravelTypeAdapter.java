/*
 * Shows the travel types as a RecyclerView list with one highlighted choice. It reuses the
 * car-type row layout. Selection state sits in the wrapped TravelTypeList. A click stores the
 * row's index, passes that row's key to the listener, and rebinds all rows. On rebind the chosen
 * row shows its on icon in blue and the others show off icons in gray.
 */
package com.talrilor.ticket.CharterUserInfo.traveltype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

public class TravelTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the items and the selected index. If code outside the adapter changes the index, it
     * must call notifyDataSetChanged for the rows to update.
     */
    public TravelTypeList travelTypes;

    private int grayColor;
    private int blueColor;

    public interface OnTravelTypeSelectedListener{
        void onTravelTypeSelected(String key);
    }

    private OnTravelTypeSelectedListener listener;

    public TravelTypeAdapter(Context context, TravelTypeList travelTypes, OnTravelTypeSelectedListener listener) {
        this.travelTypes = travelTypes;
        this.listener = listener;
        // Looked up once at construction rather than on every bind.
        this.grayColor=context.getResources().getColor(R.color.colorGray);
        this.blueColor=context.getResources().getColor(R.color.colorBlue);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.activity_users_info_charter_car_type_item, parent, false);

        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextViewSpecial caption;
        /**
         * Filled in by onBindViewHolder with the row's adapter position, so that a click knows
         * which item it hit.
         */
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            caption = (TextViewSpecial) itemView.findViewById(R.id.caption);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // For example, with rows 0 to 3 and nothing selected (index -1), tapping row 1 stores
            // 1, reports row 1's key, and row 1 alone turns blue after the rebind.
            travelTypes.setSelectedIndex(position);
            listener.onTravelTypeSelected(travelTypes.get(position).getKey());
            // Every row is rebound, not just the tapped one, so the row that was highlighted
            // before loses its highlight.
            TravelTypeAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TravelType u = travelTypes.get(position);
        ViewHolder h = (ViewHolder) holder;
        // highlight the currently selected travel type
        if (this.travelTypes.getSelectedIndex() == position) {
            h.icon.setImageResource(u.getOnIcon());
            h.caption.setTextColor(blueColor);
        } else {
            h.icon.setImageResource(u.getOffIcon());
            h.caption.setTextColor(grayColor);
        }
        h.caption.setText(u.getCaption());
        h.position = position;
    }

    @Override
    public int getItemCount() {
        return this.travelTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    public int getSelectedIndex() {
        return travelTypes.getSelectedIndex();
    }

    public String getSelectedKey(){
        // Any negative index counts as no choice and yields an empty string.
        if(travelTypes.getSelectedIndex()<0)
            return "";
        return travelTypes.get(travelTypes.getSelectedIndex()).getKey();
    }
}
