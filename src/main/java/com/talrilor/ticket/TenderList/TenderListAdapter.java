/*
 * Binds a list of payment offers into cards, each showing price, payment terms, description, a
 * facilities grid and a countdown until the offer's credit runs out. Each holder owns a Handler
 * and a Runnable that tick once a second. onBindViewHolder first cancels the holder's previous
 * countdown, then starts a new one from the credit seconds minus the time passed since the list
 * was created. A compare switch on each card keeps a single pending pick in selectedPosition, and
 * checking a second card reports both positions through onCompareChanged. Choose and gift taps
 * also go to the listener, by bound position.
 */
package com.talrilor.ticket.TenderList;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.bazargah.app.android.R;
import app.params.callback.BaseActivity;
import app.ticket.payment2.Payment;
import app.ticket.payment2.PaymentList;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.View.RtlGridLayoutManager;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

/**
 * The PaymentList instance created in the constructor stays for the adapter's whole life; setItems
 * and setItemsWithCompare replace only its contents.
 */
public class TenderListAdapter extends RecyclerView.Adapter<TenderListAdapter.TenderViewHolder> {

    private PaymentList items;
    private BaseActivity activity;
    private TenderActionListener listener;
    private String modelLabel;
    private String ageLabel;
    private String agreementLabel;
    private String preInvoiceLabel;
    /**
     * Position of the one card whose compare switch is on while a second pick is awaited, or -1
     * when none is pending.
     */
    private int selectedPosition = -1;
    /**
     * When false, the compare switch and its caption are hidden on every card; only
     * setItemsWithCompare changes it.
     */
    private boolean compareEnabled = false;

