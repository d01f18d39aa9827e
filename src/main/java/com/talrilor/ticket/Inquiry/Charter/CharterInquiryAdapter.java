/*
 * Binds charter inquiry records from a CharterItemList into RecyclerView rows and sends the row
 * buttons back to a TenderActionListener. The constructor reads string labels and builds the
 * lookup lists once. onBindViewHolder then builds each row's text as short HTML span sequences,
 * using the lookup lists to turn stored keys into captions and an icon. Binding also stores the
 * item and its state string on the holder, and the holder's click handler reads those to decide
 * which listener callback, if any, a tap fires. The same state string chooses which status panel
 * is visible.
 */
package com.talrilor.ticket.Inquiry.Charter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.charter.storage.CharterItem;
import app.charter.storage.CharterItemList;
import com.bazargah.app.android.R;
import com.talrilor.ticket.CharterUserInfo.cartype.CarTypeList;
import com.talrilor.ticket.CharterUserInfo.traveltype.TravelTypeList;
import com.talrilor.ticket.Home.Charter.BusChoose.BusTypeList;
import com.talrilor.ticket.Home.Charter.BusChoose.BusModelList;
import com.talrilor.ticket.Home.charterTab.TripType;
import com.talrilor.ticket.Inquiry.InquiryActivity;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;

public class CharterInquiryAdapter extends RecyclerView.Adapter<CharterInquiryAdapter.CharterViewHolder> {

    /**
     * Caches the row's views and keeps the last bound item, so a tap is answered from the holder
     * itself without looking up the position again. This holder is the click listener for all five
     * action views.
     */
    public class CharterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextViewSpecialPersianNumber trackingCodeView;
        public TextViewSpecial travelTypeView;
        public TextViewSpecial requestTypeView;
        public TextViewSpecial descUserView;
        public TextViewSpecialPersianNumber dateTimeWentView;
        public TextViewSpecialPersianNumber dateTimeReturnView;
        public ImageView iconTravelView;
        public TextViewSpecial pathBetweenView;
        public TextViewSpecial fromToView;
        public TextViewSpecialPersianNumber contBusView;
        public View activeView;
        public View pauseView;
        public View paymentView;
        public View destroyView;
        public TextViewSpecialPersianNumber pauseCaptionView;
        public View cancelTenderView;
        public View reRunTenderView;
        public View getIntroductionView;
        public View tenderListView;
        public View tenderListCancelView;
        /**
         * These three fields are written by onBindViewHolder. They stay at their defaults until
         * the first bind and are overwritten each time the holder is reused for another row.
         */
        public int position;
        public String tenderStatus;
        public CharterItem tenderItem;

