/*
 * Lists UserAddress entries, showing the default address with the active layout and the others
 * with the inactive layout. Each holder remembers its bound position and passes remove, edit and
 * row taps to a DestinationActionListener. The getSelected helpers scan for the first default
 * address and return its id, the item itself, its city name or its terminal id. The constructor
 * keeps the caller's list and setItems changes it in place, so the caller sees the same contents.
 */
package com.talrilor.ticket.PacketDestination;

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

public class PacketDestinationAdapter extends RecyclerView.Adapter<PacketDestinationAdapter.DestinationViewHolder> {

    public DestinationActionListener listener;
    public Context context;
    /**
     * This is the same List object the caller passed in; clear and addAll in setItems modify it
     * directly.
     */
    private List<UserAddress> items;

    public PacketDestinationAdapter(Context context, DestinationActionListener listener, List<UserAddress> items) {
        this.listener = listener;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PacketDestinationAdapter.DestinationViewHolder holder, int position) {
        try {
            // Refreshed on every bind. onClick reads it to find which address the row shows.
            holder.position = position;
            UserAddress adp = items.get(position);
            // Joins the province and terminal with " - " and runs the result through HTML parsing.
            holder.stateView.setText(Html.fromHtml(adp.getProvince() + " - " + adp.getTerminal()));
            holder.pathView.setText(adp.getAddress());
            holder.familyView.setText(adp.getFullName());
            holder.mobileView.setText(adp.getMobile());
            holder.phoneStaticView.setText(adp.getPhone());

            // An empty zip code hides the whole postal-code row, so no blank label is shown.
            if (adp.getZipCode().isEmpty())
                holder.postalCodeLayout.setVisibility(View.GONE);
            else {
                holder.postalCodeLayout.setVisibility(View.VISIBLE);
                holder.postalCodeView.setText(adp.getZipCode());
            }
        } catch (Exception e) {
        }
    }

    public class DestinationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextViewSpecialPersianNumber phoneStaticView;
        public TextViewSpecialPersianNumber mobileView;
        public TextViewSpecialPersianNumber familyView;
        public TextViewSpecialPersianNumber pathView;
        public TextViewSpecialPersianNumber postalCodeView;
        public TextViewSpecial stateView;

        public TextViewFontIcon removeButton;
        public TextViewFontIcon editButton;
        public View postalCodeLayout;

        public int position;

        public DestinationViewHolder(View itemView) {
            super(itemView);

            phoneStaticView = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.phoneStaticNumber);
            mobileView = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.mobile);
            familyView = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.family);
            pathView = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.path);
            postalCodeView = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.postalCode);
            stateView = (TextViewSpecial) itemView.findViewById(R.id.state);

            removeButton = (TextViewFontIcon) itemView.findViewById(R.id.remove);
            editButton = (TextViewFontIcon) itemView.findViewById(R.id.edit);
            postalCodeLayout = itemView.findViewById(R.id.postalCodeLayout);

            removeButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Dispatches by the id of the clicked view. Remove passes the user id and the address
            // id; edit and a tap anywhere else on the row pass the whole address.
            if (view.getId() == R.id.remove)
                listener.onRemoveRequested(items.get(position).getUserId(), items.get(position).getId());
            else if (view.getId() == R.id.edit)
                listener.onEditRequested(items.get(position));
            else
                listener.onDestinationSelected(items.get(position));
        }
    }

    /**
     * Notifies once after clearing and again after refilling the shared list.
     */
    public void setItems(List<UserAddress> list) {
        items.clear();
        notifyDataSetChanged();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (the active layout) is used only for the default address; every other address is
        // type 1.
        if (items.get(position).isDefault())
            return 0;
        else
            return 1;
    }

    @Override
    public PacketDestinationAdapter.DestinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View base = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_packet_destination_item_active, parent, false);
            PacketDestinationAdapter.DestinationViewHolder destinationViewHolder = new PacketDestinationAdapter.DestinationViewHolder(base);
            return destinationViewHolder;
        } else {
            View base = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_packet_destination_item_deactive, parent, false);
            PacketDestinationAdapter.DestinationViewHolder destinationViewHolder = new PacketDestinationAdapter.DestinationViewHolder(base);
            return destinationViewHolder;
        }
    }

    public interface DestinationActionListener {
        void onEditRequested(UserAddress destinationValue);

        void onRemoveRequested(String userId, String id);

        void onDestinationSelected(UserAddress value);
    }

    /**
     * The first default address wins. An empty string means none is default, and gotoNextStep
     * treats that as no selection.
     */
    public String getSelectedId() {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).isDefault())
                return items.get(i).getId();

        return "";
    }

    /**
     * Returns null when no address is default, so callers check getSelectedId first.
     */
    public UserAddress getSelectedItem() {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).isDefault())
                return items.get(i);

        return null;
    }

    /**
     * Builds the city name using the adapter's context; returns "" when no address is default.
     */
    public String getSelectedFullAddress() {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).isDefault())
                return items.get(i).getCityName(context);

        return "";
    }

    /**
     * Returns the default address's terminal id, which the list screen passes on as the selected
     * title.
     */
    public String getSelectedTitle() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isDefault()) {
                return items.get(i).getTerminalId();
            }
        }

        return "";
    }
}