    /**
     * Reads the label strings once, so binding does not look them up for each card.
     */
    public TenderListAdapter(BaseActivity context, TenderActionListener listener) {
        this.activity = context;
        this.listener = listener;
        items = new PaymentList();
        modelLabel = context.getResources().getString(R.string.stringInquiryPageCharterTypeModel);
        ageLabel = context.getResources().getString(R.string.stringInquiryPageCharterTypeAge);
        context.getResources().getString(R.string.uriImagesGray);
        preInvoiceLabel = context.getResources().getString(R.string.stringInquiryPageCharterTypePaymentPreInvoice);
        agreementLabel = context.getResources().getString(R.string.stringInquiryPageCharterTypePaymentAgreement);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Any exception thrown while binding is caught at the end, so the steps after the failing one
     * are skipped for that card and its recycled views keep what they held.
     */
    @Override
    public void onBindViewHolder(final TenderViewHolder holder, final int position) {
        try {
            Payment item = this.items.get(position);
            // Cancels any countdown still posted for the item this holder showed before and zeroes
            // the digits, so two items never tick on one card.
            holder.resetTimer();
            // Stored before setChecked, because setChecked can fire the switch listener, which
            // compares against this field.
            holder.position = position;
            // A recycled holder must not show an older check state; only the pending selection is
            // checked, in one call so that rebinding it does not switch it off and on again.
            holder.compareSwitch.setChecked(selectedPosition == position);

            holder.priceAll.setText(item.getAmount());
            holder.prePayment.setText(item.getOnlinePayment());

            // The model and age parts are added only when non-empty, each ending with a separator,
            // and the comment is always appended; e.g. model X with an empty age gives the model
            // label, X, a separator, then the comment.
            String model = "";
            if (!item.getVehicleModel().isEmpty()) {
                model = " <span>" + modelLabel + "</span>"
                        + " <span>" + item.getVehicleModel() + "</span> ، ";
            }
            String age = "";
            if (!item.getVehicleAge().isEmpty()) {
                age = " <span>" + ageLabel + "</span>"
                        + " <span>" + item.getVehicleAge() + "</span> ، ";
            }

            String desc = model + age
                    + " <span>" + item.getComment() + "</span> ";
            holder.descriptionText.setText(Html.fromHtml(desc));


            // There are three payment layouts. An agreement shows other payment with the agreement
            // label. With a remaining pay date, primitive pay goes on the pre-invoice line, and
            // other payment and the date go in the extra row. Otherwise other payment is the
            // pre-invoice amount and the extra row is hidden.
            if (item.isAgreement()) {
                holder.paymentTimeCheck.setVisibility(View.GONE);
                holder.preInvoice.setText(Html.fromHtml("<span>" + item.getOtherPayment() + "</span>" +
                        " <span> " + agreementLabel + "</span>"));
            } else {
                if (!item.getRemainingPayDate().equalsIgnoreCase("")) {

                    holder.preInvoice.setText(Html.fromHtml("<span>" + item.getPrimitivePay() + "</span> " +
                            "<span> " + preInvoiceLabel + "</span>"));

                    holder.paymentTimeCheck.setVisibility(View.VISIBLE);
                    holder.preDatePrice.setText(item.getOtherPayment());
                    holder.preDateTime.setText(item.getRemainingPayDate());
                } else {
                    holder.paymentTimeCheck.setVisibility(View.GONE);
                    holder.preInvoice.setText(Html.fromHtml("<span>" + item.getOtherPayment() + "</span>" +
                            " <span> " + preInvoiceLabel + "</span>"));
                }
            }

            // A credit of "0" or the expired flag marks the offer closed: the overlay and the
            // expired button replace the choose button, and no countdown is started.
            if (item.getCreditDate().equalsIgnoreCase("0") || item.isExpired()) {
                holder.remainingSeconds = 0;
                holder.chooseTenderExpiredButton.setVisibility(View.VISIBLE);
                holder.transparentOverlay.setVisibility(View.VISIBLE);
                holder.chooseTenderButton.setVisibility(View.GONE);
            } else {
                holder.transparentOverlay.setVisibility(View.GONE);
                holder.chooseTenderExpiredButton.setVisibility(View.GONE);
                holder.chooseTenderButton.setVisibility(View.VISIBLE);

                // creditDate is read as seconds of validity counted from the list's creation; a
                // non-numeric value throws here, and the catch then skips the rest of the bind.
                long remain = Long.parseLong(item.getCreditDate());
                // Reads the adapter's own list instance, whose contents setItems swaps, so the
                // creation time comes from that instance.
                long passed = TimeUtils.currentTimeSeconds() - items.getCreatedAt();

                // E.g. 600 seconds of credit with 100 seconds passed starts the countdown at 500;
                // a result of zero or less leaves the digits at zero, since tickCountdown returns
                // at once.
                holder.remainingSeconds = remain - passed;
                // Posting draws the first tick on the handler's next loop; tickCountdown then
                // re-posts itself every second.
                holder.handler.post(holder.countdownRunnable);
            }

            if (compareEnabled) {
                holder.compareSwitch.setVisibility(View.VISIBLE);
                holder.compareSwitchText.setVisibility(View.VISIBLE);
            } else {
                holder.compareSwitch.setVisibility(View.GONE);
                holder.compareSwitchText.setVisibility(View.GONE);
            }

            if (item.hasFakeAmount()) {
                holder.giftIcon.setVisibility(View.VISIBLE);
            } else {
                holder.giftIcon.setVisibility(View.GONE);
            }

            // Each card has its own inner adapter, filled with this offer's facilities.
            holder.innerAdapter.setItems(item.getFacilityList());


        } catch (Exception ex) {
        }
    }

    @Override
    public TenderViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_tender_list_item, parent, false);
        return new TenderViewHolder(view);
    }

    /**
     * New data drops any pending compare pick, since the old positions no longer refer to the same
     * offers.
     */
    public void setItems(PaymentList items) {
        selectedPosition = -1;
        this.items.clear();
        this.notifyDataSetChanged();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Compare switches appear only when there are at least two offers. Unlike setItems, this
     * leaves selectedPosition as it is.
     */
    public void setItemsWithCompare(PaymentList items) {
        compareEnabled = false;
        if (items.size() > 1) {
            compareEnabled = true;
        }
        this.items.clear();
        this.notifyDataSetChanged();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }


    // ──────────────────────────────────────────────────────── VIEW HOLDER ──────────

    public class TenderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Adapter position of the bound item, set in onBindViewHolder and read by the switch
         * listener and the click handler.
         */
        public int position;
        /**
         * Seconds left on this card's countdown; zero or less makes tickCountdown stop.
         */
        public long remainingSeconds = -1;
        /**
         * Created on the thread that builds the holder, so the countdown ticks run on that thread
         * and can touch the views.
         */
        public Handler handler = new Handler();
        public View paymentTimeCheck;
        public View transparentOverlay;
        public TextViewFontIcon giftIcon;
        public TextViewSpecialPersianNumber hoursText;
        public TextViewSpecialPersianNumber minuteText;
        public TextViewSpecialPersianNumber dayText;
        public TextViewSpecialPersianNumber secondText;
        public TextViewSpecial chooseTenderButton;
        public TextViewSpecial chooseTenderExpiredButton;
        public TextViewSpecialPersianNumber preDatePrice;
        public TextViewSpecialPersianNumber preDateTime;
        public TextViewSpecialPersianNumber prePayment;
        public TextViewSpecialPersianNumber priceAll;
        public TextViewSpecialPersianNumber preInvoice;
        public TextViewSpecialPersianNumber descriptionText;
        public TextViewSpecial compareSwitchText;
        public RecyclerView recyclerView;
        public FacilityAdapter innerAdapter;
        public Switch compareSwitch;

        public TenderViewHolder(View v) {
            super(v);

            paymentTimeCheck = (View) v.findViewById(R.id.paymentTimeChec);
            transparentOverlay = (View) v.findViewById(R.id.transparentView);
            giftIcon = (TextViewFontIcon) v.findViewById(R.id.gift);
            hoursText = (TextViewSpecialPersianNumber) v.findViewById(R.id.hours);
            dayText = (TextViewSpecialPersianNumber) v.findViewById(R.id.day);
            minuteText = (TextViewSpecialPersianNumber) v.findViewById(R.id.minute);
            secondText = (TextViewSpecialPersianNumber) v.findViewById(R.id.second);
            compareSwitchText = (TextViewSpecial) v.findViewById(R.id.compareSwitchText);
            chooseTenderButton = (TextViewSpecial) v.findViewById(R.id.chooseTender);
            chooseTenderExpiredButton = (TextViewSpecial) v.findViewById(R.id.chooseTenderExpired);
            preDatePrice = (TextViewSpecialPersianNumber) v.findViewById(R.id.preDatePrice);
            preDateTime = (TextViewSpecialPersianNumber) v.findViewById(R.id.preDateTime);
            prePayment = (TextViewSpecialPersianNumber) v.findViewById(R.id.prePayment);
            priceAll = (TextViewSpecialPersianNumber) v.findViewById(R.id.priceAll);
            preInvoice = (TextViewSpecialPersianNumber) v.findViewById(R.id.preInvoice);
            descriptionText = (TextViewSpecialPersianNumber) v.findViewById(R.id.descriptionText);
            TextViewSpecial currency = (TextViewSpecial) v.findViewById(R.id.moneyCaption);
            // The currency caption depends only on the activity, so it is set once per holder
            // rather than on every bind.
            currency.setText(TenderListAdapter.this.activity.getCurrency());

            compareSwitch = (Switch) v.findViewById(R.id.compareSwitch);
            // Keeps at most one pending pick. Unchecking the pending card clears it, checking the
            // first card stores it, and checking another card reports both positions with the
            // pending one first. Example: checking card 2 and then card 5 gives
            // onCompareChanged(2, 5), and selectedPosition stays 2.
            compareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (!isChecked && selectedPosition != -1 && selectedPosition == position) {
                        selectedPosition = -1;
                        return;
                    }

                    if (!isChecked) {
                        return;
                    }

                    if (selectedPosition == -1) {
                        selectedPosition = position;
                    } else if (selectedPosition != position) {
                        listener.onCompareChanged(selectedPosition, position);
                    }
                }
            });

            chooseTenderButton.setOnClickListener(this);
            giftIcon.setOnClickListener(this);

            recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
            innerAdapter = new FacilityAdapter(TenderListAdapter.this.activity);
            // The facilities grid has five columns.
            RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(activity, 5);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(innerAdapter);
        }

        /**
         * Routes taps by view id; for a gift tap it looks up the bound item again to pass its fake
         * amount.
         */
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.chooseTender) {
                listener.onTenderChosen(this.position);
            } else if (v.getId() == R.id.gift) {
                Payment item = items.get(position);
                listener.onGiftSelected(item.getFakeAmount());
            }

        }


        /**
         * Called at the start of each bind; removing the callback keeps an earlier item's
         * countdown from writing into this card.
         */
        public void resetTimer() {
            try {
                this.dayText.setText("0");
                this.hoursText.setText("0");
                this.minuteText.setText("0");
                this.secondText.setText("0");
                this.handler.removeCallbacks(this.countdownRunnable);
            } catch (Exception ex) {
            }
        }

        /**
         * Splits the remaining seconds into days, hours, minutes and seconds, shows them, counts
         * down one, and re-posts itself after 1000 ms while time remains. Example: 90061 gives 1
         * day (86400), 1 hour (3600), 1 minute and 1 second. With 1 left it shows 1, drops to 0
         * and posts nothing more.
         */
        public void tickCountdown() {
            try {
                if (this.remainingSeconds <= 0)
                    return;

                long totalSeconds = this.remainingSeconds;
                long days = totalSeconds / 86400;
                totalSeconds %= 86400;

                long hours = totalSeconds / 3600;
                totalSeconds %= 3600;

                long minutes = totalSeconds / 60;
                totalSeconds %= 60;

                long seconds = totalSeconds;

                this.dayText.setText(days > 0 ? String.valueOf(days) : "0");
                this.hoursText.setText(hours > 0 ? String.valueOf(hours) : "0");
                this.minuteText.setText(minutes > 0 ? String.valueOf(minutes) : "0");
                this.secondText.setText(seconds > 0 ? String.valueOf(seconds) : "0");

                --this.remainingSeconds;
                if (this.remainingSeconds > 0) {
                    this.handler.postDelayed(this.countdownRunnable, 1000);
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Field initializers run before the constructor body, so this exists whenever a bind posts
         * it.
         */
        Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                tickCountdown();
            }
        };
    }
}
