/*
 * Shows the user's taxi tickets as cards in a RecyclerView, binding each TaxiTicketInfo from a
 * shared TicketList to a holder that loads the company logo and shows a status marker. Each holder
 * keeps the order code and status of its ticket. Its click handler forwards revoke, inquiry and
 * remove taps to the TaxiInquiryActionListener only when the status permits that action. setItems
 * replaces the list contents in place and redraws all rows.
 */
package com.talrilor.ticket.Inquiry.Taxi;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import app.db.ticket.TaxiTicketInfo;
import app.db.ticket.TicketList;
import app.params.callback.BaseActivity;

import java.net.URLEncoder;

///////////////////////////// RECYCLE VIEW ////////////////////////////

public class TaxiInquiryAdapter extends
		RecyclerView.Adapter<TaxiInquiryAdapter.TaxiInquiryViewHolder> {

	/**
	 * Assigned from the constructor argument and changed in place by setItems, so the caller's
	 * list object changes too.
	 */
	private TicketList tickets;
	private TaxiInquiryActionListener listener;
	private BaseActivity activity;

	/**
	 * Base URL for the gray logos; each logo URL is this, plus the encoded logo name, plus ".png".
	 */
	private String imageBaseUrl;
	private AssetImageLoader imageFetcher;

	public TaxiInquiryAdapter(BaseActivity activity,
                             TaxiInquiryActionListener listener, TicketList tickets) {
		this.activity = activity;
		this.imageFetcher = AppController.getInstance().getImageLoader();
		this.listener = listener;
		this.tickets = tickets;
		this.imageBaseUrl = activity.getResources().getString(R.string.uriImagesGray);
	}

	@Override
	public int getItemCount() {
		return tickets.size();
	}

	/**
	 * Clears and then refills the held list rather than swapping the reference, notifying after
	 * each step.
	 */
	public void setItems(TicketList tickets) {
		this.tickets.clear();
		notifyDataSetChanged();

		this.tickets.addAll(tickets);
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(final TaxiInquiryViewHolder holder, final int position) {
		try {
			TaxiTicketInfo ticket=tickets.get(position);
			holder.orderCode = ticket.getOrderCode();
			holder.status = ticket.getStatus();

			// The old bitmap is cleared first, so a recycled holder does not show the previous
			// row's logo while the new one loads.
			holder.companyLogo.setImageBitmap(null);
			// Spaces become dashes before URL encoding, so a logo name "Blue Line" gives the base
			// plus "Blue-Line.png".
			final String logoURL = imageBaseUrl + URLEncoder.encode(ticket.getLogoName().replace(" ","-"), "utf-8") + ".png";
			// The tag records which URL this holder now waits for. The callbacks below apply their
			// result only while the tag still matches, so a late reply for a row that has since
			// been rebound is dropped.
			holder.companyLogo.setTag(logoURL);
			imageFetcher.get(logoURL,new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (logoURL.equals(holder.companyLogo.getTag())) {
						holder.companyLogo.setImageBitmap(null);
					}
				}
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (logoURL.equals(holder.companyLogo.getTag())) {
						holder.companyLogo.setImageBitmap(response.getBitmap());
					}
				}
			});


			holder.companyNameView.setText(ticket.getCompanyName());
			holder.priceView.setText(ticket.getPrice());
			holder.carsView.setText(ticket.getCarType());
			holder.ticketCodeView.setText(ticket.getTicketCode());
			holder.routeView.setText(
					Html.fromHtml(
							ticket.getRoute()
					)
			);

			// Date and time are joined as HTML, with the time wrapped in a span.
			holder.dateTimeView.setText(
					Html.fromHtml(ticket.getDateMove() + " <span>" +
							ticket.getTimeMove() + "</span>"
					)
			);

			holder.position = position;

            // Status codes map to markers: "1" warning, "2" success, "3" error, "4" remove; any
            // other value hides the error, success and warning markers.
            if (ticket.getStatus().equalsIgnoreCase("1")) {
                holder.removeTicketView.setVisibility(View.GONE);
                holder.errorView.setVisibility(View.GONE);
                holder.successView.setVisibility(View.GONE);
                holder.warningView.setVisibility(View.VISIBLE);

            } else if (ticket.getStatus().equalsIgnoreCase("2")) {
                holder.removeTicketView.setVisibility(View.GONE);
                holder.errorView.setVisibility(View.GONE);
                holder.successView.setVisibility(View.VISIBLE);
                holder.warningView.setVisibility(View.GONE);
            } else if (ticket.getStatus().equalsIgnoreCase("3")) {
                holder.removeTicketView.setVisibility(View.GONE);
                holder.errorView.setVisibility(View.VISIBLE);
                holder.successView.setVisibility(View.GONE);
                holder.warningView.setVisibility(View.GONE);
            } else if (ticket.getStatus().equalsIgnoreCase("4")) {
                holder.removeTicketView.setVisibility(View.VISIBLE);
                holder.errorView.setVisibility(View.GONE);
                holder.successView.setVisibility(View.GONE);
                holder.warningView.setVisibility(View.GONE);
            } else {
                holder.errorView.setVisibility(View.GONE);
                holder.successView.setVisibility(View.GONE);
                holder.warningView.setVisibility(View.GONE);
            }
		} catch (Exception ex) {
		}
	}

	@Override
	public TaxiInquiryViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.activity_inquiry_taxi_item, parent, false);
		return new TaxiInquiryViewHolder(v);
	}

	///////////////////////////// VIEW HOLDER ////////////////////////////
	public class TaxiInquiryViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

		final CardView cardView;

        /**
         * Copied from the ticket on each bind and read by onClick to decide which action is
         * allowed.
         */
        String orderCode, status;
        ImageView companyLogo;

		public int position;

		TextViewSpecialPersianNumber priceView,
										companyNameView,
										dateTimeView,
										carsView,
										ticketCodeView;

		TextViewSpecial routeView,
				revokeButton, //Cancel
                inquiryButton,
				removeButton; //DELETE

        View errorView, successView, warningView, removeTicketView;

		/**
		 * The card and all three buttons share this holder as their click listener, and the
		 * currency caption is filled once per holder.
		 */
		public TaxiInquiryViewHolder(View view) {
			super(view);
			companyLogo = (ImageView) view.findViewById(R.id.comany);
            priceView = (TextViewSpecialPersianNumber) view
                    .findViewById(R.id.price);
            companyNameView = (TextViewSpecialPersianNumber) view
                    .findViewById(R.id.companyName);
            dateTimeView = (TextViewSpecialPersianNumber) view.findViewById(R.id.datetime);
            carsView = (TextViewSpecialPersianNumber) view.findViewById(R.id.cars);
            ticketCodeView = (TextViewSpecialPersianNumber) view.findViewById(R.id.ticketCode);
            routeView = (TextViewSpecial) view.findViewById(R.id.route);


			revokeButton = (TextViewSpecial) view.findViewById(R.id.revocation);
            inquiryButton = (TextViewSpecial) view.findViewById(R.id.inquiryCheck);
			removeButton = (TextViewSpecial) view.findViewById(R.id.remove);

            errorView = view.findViewById(R.id.errorTicket);
            successView = view.findViewById(R.id.successTicket);
            warningView = view.findViewById(R.id.warningTicket);
            removeTicketView = view.findViewById(R.id.removeTicket);


			cardView = (CardView) view.findViewById(R.id.card_view);
			cardView.setOnClickListener(this);
            revokeButton.setOnClickListener(this);
            inquiryButton.setOnClickListener(this);
			removeButton.setOnClickListener(this);

			((TextViewSpecial)view.findViewById(R.id.moneyCaption)).setText(activity.getCurrency());
		}

		@Override
		public void onClick(View v) {

			// Each action fires only for its matching status: revoke for "2", inquiry for "1" and
			// remove for "4", the same codes that pick the markers in onBindViewHolder.
			if (v.getId() == R.id.revocation) {
                if (status.equalsIgnoreCase("2")) {
                    listener.onRevokeRequested(orderCode);
                }
			} else if (v.getId() == R.id.inquiryCheck) {
                if (status.equalsIgnoreCase("1")) {
                    listener.onInquiryRequested(orderCode);
                }
			} else if (v.getId() == R.id.remove) {
                if (status.equalsIgnoreCase("4")) {
                    listener.onRemoveRequested(orderCode);
                }
			} else {
                if (status.equalsIgnoreCase("3")) {

                }
            }
		}
	}
}
