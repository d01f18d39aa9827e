/*
 * Binds a list of ServiceInfo entries to cards, giving the selected entry a bordered background
 * and showing a cover view over inactive ones. The selection index is shared by selectByCode, the
 * binder and each holder's click handler. A click on an active card moves the selection, reports
 * the entry's id through PacketClickListener and redraws every card. Neighbouring entries are
 * shown swapped in pairs, and each holder remembers the list index it actually shows so that
 * clicks refer to that same entry.
 */
package com.talrilor.ticket.Home.packet;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.model.config.ServiceInfo;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

import java.util.List;

public class PacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<ServiceInfo> items;
    private PacketClickListener listener;
    /**
     * Index into items of the selected entry; -1 means nothing is selected, so no card gets the
     * border.
     */
    private int selectedPosition = -1;

    public PacketAdapter(Context context, List<ServiceInfo> items, PacketClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Selects the entry whose id, as text, equals code ignoring case. If several entries match,
     * the last one wins, and if none match, the previous selection stays. All cards are rebound
     * afterwards.
     */
    public void selectByCode(String code) {
        for (int i = 0; i < items.size(); i++) {
            if ((items.get(i).getId() + "").equalsIgnoreCase(code))
                selectedPosition = i;
        }
        notifyDataSetChanged();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.activity_home_delivery_packet_item, parent, false);
        return new PacketViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Maps the adapter position to a list index: 0→1, 1→0, 2→3, 3→2. With five items the last
        // position, 4, has no partner and stays 4. Any exception while binding is swallowed, and
        // the card keeps what it showed before.
        try {
            // items are shown with each pair of neighbours swapped
            if (position % 2 == 0) {
                if (position + 1 < items.size())
                    position = position + 1;
            } else
                position = position - 1;

            final ServiceInfo service = items.get(position);
            PacketViewHolder myHolder = (PacketViewHolder) holder;
            // This compares the swapped index, because selectedPosition holds a list index, not an
            // adapter position.
            if (position != selectedPosition) {
                myHolder.borderLayout.setBackground(null);
            } else {
                // API levels below 16 lack setBackground(Drawable), so the older
                // setBackgroundDrawable is used there.
                if (Build.VERSION.SDK_INT < 16)//noinspection deprecation
                    myHolder.borderLayout.setBackgroundDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.drawable_back_white_border_blue_tin));
                else
                    myHolder.borderLayout.setBackground(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.drawable_back_white_border_blue_tin));
            }

            // Stores the list index that is shown, so onClick reads the same entry back.
            myHolder.position = position;

            myHolder.nameView.setText(String.valueOf(service.getName()));

            myHolder.descriptionView.setText(String.valueOf(service.getDescription()));
            // The value from getSelectedIndex is passed straight in as an image resource id.
            myHolder.imageView.setImageResource(service.getSelectedIndex());

            // Inactive entries show transitionView over the card, and onClick ignores them as
            // well.
            if (service.isActive()) {
                myHolder.transitionView.setVisibility(View.GONE);
            } else {
                myHolder.transitionView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives the id of the clicked entry, not its position.
     */
    public interface PacketClickListener {
        void onItemClick(int code);
    }

    public class PacketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout borderLayout;
        public View transitionView;
        public CardView cardView;

        public TextViewSpecial nameView;
        public TextViewSpecial descriptionView;

        public ImageView imageView;

        public int position;


        public PacketViewHolder(View itemView) {
            super(itemView);
            borderLayout = (RelativeLayout) itemView.findViewById(R.id.borderLayout);
            transitionView = itemView.findViewById(R.id.transition);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            nameView = (TextViewSpecial) itemView.findViewById(R.id.name);
            descriptionView = (TextViewSpecial) itemView.findViewById(R.id.description);

            imageView = (ImageView) itemView.findViewById(R.id.image);

            // Only the card view listens for clicks, not the whole item view.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on inactive entries do nothing. An active entry becomes selected before the
            // listener runs, and then every card is rebound so that the old border clears.
            if (items.get(position).isActive()) {
                selectedPosition = position;
                listener.onItemClick(items.get(position).getId());
                notifyDataSetChanged();
            }
        }
    }

}
