/*
 * Binds a list of ticket records to recycler rows. Each row shows a logo, company, price, car
 * type, ticket code, route, departure date and time, one status icon and a nested grid of seat
 * numbers. The holder copies each row's order code and status during onBindViewHolder, and onClick
 * reads them back, so clicks depend on a prior bind. Button clicks go to the listener with that
 * order code only when the row's status matches the action. Logos load asynchronously through the
 * shared image loader, and the URL kept as the image tag lets a late response for a recycled row
 * be ignored.
 */
package com.talrilor.ticket.Inquiry.Bus;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.db.ticket.TaxiTicketInfo;
import app.db.ticket.TicketList;
import app.params.callback.BaseActivity;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.RtlGridLayoutManager;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

public class BusInquiryAdapter extends RecyclerView.Adapter<BusInquiryAdapter.BusInquiryViewHolder> {

    /**
     * Read by the inner holder class for the currency caption and as the context of each seat
     * grid.
     */
    private BaseActivity activity;
    private AssetImageLoader imageLoader;
    private BusInquiryListener listener;
    /**
     * This is the caller's own list object; replaceTickets clears and refills this instance
     * instead of swapping the reference, so the caller sees the change too.
     */
    private TicketList tickets;
    /**
     * Logo URL prefix, read once from a string resource; each row's URL is this prefix plus the
     * logo name plus ".png".
     */
    private String imageBaseUrl;


    /**
     * A non-static inner class, so it can reach the adapter's activity and listener directly.
     */
    public class BusInquiryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        /**
         * Filled in by onBindViewHolder and read by onClick to choose and address the listener
         * call.
         */
        String orderCode, status;
        ImageView image;
        TextViewSpecialPersianNumber price, companyName, dateTime, cars, ticketCode;
        TextViewSpecial route;
        TextViewSpecial revocationButton, inquiryButton, removeButton;
        View errorIcon, successIcon, warningIcon, removeIcon;
        CardView cardView;

        private RecyclerView recyclerView;
        private BusSeatAdapter seatAdapter;

