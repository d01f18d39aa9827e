/*
 * Binds the in-way bus services into a RecyclerView with two row kinds, chosen by each item's
 * isSelected(): a normal service card and a ticket card. A tap on a service card reports the item
 * at the holder's bound position through ServiceListener.onItemSelected; a tap on a ticket card
 * calls onTicketSelected. The activity fills the list with setItems and may then add
 * BusService(true) entries through insertPlaceholders. getFirstItem serves the activity's route,
 * availability and ticket lookups.
 */
package com.talrilor.ticket.InWayService;

import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import app.bus.ticket2.BusService;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InWayServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned list: setItems copies entries into it, so the caller's list object is not kept.
     */
    private List<BusService> items;
    private app.params.callback.BaseActivity activity;

    /**
     * Prefix for company icons; an icon URL is this prefix plus the base company plus ".png".
     */
    private String imageBaseUrl;
    private String toLabel;
    private String runningBusLabel;
    private String isLabel;
    private ServiceListener listener;

    private AssetImageLoader controller;

    /**
     * Row labels and the icon prefix are read from resources once here, not on every bind.
     */
    public InWayServiceAdapter(app.params.callback.BaseActivity activity, ServiceListener listener) {
        this.activity = activity;
        this.controller = AppController.getInstance().getImageLoader();
        this.listener = listener;
        this.items = new ArrayList<>();

        toLabel = activity.getResources().getString(R.string.to);
        runningBusLabel = activity.getResources().getString(R.string.stringServicePageRunningBus);
        isLabel = activity.getResources().getString(R.string.is);
        imageBaseUrl = activity.getResources().getString(R.string.uriImagesGray);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Card for a normal service. position is written in onBindViewHolder and read on click, so a
     * tap reports the row last bound to this holder.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView companyIcon;
        CardView cardView;
        TextViewSpecial routeView;
        TextViewSpecial fromView;
        TextViewSpecialPersianNumber timeView;
        TextViewSpecialPersianNumber priceView;
        TextViewSpecial passengerUpView;
        TextViewSpecial passengerDownView;
        TextViewSpecial companyName;
        TextViewSpecial discountCaption;
        TextViewSpecialPersianNumber discountPriceView;
        View giftView;
        View discountView;
        public int position;
        TextViewSpecial carType;

        public ServiceViewHolder(View view) {
            super(view);
            giftView = view.findViewById(R.id.gift);
            discountView = view.findViewById(R.id.discount);
            companyIcon = (ImageView) view.findViewById(R.id.companyIcon);
            cardView = (CardView) view.findViewById(R.id.card_view);
            routeView = (TextViewSpecial) view.findViewById(R.id.mainFromTo);
            fromView = (TextViewSpecial) view.findViewById(R.id.from);
            timeView = (TextViewSpecialPersianNumber) view.findViewById(R.id.time);
            TextViewSpecialPersianNumber precentDiscount = (TextViewSpecialPersianNumber) view.findViewById(R.id.precentDiscount);
            discountCaption = (TextViewSpecial) view.findViewById(R.id.moneyCaptionDiscount);
            view.findViewById(R.id.noFreeSeat);
            carType = (TextViewSpecial) view.findViewById(R.id.carType);
            priceView = (TextViewSpecialPersianNumber) view.findViewById(R.id.price);
            discountPriceView = (TextViewSpecialPersianNumber) view.findViewById(R.id.priceDiscount);
            companyName = (TextViewSpecial) view.findViewById(R.id.companyName);
            passengerUpView = (TextViewSpecial) view.findViewById(R.id.passengerUp);
            passengerDownView = (TextViewSpecial) view.findViewById(R.id.passengerDown);
            // The discount price is drawn struck through.
            discountPriceView.setPaintFlags(discountPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountCaption.setPaintFlags(discountPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            cardView.setOnClickListener(this);

            TextViewSpecial tvcaption = (TextViewSpecial) view.findViewById(R.id.moneyCaption);
            tvcaption.setText(activity.getCurrency());
            discountCaption.setText(activity.getCurrency());
        }


        @Override
        public void onClick(View view) {
            listener.onItemSelected(items.get(position));
        }
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TicketViewHolder(View view) {
            super(view);
            CardView cardView = (CardView) view.findViewById(R.id.card_view);
            view.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            listener.onTicketSelected();
        }
    }

    /**
     * Groups thousands and drops decimals. For example, 1234567.8 becomes "1,234,568" under
     * DecimalFormat's default half-even rounding, with separators taken from the default locale.
     */
    public String formatPrice(double number) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        String yourFormattedString = decimalFormat.format(number);

        return yourFormattedString;
    }

    /**
     * Clears and notifies before adding and notifying again, so every old row is dropped before
     * the new ones appear.
     */
    public void setItems(List<BusService> items) {
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the normal service layout and 1 the ticket layout in onCreateViewHolder.
        return this.items.get(position).isSelected() ? 1 : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_in_way_service_item_normal, parent, false);
            return new ServiceViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_in_way_service_item_ticket, parent, false);
            return new TicketViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            if (holder instanceof ServiceViewHolder) {
                final ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
                BusService busService = this.items.get(position);
                // Cleared first so a recycled holder does not show the previous row's icon while
                // the new one loads.
                serviceViewHolder.companyIcon.setImageBitmap(null);
                final String url = imageBaseUrl + busService.getBaseCompany() + ".png";
                // The tag records which URL this holder is waiting for. Both callbacks check it,
                // so a late response for a row that has since been rebound does not overwrite the
                // new icon.
                serviceViewHolder.companyIcon.setTag(url);
                controller.get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (url.equals(serviceViewHolder.companyIcon.getTag())) {
                            serviceViewHolder.companyIcon.setImageBitmap(null);
                        }
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (url.equals(serviceViewHolder.companyIcon.getTag())) {
                            serviceViewHolder.companyIcon.setImageBitmap(response.getBitmap());
                        }
                    }
                });

                serviceViewHolder.companyName.setText(busService.getOriginTerminal());
                serviceViewHolder.fromView.setText(Html.fromHtml("<span>" + busService.getBwOriginName() + "</span> <span>" + toLabel + "</span> <span>" + busService.getBwDestName() + "</span>"));
                serviceViewHolder.routeView.setText(Html.fromHtml("<span>" + runningBusLabel + "</span><span>" + busService.getMainOriginName() + "</span> <span>" + toLabel + "</span> <span>" + busService.getMainDestName() + "</span> <span>" + isLabel + "</span>."));
                serviceViewHolder.passengerUpView.setText(busService.getBwOriginStation());
                serviceViewHolder.passengerDownView.setText(busService.getBwDestStation());
                serviceViewHolder.timeView.setText(busService.getBwTimeMove());
                // A price that is not numeric is shown as it is, so the rest of the row is still
                // bound.
                try {
                    serviceViewHolder.priceView.setText(formatPrice(Double.parseDouble(busService.getBwPrice())));
                } catch (RuntimeException e) {
                    serviceViewHolder.priceView.setText(busService.getBwPrice());
                }
                serviceViewHolder.position = position;
                serviceViewHolder.carType.setText(busService.getCarType());

                // For every row, the discount block is removed from the layout and the gift marker
                // is hidden but keeps its space.
                serviceViewHolder.discountView.setVisibility(View.GONE);
                serviceViewHolder.giftView.setVisibility(View.INVISIBLE);

            }

            if (holder instanceof TicketViewHolder) {
                final TicketViewHolder viewHolder = (TicketViewHolder) holder;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so callers must use it only after
     * services are loaded.
     */
    public BusService getFirstItem() {
        return items.get(0);
    }

    /**
     * Inserts a BusService(true) after every displayServiceInRow entries. It steps by n + 1 to
     * skip the entry just inserted and checks against the growing size. With n = 2 and items
     * a,b,c,d,e it inserts at 2 and then 5, giving a,b,P,c,d,P,e, and stops at 8. When the list
     * has n or fewer items the loop never runs, and one placeholder is appended at the end
     * instead.
     */
    public void insertPlaceholders(int displayServiceInRow) {
        if (displayServiceInRow > 0) {
            boolean isInsertedForEnd = false;
            for (int position = displayServiceInRow; position < items.size(); position = position + (displayServiceInRow + 1)) {
                items.add(position, new BusService(true));
                isInsertedForEnd = true;
            }
            if (!isInsertedForEnd) {
                items.add(new BusService(true));
            }
            notifyDataSetChanged();
        }
    }
}
