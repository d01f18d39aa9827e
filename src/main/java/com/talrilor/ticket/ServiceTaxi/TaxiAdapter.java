/*
 * Renders taxi trips as cards and reports the one chosen. setTrips stores a reference date and
 * replaces the list. onBindViewHolder fills each card with the company, route, car type, date,
 * time, formatted price and any discount, and asks the shared image loader for the gray company
 * icon. It shows the tomorrow marker when the trip date differs from the reference date. A card
 * click passes the bound ticket to the OnTaxiSelectedListener only when the trip has a free seat.
 * Any exception while binding is caught, which can leave a card partly filled.
 */
package com.talrilor.ticket.ServiceTaxi;

import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.params.callback.BaseActivity;
import app.bus.ticket.Ticket;
import app.bus.ticket.TicketList;

import com.android.volley.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import com.android.volley.toolbox.ImageLoader;

public class TaxiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    private TicketList trips;
    private OnTaxiSelectedListener listener;
    private AssetImageLoader imageLoader;
    /**
     * Resource text placed between the origin and destination in the route line.
     */
    private String toText;
    private String selectedDate;
    /**
     * URL prefix to which the encoded company name and ".png" are appended.
     */
    private String grayImageUrl;

    public TaxiAdapter(BaseActivity activity, OnTaxiSelectedListener listener) {
        this.activity = activity;
        this.imageLoader = AppController.getInstance().getImageLoader();
        this.listener = listener;
        this.trips = new TicketList();
        this.toText = activity.getResources().getString(R.string.to);
        this.grayImageUrl = activity.getResources().getString(R.string.uriImagesGray);
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * DecimalFormat "#,###" groups thousands with the default locale's separator and rounds away
     * fractions using HALF_EVEN. Example in an English locale: 1234567.0 gives "1,234,567", and
     * 1500.5 gives "1,500".
     */
    public String formatPrice(double price) {
        DecimalFormat myFormatter = new DecimalFormat("#,###");
        return myFormatter.format(price);
    }

    public class TaxiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on each bind; onClick uses it to find the ticket behind this card.
         */
        public int position;
        ImageView companyIcon;
        View discountView;
        View giftView;
        TextViewSpecial companyName;
        CardView cardView;
        TextViewSpecialPersianNumber priceView;
        TextViewSpecialPersianNumber priceDiscount;
        TextViewSpecialPersianNumber discountPercent;
        TextViewSpecial moneyCaptionDiscount;
        TextViewSpecial fromView;
        TextViewSpecial serviceMessage;
        TextViewSpecialPersianNumber dateView;
        TextViewSpecialPersianNumber timeView;
        TextViewSpecial carType;
        View tomorrowCaption;
        View tomorrowBackground;


        public TaxiViewHolder(View view) {
            super(view);
            tomorrowBackground=view.findViewById(R.id.tomorrowBackground);
            tomorrowCaption=view.findViewById(R.id.tomorrowCaption);
            giftView = view.findViewById(R.id.gift);
            discountView = view.findViewById(R.id.discount);
            companyIcon = (ImageView) view.findViewById(R.id.companyIcon);
            cardView = (CardView) view.findViewById(R.id.card_view);
            fromView = (TextViewSpecial) view.findViewById(R.id.from);
            serviceMessage = (TextViewSpecial) view.findViewById(R.id.ServiceMessage);
            timeView = (TextViewSpecialPersianNumber) view.findViewById(R.id.time);
            dateView = (TextViewSpecialPersianNumber) view.findViewById(R.id.date);
            discountPercent = (TextViewSpecialPersianNumber) view.findViewById(R.id.precentDiscount);
            moneyCaptionDiscount = (TextViewSpecial) view.findViewById(R.id.moneyCaptionDiscount);
            carType = (TextViewSpecial) view.findViewById(R.id.carType);
            priceView = (TextViewSpecialPersianNumber) view.findViewById(R.id.price);
            priceDiscount = (TextViewSpecialPersianNumber) view.findViewById(R.id.priceDiscount);
            companyName = (TextViewSpecial) view.findViewById(R.id.companyName);
            // The original price is struck through, so it reads as the pre-discount amount.
            priceDiscount.setPaintFlags(priceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            moneyCaptionDiscount.setPaintFlags(priceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            cardView.setOnClickListener(this);
            TextViewSpecial moneyCaption = (TextViewSpecial) view.findViewById(R.id.moneyCaption);
            // Both price captions show the activity's currency text; this is set once per holder,
            // not per bind.
            moneyCaption.setText(activity.getCurrency());
            moneyCaptionDiscount.setText(activity.getCurrency());
        }

        @Override
        public void onClick(View v) {
            Ticket ticket = trips.get(position);
            // A trip with zero free seats still receives the click, but nothing is reported.
            if (ticket.getFreeChairCount() > 0) {
                listener.onTaxiSelected(trips.get(position));
            }
        }
    }

    /**
     * selectedDate is kept for the tomorrow-marker check in onBindViewHolder. The first notify
     * after clear drops the old rows before the new ones are added.
     */
    public void setTrips(TicketList tickets, String selectedDate) {
        this.selectedDate=selectedDate;
        trips.clear();
        notifyDataSetChanged();
        trips.addAll(tickets);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_services_item_taxi, parent, false);
            TaxiViewHolder vh = new TaxiViewHolder(v);
            return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof TaxiViewHolder) {
                final TaxiViewHolder taxiHolder = (TaxiViewHolder) holder;
                Ticket ticket = trips.get(position);
                // Cleared first so a recycled card does not show the previous trip's icon while
                // the new one loads.
                taxiHolder.companyIcon.setImageBitmap(null);
                // Spaces become hyphens, then the name is URL-encoded as UTF-8. Example: base
                // company "Abc Taxi" gives prefix + "Abc-Taxi.png". encode declares a checked
                // exception, which the outer catch absorbs.
                String url = grayImageUrl + (URLEncoder.encode(ticket.getBaseCompany().replace(" ", "-"), "utf-8"))+".png";
                // Volley's ImageLoader may call onResponse immediately with isImmediate true and a
                // null bitmap, then again when the image arrives.
                imageLoader.get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError networkResponse) {
                        taxiHolder.companyIcon.setImageBitmap(null);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        taxiHolder.companyIcon.setImageBitmap(response.getBitmap());
                    }
                });

                // Price strings are compared as text, so "1000" and "1000.0" count as different
                // and the discount view appears.
                if (ticket.getOriginalPrice().equalsIgnoreCase(ticket.getPrice())) {
                    taxiHolder.discountView.setVisibility(View.GONE);
                } else {
                    taxiHolder.discountView.setVisibility(View.VISIBLE);
                    try {
                        taxiHolder.priceDiscount.setText(String.valueOf(" " + formatPrice(Double.parseDouble(ticket.getOriginalPrice())) + " "));
                        // Integer arithmetic, truncated. Example: price 8000 and original 10000
                        // give 100 - 80 = 20, shown as "%20". Non-integer strings throw and are
                        // caught, leaving the old price shown but the percent text unchanged.
                        // price*100 is an int product, so prices above Integer.MAX_VALUE/100 wrap.
                        int percent = 100 - Integer.parseInt(ticket.getPrice()) * 100 / Integer.parseInt(ticket.getOriginalPrice());
                        taxiHolder.discountPercent.setText(String.valueOf("%" + percent));
                    } catch (Exception ex) {

                    }
                }
                taxiHolder.companyName.setText(ticket.getCompanyName());
                // The names go into HTML unescaped, so any markup characters in them are
                // interpreted by Html.fromHtml.
                taxiHolder.fromView.setText(Html.fromHtml("<span>" + ticket.getOriginName() + "</span> <span>" + toText + "</span> "
                        + "<span>" + ticket.getSelectedDestName() + "</span>"));
                // The gift badge follows the ticket's selected flag; INVISIBLE keeps its space in
                // the layout.
                taxiHolder.giftView.setVisibility(ticket.isSelected() ? View.VISIBLE : View.INVISIBLE);
                taxiHolder.carType.setText(ticket.getCarType());
                taxiHolder.dateView.setText(ticket.getDateMove());
                taxiHolder.timeView.setText(ticket.getTimeMove());
                // A price that is not numeric is shown as given.
                try {
                    taxiHolder.priceView.setText(formatPrice(Double.parseDouble(ticket.getPrice())));
                } catch (Exception ex) {
                    taxiHolder.priceView.setText(ticket.getPrice());
                }
                taxiHolder.position = position;
                // The same date (compared as strings, ignoring case) hides the caption and its
                // background; a null date or any other date shows both.
                if(ticket.getDateMove() != null && ticket.getDateMove().equalsIgnoreCase(selectedDate)) {
                    taxiHolder.tomorrowBackground.setVisibility(View.INVISIBLE);
                    taxiHolder.tomorrowCaption.setVisibility(View.INVISIBLE);
                }else {
                    taxiHolder.tomorrowCaption.setVisibility(View.VISIBLE);
                    taxiHolder.tomorrowBackground.setVisibility(View.VISIBLE);
                }

                taxiHolder.serviceMessage.setText(ticket.getServiceMessage());
            }
        } catch (Exception ex) {

        }
    }
}
