/*
 * Shows a list of UserAddress records in a RecyclerView and reports row actions to a
 * PacketSourceListener. Each row uses one of two layouts, depending on whether its address is the
 * default one. A view holder records its bound position, so that a click on remove, edit or the
 * row itself can look up the matching item. The getActive helpers scan the list for the first
 * default address and return a field of it, or "" or null when no address is default. The list
 * passed to the constructor is held by reference, and setItems changes it in place.
 */
package com.talrilor.ticket.PacketSource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.shipping.model.UserAddress;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class PacketListAdapter extends RecyclerView.Adapter<PacketListAdapter.PacketSourceViewHolder> {


    public PacketSourceListener listener;
    public Context context;
    /**
     * This is the caller's own list object, not a copy, so the clear and addAll in setItems are
     * visible to anyone else holding it.
     */
    private List<UserAddress> items;


    public PacketListAdapter(Context context, PacketSourceListener listener, List<UserAddress> items) {
        this.listener = listener;
        this.context = context;
        this.items = items;


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PacketListAdapter.PacketSourceViewHolder holder, int position) {
        try {
            // The position at bind time is saved so that onClick can fetch the same item from
            // items.
            holder.position = position;
            UserAddress item = items.get(position);

            // Province and terminal are joined and passed through Html.fromHtml, so markup in
            // either field is rendered; for example, province "A" and terminal "B" show as "A -
            // B".
            holder.state.setText(Html.fromHtml(item.getProvince() + " - " + item.getTerminal()));
            // Rows are recycled, so visibility is set in both branches; otherwise a row reused
            // from an address with a zip code could keep a stale postal code.
            if (item.getZipCode().isEmpty()) {
                holder.postalCodeLayout.setVisibility(View.GONE);
            } else {
                holder.postalCodeLayout.setVisibility(View.VISIBLE);
                holder.postalCode.setText(item.getZipCode());
            }
            holder.path.setText(item.getAddress());
        } catch (Exception e) {
        }
    }

    /**
     * stores must be a different list object from the one held here, because the clear runs first
     * and would empty both.
     */
    public void setItems(List<UserAddress> stores) {
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(stores);
        notifyDataSetChanged();
    }


    /**
     * This is an inner, non-static class, so onClick reads the adapter's current items and
     * listener directly.
     */
    public class PacketSourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        public TextViewSpecialPersianNumber postalCode, path;
        public TextViewSpecial state;
        public View postalCodeLayout;
        public TextViewFontIcon removeButton, editButton;


        public PacketSourceViewHolder(View v) {
            super(v);
            path = (TextViewSpecialPersianNumber) v.findViewById(R.id.path);
            postalCode = (TextViewSpecialPersianNumber) v.findViewById(R.id.postalCode);
            state = (TextViewSpecial) v.findViewById(R.id.state);
            removeButton = (TextViewFontIcon) v.findViewById(R.id.remove);
            editButton = (TextViewFontIcon) v.findViewById(R.id.edit);
            postalCodeLayout = v.findViewById(R.id.postalCodeLayout);
            removeButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            // Clicks on the row outside the two buttons reach the final else branch in onClick and
            // become onSelect.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.remove) {
                // Remove passes the item's user id and address id, which arrive in onRemove as
                // providerId and addressId.
                listener.onRemove(items.get(position).getUserId(), items.get(position).getId());
            } else if (v.getId() == R.id.edit) {
                listener.onEdit(items.get(position));
            } else {
                listener.onSelect(items.get(position));
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the default address, and onCreateViewHolder inflates the active layout for
        // it; every other address gets type 1 and the deactive layout.
        if (items.get(position).isDefault())
            return 0;
        else
            return 1;
    }

    @Override
    public PacketSourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_packet_source_item_active, parent, false);

            return new PacketSourceViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_packet_source_item_deactive, parent, false);

            return new PacketSourceViewHolder(view);
        }


    }

    /**
     * The first default address in list order wins; callers treat the "" result as "no default
     * chosen".
     */
    public String getActiveId() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isDefault())
                return items.get(i).getId();
        }


        return "";
    }

    public UserAddress getActiveItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isDefault())
                return items.get(i);
        }
        // Returns null when no address is default, so callers check getActiveId first.
        return null;
    }

    public String getActiveCode() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isDefault())
                return items.get(i).getCity();
        }


        return "";
    }

    public String getActiveAddress() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isDefault())
                return items.get(i).getCityName(context);
        }


        return "";
    }

    public String getActiveTitle() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isDefault())
                return items.get(i).getTerminalId();
        }


        return "";
    }

    /**
     * Implemented by the hosting activity; each method corresponds to one of the three clickable
     * areas of a row.
     */
    public interface PacketSourceListener {
        void onEdit(UserAddress address);

        void onSelect(UserAddress address);

        void onRemove(String providerId, String addressId);
    }


}