        public BusInquiryViewHolder(View itemView) {
            super(itemView);


            image = (ImageView) itemView.findViewById(R.id.comany);
            price = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.price);
            companyName = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.companyName);
            dateTime = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.datetime);
            cars = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.cars);
            ticketCode = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.ticketCode);

            route = (TextViewSpecial) itemView.findViewById(R.id.route);

            revocationButton = (TextViewSpecial) itemView.findViewById(R.id.revocation);
            inquiryButton = (TextViewSpecial) itemView.findViewById(R.id.inquiryCheck);
            removeButton = (TextViewSpecial) itemView.findViewById(R.id.remove);

            errorIcon = itemView.findViewById(R.id.errorTicket);
            successIcon = itemView.findViewById(R.id.successTicket);
            warningIcon = itemView.findViewById(R.id.warningTicket);
            removeIcon = itemView.findViewById(R.id.removeTicket);


            cardView = (CardView) itemView.findViewById(R.id.card_view);
            // The card and all three buttons share this holder's onClick, which tells them apart
            // by view id.
            cardView.setOnClickListener(this);
            revocationButton.setOnClickListener(this);
            inquiryButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);


            TextViewSpecial textViewSpecial = (TextViewSpecial) itemView.findViewById(R.id.moneyCaption);
            // The currency caption is set once when the holder is created, not on every bind.
            textViewSpecial.setText(activity.getCurrency());

            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            seatAdapter = new BusSeatAdapter(activity);
            // Each holder owns its own seat adapter and a right-to-left grid of 10 columns, so
            // seat lists of different rows never share state.
            recyclerView.setLayoutManager(new RtlGridLayoutManager(activity, 10));
            recyclerView.setAdapter(seatAdapter);

        }

        /**
         * Status strings map to actions: "2" allows revoke, "1" allows an inquiry check and "4"
         * allows remove; a click on the card itself calls no listener method.
         */
        @Override
        public void onClick(View v) {

            // each action is only allowed for the matching ticket status
            if (v.getId() == R.id.revocation) {
                if (status.equalsIgnoreCase("2"))
                    listener.onRevoke(orderCode);
            } else if (v.getId() == R.id.inquiryCheck) {
                if (status.equalsIgnoreCase("1"))
                    listener.onInquiryCheck(orderCode);
            } else if (v.getId() == R.id.remove) {
                if (status.equalsIgnoreCase("4"))
                    listener.onRemove(orderCode);
            } else if (status.equalsIgnoreCase("3")) {
            }


        }

    }

    public BusInquiryAdapter(BaseActivity activity, BusInquiryListener listener, TicketList tickets) {
        this.activity = activity;
        // The image loader comes from the application-wide controller, so its cache is shared with
        // other screens.
        this.imageLoader = AppController.getInstance().getImageLoader();

        this.listener = listener;
        this.tickets = tickets;
        this.imageBaseUrl = activity.getResources().getString(R.string.uriImagesBlue);


    }


    @Override
    public int getItemCount() {

        return tickets.size();
    }

    /**
     * The held list is cleared and the adapter notified, then the new tickets are copied in and it
     * is notified again, so every row rebinds from the refreshed contents.
     */
    public void replaceTickets(TicketList tickets) {
        this.tickets.clear();
        notifyDataSetChanged();
        this.tickets.addAll(tickets);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BusInquiryViewHolder viewHolder, int position) {
        // Any exception in the bind is swallowed, so a row that fails partway keeps whatever
        // earlier steps set, which may include values from a previous use of the recycled holder.
        try {

            TaxiTicketInfo ticket = tickets.get(position);


            viewHolder.orderCode = ticket.getOrderCode();
            viewHolder.status = ticket.getStatus();

            // Clearing the bitmap first stops a recycled row from showing the previous ticket's
            // logo while the new one loads.
            viewHolder.image.setImageBitmap(null);

            final String url = imageBaseUrl + ticket.getLogoName() + ".png";
            // The tag marks which URL this image view currently expects; the callbacks below
            // compare against it.
            viewHolder.image.setTag(url);

            // Volley's ImageLoader may call onResponse at once with a cached bitmap, or with a
            // null bitmap while the request is still pending, and then again when the request
            // completes.
            imageLoader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // By the time a callback arrives the holder may have been rebound to another
                    // ticket; the tag check keeps stale results off the image.
                    if (url.equals(viewHolder.image.getTag()))
                        viewHolder.image.setImageBitmap(null);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean i) {

                    if (url.equals(viewHolder.image.getTag()))
                        viewHolder.image.setImageBitmap(response.getBitmap());

                }
            });

            viewHolder.companyName.setText(ticket.getCompanyName());
            viewHolder.price.setText(ticket.getPrice());
            viewHolder.cars.setText(ticket.getCarType());
            viewHolder.ticketCode.setText(ticket.getTicketCode());


            String route = ticket.getRoute();
            viewHolder.route.setText(Html.fromHtml(route));

            // Date and time are joined into one HTML string with the time in a span, e.g. date D
            // and time T give "D <span>T</span>", which is then parsed with Html.fromHtml.
            String datetime = ticket.getDateMove() + " <span>" + ticket.getTimeMove() + "</span>";
            viewHolder.dateTime.setText(Html.fromHtml(datetime));


            viewHolder.position = position;

            // the ticket status decides which state icon is shown
            if (ticket.getStatus().equalsIgnoreCase("1")) {
                viewHolder.removeIcon.setVisibility(View.GONE);
                viewHolder.errorIcon.setVisibility(View.GONE);
                viewHolder.successIcon.setVisibility(View.GONE);
                viewHolder.warningIcon.setVisibility(View.VISIBLE);
            } else if (ticket.getStatus().equalsIgnoreCase("2")) {
                viewHolder.removeIcon.setVisibility(View.GONE);
                viewHolder.errorIcon.setVisibility(View.GONE);
                viewHolder.successIcon.setVisibility(View.VISIBLE);
                viewHolder.warningIcon.setVisibility(View.GONE);
            } else if (ticket.getStatus().equalsIgnoreCase("3")) {
                viewHolder.removeIcon.setVisibility(View.GONE);
                viewHolder.errorIcon.setVisibility(View.VISIBLE);
                viewHolder.successIcon.setVisibility(View.GONE);
                viewHolder.warningIcon.setVisibility(View.GONE);
            } else if (ticket.getStatus().equalsIgnoreCase("4")) {
                viewHolder.removeIcon.setVisibility(View.VISIBLE);
                viewHolder.errorIcon.setVisibility(View.GONE);
                viewHolder.successIcon.setVisibility(View.GONE);
                viewHolder.warningIcon.setVisibility(View.GONE);
            } else {
                viewHolder.errorIcon.setVisibility(View.GONE);
                viewHolder.successIcon.setVisibility(View.GONE);
                viewHolder.warningIcon.setVisibility(View.GONE);
            }


            // The separator is chosen by the first one found, in the order "-", ",", the Arabic
            // comma, then ";". For "12-13,14" the result is ["12", "13,14"]. A string with none of
            // these splits on ";" into a single element, so it shows as one seat.
            if (ticket.getSeats().contains("-"))
                viewHolder.seatAdapter.setSeats(ticket.getSeats().split("-"));
            else if (ticket.getSeats().contains(","))
                viewHolder.seatAdapter.setSeats(ticket.getSeats().split(","));
            else if (ticket.getSeats().contains("،"))
                viewHolder.seatAdapter.setSeats(ticket.getSeats().split("،"));
            else
                viewHolder.seatAdapter.setSeats(ticket.getSeats().split(";"));


        } catch (Exception e) {

        }


    }

    @Override
    public BusInquiryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Passing the parent with attachToRoot false lets the row use the parent's layout params
        // without being added to it here; the recycler adds it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_inquiry_bus_item, viewGroup, false);

        return new BusInquiryViewHolder(view);
    }


}
