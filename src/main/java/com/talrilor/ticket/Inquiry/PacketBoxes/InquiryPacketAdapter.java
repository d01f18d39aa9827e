/*
 * Binds each order in an OrderList to one inquiry list row. A row shows sender and receiver
 * details, the total, the bill code, refund or print controls and optional origin and destination
 * courier blocks. The constructor reads label strings, a ServiceInfo list from OrderStore and a
 * stored currency once. onBindViewHolder then builds HTML-styled text for each row and uses
 * getIdByName to turn the order type name into an id that can hide both courier blocks. Each
 * PacketViewHolder keeps the position it was last bound to and a nested PacketBoxesAdapter for the
 * order's parcel sub-list, and its button taps reach PacketActionListener with the order at that
 * position.
 */
package com.talrilor.ticket.Inquiry.PacketBoxes;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.order.OrderStore;
import app.model.config.ServiceInfo;
import app.ticket.order.Order;
import app.ticket.order.OrderList;
import app.prefs.PrefsHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Inquiry.InquiryActivity;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class InquiryPacketAdapter extends RecyclerView.Adapter<InquiryPacketAdapter.PacketViewHolder> {
    private InquiryActivity activity;
    /**
     * Courier labels are read once here and reused on every bind, so a language change after
     * construction is not reflected in rows.
     */
    private String vehicleLabel;
    private String phoneLabel;
    private String timeLabel;
    private String plateLabel;
    private String sendLabel;
    private String sourceLabel;
    private String destinationLabel;
    private PacketActionListener listener;
    /**
     * Only getIdByName reads this list; it is loaded once in the constructor and never refreshed.
     */
    private List<ServiceInfo> cities;
    /**
     * Shown unchanged as the caption next to every row's total.
     */
    private String currency;
    /**
     * The same list object the constructor received; onClick also reads it, so binding and clicks
     * always see the same contents.
     */
    private OrderList packets;

    public InquiryPacketAdapter(InquiryActivity activity, OrderList packets, PacketActionListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.packets = packets;
        this.vehicleLabel = activity.getResources().getString(R.string.stringPreFactorCourierVehicle);
        this.phoneLabel = activity.getResources().getString(R.string.stringPreFactorCourierPhone);
        this.timeLabel = activity.getResources().getString(R.string.stringPreFactorCourierTime);
        this.plateLabel = activity.getResources().getString(R.string.stringPreFactorCourierPlate);
        this.sendLabel = activity.getResources().getString(R.string.stringPreFactorCourierSend);
        this.sourceLabel = activity.getResources().getString(R.string.stringPreFactorCourierSource);
        this.destinationLabel = activity.getResources().getString(R.string.stringPreFactorCourierDestination);
        activity.getResources().getString(R.string.stringPreFactorAddressFrom);
        activity.getResources().getString(R.string.stringPreFactorAddressFromName);
        activity.getResources().getString(R.string.stringPreFactorAddressToMobile);
        activity.getResources().getString(R.string.stringPreFactorAddressTell);
        activity.getResources().getString(R.string.stringPreFactorAddressZipCode);
        activity.getResources().getString(R.string.stringPreFactorAddressFromAccept);
        activity.getResources().getString(R.string.stringPreFactorAddressTo);
        activity.getResources().getString(R.string.stringPreFactorAddressToName);
        activity.getResources().getString(R.string.stringPreFactorAddressAccept);
        // Both lookups run on the calling thread when the adapter is built; later changes in the
        // store or the preferences do not reach an existing adapter.
        OrderStore orderStore = new OrderStore(activity);
        cities = orderStore.loadOrders();
        PrefsHelper prefs = new PrefsHelper();
        currency = prefs.getString(activity, "keyCurrency");
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so the list must only change alongside a
        // notify call.
        return packets.size();
    }

    /**
     * Scans the loaded list in order and returns the id of the first entry whose trimmed name
     * equals the trimmed title, ignoring case. For example, an entry named "North " with id 7 and
     * the title "north" gives "7". With no match, or if any exception is thrown (such as a null
     * title or name), the result is "-1".
     */
    public String getIdByName(String title) {
        try {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getName().trim().equalsIgnoreCase(title.trim())) {
                    return String.valueOf(cities.get(i).getId());
                }
            }
        } catch (Exception e) {

        }

        return "-1";

    }

    /**
     * Empties and refills the list object passed to the constructor rather than replacing the
     * reference, so whoever holds that list sees the new contents too.
     */
    public void setPackets(OrderList packets) {
        this.packets.clear();
        notifyDataSetChanged();
        this.packets.addAll(packets);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final PacketViewHolder holder, final int position) {
        // Any exception while binding ends the method at that point; views not yet set keep
        // whatever this recycled holder showed before.
        try {
            final Order packet = packets.get(position);
            // Resolved once per bind and checked by both courier blocks below.
            String cityIdSource = getIdByName(packet.getOrderTypeName());

            // Saved so onClick can look up the order later; it reflects the position at bind time,
            // not any later move.
            holder.position = position;
            // Sender fields become one HTML line of label/value spans separated by " / "; the
            // destination line below follows the same pattern with the receiver fields.
            holder.sourcePath.setText(Html.fromHtml("<span> " + activity.getStringRes(R.string.stringPreFactorAddressName) + "</span><span>"
                    + packet.getSFullName() + "</span>" + " / "
                    + "<span>" + activity.getStringRes(R.string.stringPreFactorAddressMobile) + " </span>" + "<span>"
                    + packet.getSMobile() + "</span>" + " / "
                    + "<span>" + activity.getStringRes(R.string.stringPreFactorAddressPhone) + " </span>" + "<span> "
                    + packet.getSTell() + "</span>" + " / "
                    + "<span> " + activity.getStringRes(R.string.stringPreFactorAddresses) + " </span>" + "<span> - "
                    + packet.getSAddress() + "</span> "));
            holder.destinationPath.setText(Html.fromHtml("<span> " + activity.getStringRes(R.string.stringPreFactorAddressName) + " </span>" + "<span>"
                    + packet.getRFullName() + "</span>" + " / "
                    + "<span>" + activity.getStringRes(R.string.stringPreFactorAddressMobile) + " </span> " + "<span>"
                    + packet.getRMobile() + "</span>" + " / "
                    + "<span> " + activity.getStringRes(R.string.stringPreFactorAddressPhone) + " </span>" + "<span> "
                    + packet.getRTell() + "</span>" + " / "
                    + "<span> " + activity.getStringRes(R.string.stringPreFactorAddresses) + " </span>" + "<span> - "
                    + packet.getRAddress() + "</span> "));


            holder.timeRequest.setText(packet.getDateRequest());
            // The total amount arrives as a string and is parsed here; a value that isn't numeric
            // throws and ends the bind.
            holder.totalMain.setText(activity.formatThousands(Double.parseDouble(packet.getTotalAmount())));
            // An unavailable order shows "?" in place of its bill code.
            holder.bill.setText(packet.isAvailable() ? ("" + packet.getBlCode()) : "?");
            // Refund orders swap the print button for the refund button and its layout; other
            // orders get the reverse.
            if (packet.isRefund()) {
                holder.printButton.setVisibility(View.GONE);
                holder.refundButton.setVisibility(View.VISIBLE);
                holder.refundLayout.setVisibility(View.VISIBLE);
                holder.packagingRule.setVisibility(View.GONE);
            } else {
                holder.printButton.setVisibility(View.VISIBLE);
                holder.refundButton.setVisibility(View.GONE);
                holder.refundLayout.setVisibility(View.GONE);
                holder.packagingRule.setVisibility(View.VISIBLE);
            }
            // the packaging rule stays visible in both states
            holder.packagingRule.setVisibility(View.VISIBLE);

            // Each row's nested list is refilled from this order's parcel sub-list on every bind.
            holder.detailAdapter.setBoxes(packet.getParcelSubList());
            holder.totalCaption.setText(currency);
            holder.userMessage.setText(packet.getUserMessage());
            // Both follow-up views are reset to hidden first, because the branch below only ever
            // makes them visible and holders are reused.
            holder.followUpMessage.setVisibility(View.GONE);
            holder.followUpButton.setVisibility(View.GONE);

            holder.sourceTerm.setText(packet.getSParcelCityName());
            holder.destinationTerm.setText(packet.getRParcelCityName());

            // The origin courier block is hidden when the resolved id is "3" or the origin courier
            // type is null or blank; otherwise it is shown.
            if (cityIdSource.equalsIgnoreCase("3") || packet.getOriginCourierType() == null
                    || packet.getOriginCourierType().trim().isEmpty()) {
                holder.courierOriginLayout.setVisibility(View.GONE);
            } else {
                holder.courierOriginLayout.setVisibility(View.VISIBLE);
                // Refund orders never show a follow-up message or button. Follow-up type "2" and
                // "1" show only a message. Type "0" also shows the follow-up button. Any other
                // value, or none, leaves both hidden.
                if (!packet.isRefund()) {
                    if ("2".equalsIgnoreCase(packet.getOriginCourierFollowUpType())) {
                        holder.followUpMessage.setVisibility(View.VISIBLE);
                        holder.followUpMessage.setText(activity.getStringRes(R.string.stringInquiryPageOriginCourierFollowUpTypeReceive));
                    } else if ("1".equalsIgnoreCase(packet.getOriginCourierFollowUpType())) {
                        holder.followUpMessage.setVisibility(View.VISIBLE);
                        holder.followUpMessage.setText(activity.getStringRes(R.string.stringInquiryPageOriginCourierFollowUpTypeSave));
                    } else if ("0".equalsIgnoreCase(packet.getOriginCourierFollowUpType())) {
                        holder.followUpMessage.setVisibility(View.VISIBLE);
                        holder.followUpMessage.setText(activity.getStringRes(R.string.stringInquiryPageOriginCourierFollowUpTypeSend));
                        holder.followUpButton.setVisibility(View.VISIBLE);
                    }
                }

                // With a driver, the text lists the source label and courier text, then vehicle
                // type, driver name, phone, an optional plate, dispatch time and the send label.
                // The plate part is included only when getPlateNumber() is non-empty. Without a
                // driver, only the source label and courier text appear.
                holder.courierOrigin.setText(Html.fromHtml(packet.getOriginCourierDriver() != null
                        ? "<span> " + sourceLabel + " </span><span>" + packet.getOriginCourierText() + "</span>"
                + "<span> " + vehicleLabel + "</span><span> " + packet.getOriginCourierDriver().courierVehicleType
                        + "</span><span> " + packet.getOriginCourierDriver().firstName + "</span><span> " + packet.getOriginCourierDriver().lastName
                        + "</span><span> " + phoneLabel + "</span><span>" + packet.getOriginCourierDriver().mobile + "</span>"
                        + (!packet.getOriginCourierDriver().getPlateNumber().isEmpty() ? "<span> " + plateLabel + "</span><span> "
                        + packet.getOriginCourierDriver().plateNumber + "</span>" : "" )
                        + "<span> " + timeLabel + "</span><span> " + packet.getOriginCourierDriver().dateDispatch
                        + "</span><span> " + sendLabel + "</span>"
                        : "<span> " + sourceLabel + " </span><span>" + packet.getOriginCourierText() + "</span>"));

            }

            // Same hiding rule as the origin block, applied to the destination courier type.
            if (cityIdSource.equalsIgnoreCase("3") || packet.getDestCourierType() == null
                    || packet.getDestCourierType().trim().isEmpty()) {
                holder.courierDestLayout.setVisibility(View.GONE);
            } else {
                holder.courierDestLayout.setVisibility(View.VISIBLE);
                // Mirrors the origin text with the destination label. Here the plate part appears
                // only when the plateNumber field is neither null nor empty.
                holder.courierDest.setText(Html.fromHtml(packet.getDestCourierDriver() != null
                        ? "<span> " + destinationLabel + " </span><span>" + packet.getDestCourierText() + "</span>"
                        + "<span> " + vehicleLabel + "</span><span> " + packet.getDestCourierDriver().courierVehicleType
                        + "</span><span> " + packet.getDestCourierDriver().firstName + "</span><span> " + packet.getDestCourierDriver().lastName
                        + "</span><span> " + phoneLabel + "</span><span>" + packet.getDestCourierDriver().mobile + "</span>"
                        + ((packet.getDestCourierDriver().plateNumber != null
                        && !packet.getDestCourierDriver().plateNumber.isEmpty())
                        ? "<span> " + plateLabel + "</span><span> " + packet.getDestCourierDriver().plateNumber + "</span>"
                        : "")
                        + "<span> " + timeLabel + "</span><span> " + packet.getDestCourierDriver().dateDispatch
                        + "</span><span> " + sendLabel + "</span>" : "<span> " + destinationLabel + " </span><span>" + packet.getDestCourierText() + "</span>"));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public PacketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Passing the parent with attachToRoot false gives the item its layout parameters while
		// leaving it to the RecyclerView to attach.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_inquiry_packet_item, parent, false);
        return new PacketViewHolder(itemView);

    }

    /**
     * Caches the row's views and sends taps on its five clickable views to PacketActionListener.
     */
    public class PacketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextViewSpecialPersianNumber courierDest;
        public View courierOriginLayout;
        public TextViewSpecial userMessage;
        public TextViewSpecialPersianNumber sourcePath;// source
        public TextViewSpecialPersianNumber destinationPath; // destination
        public TextViewSpecialPersianNumber totalMain;

        public TextViewSpecialPersianNumber timeRequest; // time
        public TextViewSpecialPersianNumber bill;// bill number
        public TextViewSpecialPersianNumber courierOrigin;
        public View courierDestLayout;
        public TextViewSpecialPersianNumber totalCaption;// total
        public TextViewSpecialPersianNumber sourceTerm;
        public TextViewSpecialPersianNumber destinationTerm;
        public TextViewSpecial printButton;
        public TextViewSpecial refundButton;
        public TextViewSpecial followUpMessage;
        public TextViewSpecial followUpButton;
        public TextViewSpecial moreButton;
        public View packagingRule;
        public View refundLayout;
        /**
         * Written by onBindViewHolder and read by onClick to pick the order.
         */
        int position;
        /**
         * Built once per holder and reused across binds; only its data changes.
         */
        private PacketBoxesAdapter detailAdapter;

        public PacketViewHolder(View view) {
            super(view);

            courierOriginLayout = view.findViewById(R.id.InfoCourierOriginLayout);

            sourceTerm = (TextViewSpecialPersianNumber) view.findViewById(R.id.sourceTerm);
            destinationTerm = (TextViewSpecialPersianNumber) view.findViewById(R.id.destinationTerm);

            courierOrigin = (TextViewSpecialPersianNumber) view.findViewById(R.id.InfoCourierOrigin);
            courierDestLayout = view.findViewById(R.id.InfoCourierDestLayout);
            courierDest = (TextViewSpecialPersianNumber) view.findViewById(R.id.InfoCourierDest);
            totalCaption = (TextViewSpecialPersianNumber) view.findViewById(R.id.TotalMainCaption); // TotalMainCaption
            timeRequest = (TextViewSpecialPersianNumber) view.findViewById(R.id.TimeRequest);
            TextViewSpecialPersianNumber sourceAddress = (TextViewSpecialPersianNumber) view.findViewById(R.id.CourierSource);
            TextViewSpecialPersianNumber destAddress = (TextViewSpecialPersianNumber) view.findViewById(R.id.CourierDestination);
            sourcePath = (TextViewSpecialPersianNumber) view.findViewById(R.id.sourcePath);
            destinationPath = (TextViewSpecialPersianNumber) view.findViewById(R.id.destinationPath);

            totalMain = (TextViewSpecialPersianNumber) view.findViewById(R.id.TotalMain);
            bill = (TextViewSpecialPersianNumber) view.findViewById(R.id.Bill);
            refundButton = (TextViewSpecial) view.findViewById(R.id.refundButton);
            followUpButton = (TextViewSpecial) view.findViewById(R.id.peigiri);
            printButton = (TextViewSpecial) view.findViewById(R.id.bijackprint);
            moreButton = (TextViewSpecial) view.findViewById(R.id.moreButton);
            userMessage = (TextViewSpecial) view.findViewById(R.id.UserMessage);
            followUpMessage = (TextViewSpecial) view.findViewById(R.id.peigiriMsg);
            view.findViewById(R.id.CourierSourceLayout);
            packagingRule = view.findViewById(R.id.packagingRule);
            refundLayout = view.findViewById(R.id.refoundBack);
            view.findViewById(R.id.CourierDestinationLayout);


            // All five click targets share one handler, which tells them apart by view id.
            refundButton.setOnClickListener(this);
            followUpButton.setOnClickListener(this);
            printButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            packagingRule.setOnClickListener(this);

            // Each row has its own nested RecyclerView with a vertical LinearLayoutManager and its
            // own PacketBoxesAdapter.
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            detailAdapter = new PacketBoxesAdapter(activity);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(detailAdapter);
        }

        @Override
        public void onClick(View v) {
            // The print, refund, follow-up and more buttons pass the order at the stored position;
            // the packaging rule callback takes no order.
            if (v.getId() == R.id.bijackprint) {
                listener.onPrintClick(packets.get(position));
            } else if (v.getId() == R.id.refundButton) {
                listener.onRefundClick(packets.get(position));
            } else if (v.getId() == R.id.peigiri) {
                listener.onFollowUpClick(packets.get(position));
            } else if (v.getId() == R.id.packagingRule) {
                listener.onPackagingRuleClick();
            } else if (v.getId() == R.id.moreButton) {
                listener.onMoreClick(packets.get(position));
            }
        }
    }
}
