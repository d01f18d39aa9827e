/*
 * Binds a list of bus tickets to a RecyclerView with four row layouts: normal, between, taxi and
 * in-way. setItems replaces the list and stores a date key. getItemViewType classifies each
 * ticket, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it with the
 * company icon, route, prices, discount, seats and times. Each ticket holder remembers its bound
 * position, so its click handler can hand the ticket at that index to the ServiceClickListener,
 * and it does so only when the ticket has free chairs. In-way rows carry no ticket and only signal
 * that they were tapped.
 */
package com.talrilor.ticket.Service;

import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import app.bus.ticket.Ticket;
import app.bus.ticket.TicketList;
import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import com.android.volley.toolbox.ImageLoader;

public class ServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ServiceClickListener listener;
    private TicketList items;
    private BaseActivity activity;
    /**
     * Image loader taken from the application singleton. Its get() takes a URL and an
     * ImageLoader.ImageListener, which receives either the bitmap response or a VolleyError.
     */
    private com.talrilor.ticket.packages.contorller.AssetImageLoader controller;
    /**
     * Resource string placed between the origin and destination names in every route line.
     */
    private String toLabel;
    /**
     * Prefix for icon URLs. onBindViewHolder appends the company file name and ".png" to it.
     */
    private String imageBaseUrl;
    /**
     * Date key from setItems. A row whose move date equals it, ignoring case, hides its tomorrow
     * marker; any other row, including one with a null date, shows it.
     */
    private String selectedKey;

    public ServicesAdapter(BaseActivity mActivity, ServiceClickListener listener) {
        activity = mActivity;
        controller = AppController.getInstance().getImageLoader();
        this.listener = listener;
        items = new TicketList();
        toLabel = activity.getResources().getString(R.string.to);
        imageBaseUrl = activity.getResources().getString(R.string.uriImagesGray);
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    /**
     * "#,###" groups the integer part in thousands and prints no decimals, rounding half-even. For
     * example, 1250000.0 gives "1,250,000" and 1234.5 gives "1,234". The grouping character
     * follows the default locale.
     */
    public String formatPrice(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(price);
    }

    /**
     * Formats a numeric price string. A string that Double.parseDouble rejects, such as "" or
     * "free", comes back unchanged.
     */
    private String formatPriceText(String price) {
        try {
            return formatPrice(Double.parseDouble(price));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * The adapter's own list is cleared and refilled, not replaced. The first notify makes the
     * RecyclerView drop the old rows before the new ones are announced. selectedKey is stored
     * first, so the rebind already compares dates against the new key.
     */
    public void setItems(TicketList Items, String selectedKey) {
        this.selectedKey = selectedKey;
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(Items);
        notifyDataSetChanged();
    }

    // View types: 0 normal, 1 between, 2 in way, 3 taxi
    @Override
    public int getItemViewType(final int position) {
        // Checks run in priority order: taxi beats prefilled, and prefilled beats the service-code
        // test. A ticket that is both taxi and prefilled is type 3. Otherwise a code such as
        // "12_34" gives 1 and "1234" gives 0.
        if (items.get(position).isTaxi()) return 3;
        if (items.get(position).isPrefilled()) return 2;
        return items.get(position).getServiceCode().contains("_") ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        // Type 2 has no branch of its own and reaches the in-way layout through the final else.
        // Any type value outside 0, 1 and 3 does the same.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_services_item_normal, parent, false);
            vh = new ServicesAdapter.NormalViewHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_services_item_between, parent, false);
            vh = new ServicesAdapter.BetweenViewHolder(v);
        } else if (viewType == 3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_services_item_taxi, parent, false);
            vh = new ServicesAdapter.TaxiViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_services_item_in_way, parent, false);
            vh = new ServicesAdapter.InWayViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Any exception inside the binding, including one from URLEncoder.encode, ends the bind of
        // this row at that step, and the exception is swallowed.
        try {
            if (viewHolder instanceof ServicesAdapter.NormalViewHolder) {
                final NormalViewHolder holder = (NormalViewHolder) viewHolder;
                final Ticket current = items.get(position);
                // Clears the icon first, so a recycled row does not show the previous ticket's
                // icon while the new one loads or after a load error.
                holder.companyIcon.setImageBitmap(null);
                // The company name has spaces turned into hyphens and is then URL-encoded as
                // UTF-8. For example, "Sample Line" becomes imageBaseUrl + "Sample-Line.png".
                String path = imageBaseUrl + URLEncoder.encode(current.getBaseCompany().replace(" ", "-"), "utf-8") + ".png";
                controller.get(path, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        holder.companyIcon.setImageBitmap(null);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        holder.companyIcon.setImageBitmap(response.getBitmap());
                    }
                });
                // Prices are compared as strings, ignoring case, so "100000" and "100000.0" count
                // as different and the discount block is shown.
                if (current.getOriginalPrice().equalsIgnoreCase(current.getPrice()))
                    holder.discount.setVisibility(View.GONE);
                else {
                    holder.discount.setVisibility(View.VISIBLE);
                    try {
                        holder.priceDiscount.setText(String.valueOf(" " + formatPrice(Double.parseDouble(current.getOriginalPrice())) + " "));
                        // Uses integer division, so the percentage is rounded down before the
                        // subtraction. With price 80000 and original 100000: 8000000 / 100000 =
                        // 80, giving "%20". With 2 and 3: 200 / 3 = 66, giving "%34". Non-integer
                        // strings or a zero original price throw, and the inner catch leaves the
                        // percentage text unset.
                        int percent = 100 - ((Integer.parseInt(current.getPrice()) * 100) / Integer.parseInt(current.getOriginalPrice()));
                        holder.percentDiscount.setText(String.valueOf("%" + percent));
                    } catch (Exception e) {
                    }
                }
                holder.companyName.setText(current.getOriginTerminal());
                holder.finalDestination.setText(current.getFinalDestName());
                String source = "<span>" + current.getOriginName() + "</span>" + " " + "<span>" + toLabel + "</span>" + " " + "<span>" + current.getSelectedDestName() + "</span>";
                holder.from.setText(Html.fromHtml(source));
                // With no free chairs, the count is blanked and a no-seat marker replaces the
                // caption. The click handler ignores such rows.
                if (current.getFreeChairCount() == 0) {
                    holder.chairsCount.setText("");
                    holder.chanCaption.setVisibility(View.GONE);
                    holder.noFreeSeat.setVisibility(View.VISIBLE);
                } else {
                    holder.chairsCount.setText(String.valueOf(current.getFreeChairCount()));
                    holder.chanCaption.setVisibility(View.VISIBLE);
                    holder.noFreeSeat.setVisibility(View.GONE);
                }
                // The gift marker uses INVISIBLE rather than GONE, so it keeps its space in the
                // layout either way.
                holder.gift.setVisibility(current.isSelected() ? View.VISIBLE : View.INVISIBLE);
                holder.carType.setText(current.getCarType());
                holder.time.setText(current.getTimeMove());
                holder.date.setText(current.getDateMove());
                holder.price.setText(formatPriceText(current.getPrice()));
                holder.position = position;
                // Compares the ticket's move date with the key from setItems to decide whether the
                // tomorrow background and caption appear.
                if (current.getDateMove() != null && current.getDateMove().equalsIgnoreCase(selectedKey)) {
                    holder.tomorrowBackground.setVisibility(View.INVISIBLE);
                    holder.tomorrowCaption.setVisibility(View.INVISIBLE);
                } else {
                    holder.tomorrowCaption.setVisibility(View.VISIBLE);
                    holder.tomorrowBackground.setVisibility(View.VISIBLE);
                }
            } else if (viewHolder instanceof TaxiViewHolder) {
                final TaxiViewHolder holder = (TaxiViewHolder) viewHolder;
                final Ticket current = items.get(position);
                holder.companyIcon.setImageBitmap(null);
                String path = imageBaseUrl + URLEncoder.encode(current.getBaseCompany().replace(" ", "-"), "utf-8") + ".png";
                controller.get(path, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        holder.companyIcon.setImageBitmap(null);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        holder.companyIcon.setImageBitmap(response.getBitmap());
                    }
                });
                if (current.getOriginalPrice().equalsIgnoreCase(current.getPrice()))
                    holder.discount.setVisibility(View.GONE);
                else {
                    holder.discount.setVisibility(View.VISIBLE);
                    try {
                        holder.priceDiscount.setText(String.valueOf(" " + formatPrice(Double.parseDouble(current.getOriginalPrice())) + " "));
                        int percent = 100 - ((Integer.parseInt(current.getPrice()) * 100) / Integer.parseInt(current.getOriginalPrice()));
                        holder.percentDiscount.setText(String.valueOf("%" + percent));
                    } catch (Exception e) {
                    }
                }
                // Taxi rows show getCompanyName(), where normal and between rows show the origin
                // terminal.
                holder.companyName.setText(current.getCompanyName());
                String source = "<span>" + current.getOriginName() + "</span>" + " " + "<span>" + toLabel + "</span>" + " " + "<span>" + current.getSelectedDestName() + "</span>";
                holder.from.setText(Html.fromHtml(source));
                // Taxi rows never show the gift marker, whatever isSelected() returns.
                holder.gift.setVisibility(View.INVISIBLE);

                holder.carType.setText(current.getCarType());
                holder.time.setText(current.getTimeMove());
                holder.date.setText(current.getDateMove());
                holder.price.setText(formatPriceText(current.getPrice()));

                holder.position = position;

                if (current.getDateMove() != null && current.getDateMove().equalsIgnoreCase(selectedKey)) {
                    holder.tomorrowBackground.setVisibility(View.INVISIBLE);
                    holder.tomorrowCaption.setVisibility(View.INVISIBLE);
                } else {
                    holder.tomorrowCaption.setVisibility(View.VISIBLE);
                    holder.tomorrowBackground.setVisibility(View.VISIBLE);
                }
                // Only taxi rows have a service message field.
                holder.serviceMessage.setText(current.getServiceMessage());

            } else if (viewHolder instanceof ServicesAdapter.BetweenViewHolder) {
                final BetweenViewHolder holder = (BetweenViewHolder) viewHolder;
                final Ticket current = items.get(position);
                holder.companyIcon.setImageBitmap(null);
                // Unlike the normal and taxi rows, the company name is appended here as-is,
                // without the hyphen replacement and URL encoding.
                String path = imageBaseUrl + current.getBaseCompany() + ".png";
                controller.get(path, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        holder.companyIcon.setImageBitmap(null);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        holder.companyIcon.setImageBitmap(response.getBitmap());
                    }
                });
                if (current.getOriginalPrice().equalsIgnoreCase(current.getPrice()))
                    holder.discount.setVisibility(View.GONE);
                else {
                    holder.discount.setVisibility(View.VISIBLE);
                    try {
                        holder.priceDiscount.setText(String.valueOf(" " + formatPrice(Double.parseDouble(current.getOriginalPrice())) + " "));
                        int percent = 100 - ((Integer.parseInt(current.getPrice()) * 100) / Integer.parseInt(current.getOriginalPrice()));
                        holder.percentDiscount.setText(String.valueOf("%" + percent));
                    } catch (Exception e) {
                    }
                }
                holder.companyName.setText(current.getOriginTerminal());
                String source = "<span>" + current.getOriginName() + "</span>" + " " + "<span>" + toLabel + "</span>" + " " + "<span>" + current.getSelectedDestName() + "</span>";
                holder.from.setText(Html.fromHtml(source));
                if (current.getFreeChairCount() == 0) {
                    holder.chairsCount.setText("");
                    holder.chanCaption.setVisibility(View.GONE);
                    holder.noFreeSeat.setVisibility(View.VISIBLE);
                } else {
                    holder.chairsCount.setText(String.valueOf(current.getFreeChairCount()));
                    holder.chanCaption.setVisibility(View.VISIBLE);
                    holder.noFreeSeat.setVisibility(View.GONE);
                }
                // Between rows have no date field, so only the time is bound, followed by the
                // boarding and leaving times below.
                holder.carType.setText(current.getCarType());
                holder.time.setText(current.getTimeMove());
                holder.gift.setVisibility(current.isSelected() ? View.VISIBLE : View.INVISIBLE);

                holder.price.setText(formatPriceText(current.getPrice()));
                holder.position = position;
                // Walks every station of the ticket. The boarding time comes from the station
                // whose city matches the origin, and the leaving time from the one matching the
                // final destination. On repeated matches the last one wins. If none matches, the
                // field is not written in this bind.
                for (int i = 0; i < current.getStations().size(); i++) {
                    if (current.getOriginName().equalsIgnoreCase(current.getStations().get(i).getCityName())) {
                        holder.passengerUp.setText(current.getStations().get(i).getTimeMove());
                    }
                    if (current.getFinalDestName().equalsIgnoreCase(current.getStations().get(i).getCityName())) {
                        holder.passengerDown.setText(current.getStations().get(i).getTimeMove());
                    }
                }
            } else if (viewHolder instanceof ServicesAdapter.InWayViewHolder) {
                // In-way rows show only the static contents of their layout, so nothing is bound
                // from the ticket.
                final InWayViewHolder holder = (InWayViewHolder) viewHolder;
                final Ticket current = items.get(position);


            }
        } catch (Exception e) {

        }
    }

    /**
     * Row for prefilled tickets (view type 2). A tap reports no ticket, and there is no free-chair
     * check.
     */
    public class InWayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public InWayViewHolder(View itemView) {
            super(itemView);
            // CardView extends FrameLayout, so the cast result fits the variable. Both the card
            // and the whole item view forward taps to onClick.
            FrameLayout layout = (CardView) itemView.findViewById(R.id.card_view);

            itemView.setOnClickListener(this);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onInWayItemClick();

        }
    }

    /**
     * Holds every view of a normal row. Only the card view gets the click listener. position is
     * set on every bind and read back in onClick.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        View gift, discount, noFreeSeat, tomorrowBackground, tomorrowCaption;
        ImageView companyIcon;
        CardView cardView;
        TextViewSpecial from, chanCaption, companyName, finalDestination, moneyCaptionDiscount, carType;
        TextViewSpecialPersianNumber time, date, percentDiscount, priceDiscount, price, chairsCount;

        public NormalViewHolder(View itemView) {
            super(itemView);
            tomorrowBackground = (View) itemView.findViewById(R.id.tomorrowBackground);
            tomorrowCaption = (View) itemView.findViewById(R.id.tomorrowCaption);
            gift = (View) itemView.findViewById(R.id.gift);
            discount = (View) itemView.findViewById(R.id.discount);
            companyIcon = (ImageView) itemView.findViewById(R.id.companyIcon);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            from = (TextViewSpecial) itemView.findViewById(R.id.from);
            time = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.time);
            date = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.date);
            percentDiscount = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.precentDiscount);
            moneyCaptionDiscount = (TextViewSpecial) itemView.findViewById(R.id.moneyCaptionDiscount);
            noFreeSeat = (View) itemView.findViewById(R.id.noFreeSeat);
            chanCaption = (TextViewSpecial) itemView.findViewById(R.id.chanCaption);
            carType = (TextViewSpecial) itemView.findViewById(R.id.carType);
            chairsCount = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.chairsCount);
            price = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.price);
            priceDiscount = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.priceDiscount);
            companyName = (TextViewSpecial) itemView.findViewById(R.id.companyName);
            finalDestination = (TextViewSpecial) itemView.findViewById(R.id.finalDestination);

            // Draws the pre-discount price with a strike-through, which is set once here because
            // it never changes between binds.
            priceDiscount.setPaintFlags(priceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The currency caption next to the old price is struck through as well. Its flags are
            // built from priceDiscount's flags, which already include the strike-through bit.
            moneyCaptionDiscount.setPaintFlags(priceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            cardView.setOnClickListener(this);
            TextViewSpecial moneyCaption = (TextViewSpecial) itemView.findViewById(R.id.moneyCaption);
            // The currency comes from the activity and is the same for every row, so it is set
            // once when the holder is created rather than on each bind.
            moneyCaption.setText(activity.getCurrency());
            moneyCaptionDiscount.setText(activity.getCurrency());
        }

        @Override
        public void onClick(View v) {
            // Reads the ticket again by the stored position, so it reflects the list as it is at
            // tap time. Rows with zero free chairs ignore taps.
            if (items.get(position).getFreeChairCount() > 0)
                listener.onNormalItemClick(items.get(position));

        }
    }

    /**
     * Holder for tickets whose service code contains "_". Its extra fields take the boarding and
     * leaving station times.
     */
    public class BetweenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        View gift, discount, noFreeSeat;
        ImageView companyIcon;
        CardView cardView;
        TextViewSpecial from, passengerUp, passengerDown, chanCaption, carType, moneyCaptionDiscount, companyName;
        TextViewSpecialPersianNumber time, percentDiscount, chairsCount, price, priceDiscount;


        public BetweenViewHolder(View itemView) {
            super(itemView);
            gift = (View) itemView.findViewById(R.id.gift);
            discount = (View) itemView.findViewById(R.id.discount);
            companyIcon = (ImageView) itemView.findViewById(R.id.companyIcon);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            from = (TextViewSpecial) itemView.findViewById(R.id.from);
            time = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.time);
            percentDiscount = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.precentDiscount);
            moneyCaptionDiscount = (TextViewSpecial) itemView.findViewById(R.id.moneyCaptionDiscount);
            noFreeSeat = (View) itemView.findViewById(R.id.noFreeSeat);
            chanCaption = (TextViewSpecial) itemView.findViewById(R.id.chanCaption);
            carType = (TextViewSpecial) itemView.findViewById(R.id.carType);
            chairsCount = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.chairsCount);
            price = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.price);
            priceDiscount = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.priceDiscount);
            companyName = (TextViewSpecial) itemView.findViewById(R.id.companyName);
            passengerUp = (TextViewSpecial) itemView.findViewById(R.id.passengerUp);
            passengerDown = (TextViewSpecial) itemView.findViewById(R.id.passengerDown);


            priceDiscount.setPaintFlags(priceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            moneyCaptionDiscount.setPaintFlags(priceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            cardView.setOnClickListener(this);
            TextViewSpecial moneyCaption = (TextViewSpecial) itemView.findViewById(R.id.moneyCaption);
            moneyCaption.setText(activity.getCurrency());
            moneyCaptionDiscount.setText(activity.getCurrency());
        }

        @Override
        public void onClick(View v) {
            // Same free-chair guard as normal rows, routed to onBetweenItemClick.
            if (items.get(position).getFreeChairCount() > 0)
                listener.onBetweenItemClick(items.get(position));

        }
    }

    /**
     * Holder for taxi tickets. It has no seat-count views, but onClick still checks the ticket's
     * free chair count.
     */
    public class TaxiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        View discount, gift, tomorrowBackground, tomorrowCaption;
        ImageView companyIcon;
        CardView cardView;
        TextViewSpecial from, companyName, moneyCaptionDiscount, carType, serviceMessage;
        TextViewSpecialPersianNumber time, date, percentDiscount, price, priceDiscount;

        public TaxiViewHolder(View itemView) {
            super(itemView);
            tomorrowBackground = (View) itemView.findViewById(R.id.tomorrowBackground);
            tomorrowCaption = (View) itemView.findViewById(R.id.tomorrowCaption);
            gift = (View) itemView.findViewById(R.id.gift);
            discount = (View) itemView.findViewById(R.id.discount);
            companyIcon = (ImageView) itemView.findViewById(R.id.companyIcon);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            from = (TextViewSpecial) itemView.findViewById(R.id.from);
            // The layout id is capitalised here, unlike the other ids.
            serviceMessage = (TextViewSpecial) itemView.findViewById(R.id.ServiceMessage);
            time = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.time);
            date = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.date);
            percentDiscount = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.precentDiscount);
            moneyCaptionDiscount = (TextViewSpecial) itemView.findViewById(R.id.moneyCaptionDiscount);
            carType = (TextViewSpecial) itemView.findViewById(R.id.carType);
            price = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.price);
            priceDiscount = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.priceDiscount);
            companyName = (TextViewSpecial) itemView.findViewById(R.id.companyName);

            priceDiscount.setPaintFlags(priceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            moneyCaptionDiscount.setPaintFlags(priceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            cardView.setOnClickListener(this);
            TextViewSpecial moneyCaption = (TextViewSpecial) itemView.findViewById(R.id.moneyCaption);
            moneyCaption.setText(activity.getCurrency());
            moneyCaptionDiscount.setText(activity.getCurrency());
        }

        @Override
        public void onClick(View v) {
            // Taps go through only when the ticket reports at least one free chair, then pass to
            // onTaxiItemClick.
            if (items.get(position).getFreeChairCount() > 0)
                listener.onTaxiItemClick(items.get(position));

        }
    }

}