        public CharterViewHolder(View view) {
            super(view);
            pauseCaptionView = (TextViewSpecialPersianNumber) view
                    .findViewById(R.id.pauseCaption);
            travelTypeView = (TextViewSpecial) view
                    .findViewById(R.id.travelType);
            requestTypeView = (TextViewSpecial) view
                    .findViewById(R.id.requestType);
            descUserView = (TextViewSpecial) view.findViewById(R.id.descUser);
            dateTimeWentView = (TextViewSpecialPersianNumber) view
                    .findViewById(R.id.dateTimeWent);
            trackingCodeView = (TextViewSpecialPersianNumber) view
                    .findViewById(R.id.trackingCode);
            dateTimeReturnView = (TextViewSpecialPersianNumber) view
                    .findViewById(R.id.dateTimeReturn);
            contBusView = (TextViewSpecialPersianNumber) view
                    .findViewById(R.id.contBus);
            iconTravelView = (ImageView) view.findViewById(R.id.iconTravel);
            pathBetweenView = (TextViewSpecial) view
                    .findViewById(R.id.pathBetween);
            fromToView = (TextViewSpecial) view.findViewById(R.id.fromTo);
            activeView = view.findViewById(R.id.active);
            pauseView = view.findViewById(R.id.pause);
            paymentView = view.findViewById(R.id.payment);
            destroyView = view.findViewById(R.id.destroy);
            tenderListCancelView = view.findViewById(R.id.tenderListCancel);
            tenderListView = view.findViewById(R.id.tenderList);
            cancelTenderView = view.findViewById(R.id.cancelTender);
            reRunTenderView = view.findViewById(R.id.reRunTender);
            getIntroductionView = view.findViewById(R.id.getIntroduction);

            // Only these five views get click handling. The status panels found above are only
            // shown or hidden during binding.
            tenderListCancelView.setOnClickListener(this);
            reRunTenderView.setOnClickListener(this);
            getIntroductionView.setOnClickListener(this);
            cancelTenderView.setOnClickListener(this);
            tenderListView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null tenderStatus, as before the first bind or for an item without a state, ignores
            // the tap.
            if (tenderStatus == null)
                return;
            // Each action fires only in the state that allows it: tenderList and cancelTender need
            // "1", reRunTender and tenderListCancel need "2", and getIntroduction needs "3". Any
            // other pairing of view and state does nothing.
            if (v.getId() == R.id.tenderList) {
                if (tenderStatus.equalsIgnoreCase("1"))
                    listener.onTenderList(tenderItem);
            } else if (v.getId() == R.id.cancelTender) {
                if (tenderStatus.equalsIgnoreCase("1"))
                    listener.onCancelTender(tenderItem);
            } else if (v.getId() == R.id.reRunTender) {
                if (tenderStatus.equalsIgnoreCase("2"))
                    listener.onReRunTender(tenderItem);
            } else if (v.getId() == R.id.getIntroduction) {
                if (tenderStatus.equalsIgnoreCase("3"))
                    listener.onGetIntroduction(tenderItem);
            } else if (v.getId() == R.id.tenderListCancel) {
                if (tenderStatus.equalsIgnoreCase("2"))
                    listener.onTenderListCancel();
            }
        }
    }

    /**
     * Used for resources, for building the lookup lists and for parseIntSafe when times are bound.
     */
    private InquiryActivity activity;

    private CharterItemList items;

    /**
     * Built once for the whole adapter. selectByKey changes their selection on every bind, so they
     * hold the values of the row bound most recently.
     */
    private TravelTypeList userInfoFormatter;
    private CarTypeList userInfoLabeler;
    private BusTypeList busChooser;

    /**
     * Read once in the constructor and spliced into the HTML row text during binding.
     */
    private String goingLabel;
    private String backingLabel;
    private String countLabel;
    private String forNameLabel;
    private String humanLabel;

    /**
     * Receives the tender actions from every holder.
     */
    private TenderActionListener listener;

    /**
     * The given list is stored by reference, not copied, so getItemCount and binding both see the
     * changes replaceItems makes to it.
     */
    public CharterInquiryAdapter(InquiryActivity activity,
                                 TenderActionListener listener, CharterItemList items) {
        this.activity = activity;
        AppController.getInstance().getImageLoader();
        this.listener = listener;
        this.items = items;
        userInfoFormatter = new TravelTypeList(activity);
        userInfoLabeler = new CarTypeList(activity);
        activity.getResources().getString(R.string.uriImagesBlue);

        this.activity.getResources().getString(R.string.morning);
        this.activity.getResources().getString(R.string.noon);
        this.activity.getResources().getString(R.string.evening);
        this.activity.getResources().getString(R.string.night);
        goingLabel = this.activity.getResources().getString(R.string.going);
        backingLabel = this.activity.getResources().getString(R.string.Backing);
        countLabel = this.activity.getResources().getString(R.string.count);
        forNameLabel = this.activity.getResources().getString(R.string.forName);
        humanLabel = this.activity.getResources().getString(R.string.human);

        busChooser = new BusTypeList(activity);
    }

    @Override
    public int getItemCount() {
        // Counts the held list, which replaceItems changes in place.
        return items.size();
    }

    /**
     * Empties the held list and refills it from the argument. RecyclerView is notified after the
     * clear and again after the refill.
     */
    public void replaceItems(CharterItemList items) {
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CharterViewHolder viewHolder,
                                 int position) {
        try {

            // The holder's click state is set before any text, so a tap on a reused row acts on
            // this item and not on the one the row showed before.
            CharterItem item = items.get(position);
            viewHolder.position = position;
            viewHolder.tenderStatus = item.getState();
            viewHolder.tenderItem = item;

            // Selecting by the item's keys makes the two lookup lists report this row's travel
            // type, request type, caption and icon in the lines below.
            userInfoFormatter.selectByKey(item.getTravelType());
            userInfoLabeler.selectByKey(item.getRequestType());
            viewHolder.travelTypeView.setText(String
                    .valueOf(userInfoFormatter.getSelectedKey()));
            // A "personal" request shows only its caption. Any other request adds the organisation
            // in parentheses: caption X and organ Y render as "X ( Y )".
            if (userInfoLabeler.getSelectedKey().equalsIgnoreCase("personal")) {
                viewHolder.requestTypeView.setText(String
                        .valueOf(userInfoLabeler.getSelectedCaption()));
            } else {
                viewHolder.requestTypeView
                        .setText(Html
                                .fromHtml("<span>"
                                        + userInfoLabeler.getSelectedCaption()
                                        + "</span><span> ( </span><span>"
                                        + item.getOrganName()
                                        + "</span><span> ) </span>"));
            }
            // The icon comes from the travel type selected above.
            viewHolder.iconTravelView.setImageResource(userInfoFormatter
                    .getSelectedIconResource());
            viewHolder.pathBetweenView.setText(String.valueOf(item
                    .getPathBetween()));
            // Origin and destination are joined by a dash, so the names A and B give "A - B".
            viewHolder.fromToView.setText(Html.fromHtml("<span>"
                    + item.getOriginName() + "</span> - <span>"
                    + item.getDestName() + "</span> "));
            // A fresh BusTypeList gives the position of the vehicle type. Positions 1 and 2 get no
            // model suffix. Any other position gets the model's display text from BusModelList in
            // parentheses, but only when a model is set.
            BusTypeList busTypes = new BusTypeList(activity);
            int busTypePosition = busTypes.getPositionByValue(item.getVehicleType());
            String model = "";

            if (busTypePosition == 1
                    || busTypePosition == 2) {
                model = "";
            } else {
                // A null or blank vehicle model adds no suffix.
                if (item.getVehicleModel() == null || item.getVehicleModel().trim().isEmpty()) {
                    model = "";
                } else {
                    BusModelList busModels = new BusModelList(activity);
                    model = " <span> ("
                            + busModels.getShowByValue(item.getVehicleModel())
                            + ")</span>";
                }
            }
            // The count line reads: vehicle count, count label, bus type text, optional model,
            // for-name label, passenger count, human label. For 3 vehicles and 120 passengers, 3
            // fills the first span and 120 fills the sixth.
            viewHolder.contBusView.setText(Html.fromHtml("<span>"
                    + item.getVehicleCount() + "</span> " + "<span> "
                    + countLabel + "</span> " + "<span> "
                    + busChooser.getTypeByValue(item.getVehicleType())
                    + "</span>" + model + " <span> " + forNameLabel
                    + "</span> " + "<span> " + item.getPassengerCount()
                    + "</span> " + "<span> " + humanLabel + "</span>"));
            // Both branches give the raw time plus one space, so "14" becomes "14 ". parseIntSafe
            // only decides which branch runs.
            String timeWent;
            if (activity.parseIntSafe(item.getTimeWent()) <= 12) {
                timeWent = (item.getTimeWent()) + " ";
            } else {
                timeWent = (item.getTimeWent()) + " ";
            }
            String timeReturn;
            if (activity.parseIntSafe(item.getTimeReturn()) <= 12) {
                timeReturn = (item.getTimeReturn()) + " ";
            } else {
                timeReturn = (item.getTimeReturn()) + " ";
            }

            // The outbound line shows the going label, then the time, then the outbound date.
            viewHolder.dateTimeWentView
                    .setText(Html.fromHtml("<span>" + goingLabel
                            + "</span> <span> " + timeWent + "</span> "
                            + "<span> " + item.getDateWent() + "</span>"));

            // One-way trips, whose service type matches TripType.Went, leave the return line
            // empty. Other trips show the return label, time and date.
            if (item.getServiceType().equalsIgnoreCase(
                    TripType.Went.toString())) {
                viewHolder.dateTimeReturnView.setText("");
            } else {
                viewHolder.dateTimeReturnView.setText(Html.fromHtml("<span>"
                        + backingLabel + "</span> <span> " + timeReturn
                        + "</span> " + "<span> " + item.getReturnDate()
                        + "</span> <span>   </span>"));
            }

            viewHolder.descUserView.setText(item.getDescription());
            viewHolder.trackingCodeView.setText(item.getTrackingCode());
            viewHolder.position = position;
            viewHolder.tenderStatus = item.getState();
            viewHolder.tenderItem = item;

            // States "1" to "4" each show exactly one of the four status panels, and any other
            // state hides all four. Every branch sets all four panels, so a reused holder keeps
            // nothing from its previous row.
            if (item.getState().equalsIgnoreCase("1")) {
                viewHolder.activeView.setVisibility(View.VISIBLE);
                viewHolder.pauseView.setVisibility(View.GONE);
                viewHolder.paymentView.setVisibility(View.GONE);
                viewHolder.destroyView.setVisibility(View.GONE);
            } else if (item.getState().equalsIgnoreCase("2")) {
                viewHolder.activeView.setVisibility(View.GONE);
                viewHolder.pauseView.setVisibility(View.VISIBLE);
                viewHolder.paymentView.setVisibility(View.GONE);
                viewHolder.destroyView.setVisibility(View.GONE);
                // The cancel time is formatted into the stringInquiryPageRequestTimeCancel
                // template and shown on the pause panel.
                viewHolder.pauseCaptionView
                        .setText(String
                                .format(activity
                                                .getResources()
                                                .getString(
                                                        R.string.stringInquiryPageRequestTimeCancel),
                                        item.getTimeCancel()));
            } else if (item.getState().equalsIgnoreCase("3")) {
                viewHolder.activeView.setVisibility(View.GONE);
                viewHolder.pauseView.setVisibility(View.GONE);
                viewHolder.paymentView.setVisibility(View.VISIBLE);
                viewHolder.destroyView.setVisibility(View.GONE);
            } else if (item.getState().equalsIgnoreCase("4")) {
                viewHolder.activeView.setVisibility(View.GONE);
                viewHolder.pauseView.setVisibility(View.GONE);
                viewHolder.paymentView.setVisibility(View.GONE);
                viewHolder.destroyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.activeView.setVisibility(View.GONE);
                viewHolder.pauseView.setVisibility(View.GONE);
                viewHolder.paymentView.setVisibility(View.GONE);
                viewHolder.destroyView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public CharterViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.activity_inquiry_charter_item,
                parent, false);
        CharterViewHolder viewHolder = new CharterViewHolder(view);
        return viewHolder;
    }

}
