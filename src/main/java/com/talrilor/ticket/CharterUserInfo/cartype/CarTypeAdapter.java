/*
 * Shows the car types as a RecyclerView list and keeps one of them selected. The selected index
 * lives in the wrapped CarTypeList, not in the adapter. A row click writes that index, reports the
 * chosen key to the listener, then rebinds every row. After the rebind the selected row shows its
 * on icon with blue text and the rest show off icons with gray text. The host reads the choice
 * back through getSelectedIndex or getSelectedKey.
 */
package com.talrilor.ticket.CharterUserInfo.cartype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

public class CarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Because the selection is stored in this list, a caller that changes it directly must notify
     * the adapter before the rows redraw.
     */
    public CarTypeList carTypes;

    private int grayColor;
    private int blueColor;

    public interface OnCarTypeSelectedListener{
        void onCarTypeSelected(String key);
    }

    private OnCarTypeSelectedListener listener;

    public CarTypeAdapter(Context context, CarTypeList carTypes, OnCarTypeSelectedListener listener) {
        this.carTypes = carTypes;
        this.listener = listener;
        // Both colors are resolved once here, so binding a row does no resource lookups.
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
         * Adapter position of the row last bound to this holder; onBindViewHolder sets it and the
         * click handler reads it.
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
            // For example, with three rows and row 0 selected, clicking row 2 sets the index to 2
            // and sends row 2's key. The rebind then turns row 0 gray and row 2 blue.
            carTypes.setSelectedIndex(position);
            listener.onCarTypeSelected(carTypes.get(position).getKey());
            // A full rebind is needed because the previously selected row, wherever it is, must
            // switch back to its off icon and gray text.
            CarTypeAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CarType u = carTypes.get(position);
        ViewHolder h = (ViewHolder) holder;
        // highlight the currently selected car type
        if (this.carTypes.getSelectedIndex() == position) {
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
        return this.carTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public int getSelectedIndex() {
        return carTypes.getSelectedIndex();
    }

    public String getSelectedKey(){
        // A negative index means nothing is chosen yet, since the list starts at -1. In that case
        // an empty string is returned instead of indexing the list.
        if(carTypes.getSelectedIndex()<0)
            return "";
        return carTypes.get(carTypes.getSelectedIndex()).getKey();
    }
}
