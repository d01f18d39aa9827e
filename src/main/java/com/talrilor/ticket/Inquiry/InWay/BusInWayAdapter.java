/*
 * Binds a list of in-progress bus tickets to card rows in a RecyclerView. The constructor reads
 * every label and the week-day names once, then calls buildCalendar to find today's date.
 * onBindViewHolder uses that date to pick one of three departure sentences and loads the company
 * logo asynchronously. The view holder keeps the bound position, and its click handler looks the
 * ticket up in the same items list to pass order code, phone or ids to BusInWayItemListener.
 * setItems changes that list in place, so the caller's list and the adapter's stay one object.
 */
package com.talrilor.ticket.Inquiry.InWay;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.params.callback.BaseActivity;
import app.ticket.BusTicketInfo;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import calendar.convert.CalendarType;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.View.materialratingbar.MaterialRatingBar;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class BusInWayAdapter extends RecyclerView.Adapter<BusInWayAdapter.BusInWayViewHolder> {
    /**
     * Null until buildCalendar finds a day of the current month whose Julian day equals today's;
     * onBindViewHolder reads its year, month and day text.
     */
    private CalendarDay todayDate = null;
    /**
     * Week-day names, indexed by the 0 to 6 value that BusInWayTicketActivity.travelDayOfWeek
     * returns.
     */
    private String[] weekDays;
    private AssetImageLoader imageLoader;
    private BusInWayItemListener listener;
    private List<BusTicketInfo> items;
    private BaseActivity activity;
    private String toText;
    private String departLabel;
    private String todayLabel;
    private String goingStationLabel;
    private String otherDayLabel;
    /**
     * Prefix for logo URLs; the company id and ".png" are appended per row.
     */
    private String imageBaseUrl;
    private String afterGoLabel;

    /**
     * The list is kept by reference, not copied, so setItems and the caller share it. Resource
     * strings are read here so each bind does no resource lookup.
     */
    public BusInWayAdapter(BaseActivity activity, BusInWayItemListener listener, List<BusTicketInfo> items) {
        this.activity = activity;
        this.weekDays = activity.getResources().getStringArray(R.array.week_days);
        this.imageLoader = AppController.getInstance().getImageLoader();
        this.listener = listener;
        this.items = items;
        this.toText = activity.getResources().getString(R.string.to);
        this.departLabel = activity.getResources().getString(R.string.stringInquiryPageSuccessBusStart);
        this.todayLabel = activity.getResources().getString(R.string.stringInquiryPageSuccessBusToday);
        this.goingStationLabel = activity.getResources().getString(R.string.stringInquiryPageSuccessBusGoingStation);
        this.otherDayLabel = activity.getResources().getString(R.string.stringInquiryPageSuccessBusOtherDay);
        this.imageBaseUrl = activity.getResources().getString(R.string.uriImagesGray);
        this.afterGoLabel = activity.getResources().getString(R.string.stringInquiryPageSuccessBusAfterGo);
        buildCalendar(activity);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A new DecimalFormat with grouping and no decimals each call, for example 1234567.6 becomes
     * "1,234,568" under the default rounding; the separator follows the default locale.
     */
    public String formatPrice(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(price);
    }

    /**
     * Walks every day of the current month in the configured calendar type, giving each a Julian
     * day and a week day. It stores the day matching today's Julian day in todayDate.
     */
    public void buildCalendar(Context context) {
        CalendarHelper.init(context);
        CalendarType calendarType = CalendarHelper.getCalendarType();

        PersianDate currentPersianDate = CalendarConverter.getToday(calendarType);
        // Converts to a zero-based month, folds any overflow into the year, and converts back. For
        // month 7, 6 / 12 adds 0 years, 6 % 12 stays 6, and it returns to 7.
        int month = (currentPersianDate.getMonth() - 1);
        int year = currentPersianDate.getYear() + (month / 12);
        month = month % 12;
        if (month < 0) {
            year -= 1;
            month += 12;
        }
        month = month + 1;

        PersianDate startDate = CalendarConverter.createDate(calendarType, year, month, 1);
        long startTimestamp = CalendarConverter.toJulianDay(startDate);
        // The end is the first day of the next month, and December rolls over to month 1 of the
        // next year. The difference is the month length, for example 30 or 31.
        long endTimestamp = CalendarConverter.getJulianDay(calendarType, month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1);
        int totalDay = (int) (endTimestamp - startTimestamp);
        // Running week-day counter for the loop, wrapped from 7 back to 0.
        int firstDayOfMonth = CalendarConverter.getDayOfWeek(startTimestamp);
        long todayTimestamp = CalendarConverter.getTodayJulianDay();

        for (int i = 0; i < totalDay; i++) {
            CalendarDay day = new CalendarDay(year, month, i + 1);
            day.setJulianDay(startTimestamp + i);
            day.setDayOfWeek(firstDayOfMonth);
            if (startTimestamp + i == todayTimestamp) {
                day.setToday(true);
                todayDate = day;
            }
            firstDayOfMonth++;
            if (firstDayOfMonth == 7)
                firstDayOfMonth = 0;
        }
    }

    @Override
    public void onBindViewHolder(final BusInWayViewHolder holder, int position) {
        // Any exception in this block is swallowed, so a row keeps whichever fields were set
        // before it. A non-numeric price, a null todayDate or a zero total score all stop binding
        // here.
        try {
            final BusTicketInfo ticket = items.get(position);
            // Holders are recycled, so every optional control and text is cleared first. Otherwise
            // a row would show buttons or text left from the ticket it showed before.
            holder.supportButton.setVisibility(View.GONE);
            holder.contactButton.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
            holder.scoreButton.setVisibility(View.GONE);
            holder.companyIcon.setImageBitmap(null);
            holder.priceView.setText("");
            holder.carTypeView.setText("");
            holder.timeView.setText("");
            final String imageUrl = imageBaseUrl + ticket.getBaseCompany() + ".png";
            // The URL tag lets the async callbacks check that the holder still shows this ticket
            // before they set a bitmap. Without it, a late response could paint another row's
            // logo.
            holder.companyIcon.setTag(imageUrl);
            imageLoader.get(imageUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (imageUrl.equals(holder.companyIcon.getTag()))
                        holder.companyIcon.setImageBitmap(null);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isFromCache) {
                    if (imageUrl.equals(holder.companyIcon.getTag()))
                        holder.companyIcon.setImageBitmap(response.getBitmap());
                }
            });
            holder.fromView.setText(Html.fromHtml("<span>" + ticket.getOriginName() + "</span>" + " <span>" + toText + "</span> " + "<span>" + ticket.getDestName() + "</span>"));
            holder.routeView.setText(Html.fromHtml("<span>" + ticket.getStatusText() + "</span> (" + "<span>" + ticket.getBwCode() + "</span>) "));
            holder.passengerUpView.setText(ticket.getOriginStation());
            holder.passengerDownView.setText(ticket.getDestStation());
            // Read by the holder's onClick to find the ticket behind a tapped view.
            holder.position = position;
            holder.priceView.setText(formatPrice(Double.parseDouble(ticket.getTotalPrice())));
            holder.carTypeView.setText(Html.fromHtml("<span>" + ticket.getCarType() + "</span> (" + "<span>" + ticket.getPlaqueSerial() + "</span>)  - (<span>" + ticket.getPlaque3() + "</span> <span>" + ticket.getPlaque2() + "</span> <span>" + ticket.getPlaque1() + "</span>)" + " (<span>" + ticket.getBusColor() + "</span>)"));

            // GONE removes the discount block from the layout; INVISIBLE keeps the gift icon's
            // space.
            holder.discountView.setVisibility(View.GONE);
            holder.giftIcon.setVisibility(View.INVISIBLE);

            if (ticket.isAllowSupport()) {
                holder.supportButton.setVisibility(View.VISIBLE);
            }

            // The contact button appears only when the driver number has at least 10 characters.
            if (ticket.getDriverMobile() != null && ticket.getDriverMobile().length() >= 10) {
                holder.contactButton.setVisibility(View.VISIBLE);
            }

            // Built as year/month text/day text so it can be compared as a string with the
            // ticket's move date.
            String today = "" + todayDate.getYear() + "/"
                    + todayDate.getMonthText() + "/"
                    + todayDate.getDayText();

            // Three cases: the travel date has passed, it is today, or it is another day, which
            // adds the week-day name of the travel date.
            if (isAfter(todayDate, ticket.getMoveDate())) {
                String sentence = "<span>" + afterGoLabel + "</span> " + " <span>" + ticket.getMoveTime() + "</span>" + "  <span>" + ticket.getMoveDate() + "</span>";
                holder.timeView.setText(Html.fromHtml(sentence));
            } else if (today.equalsIgnoreCase(ticket.getMoveDate())) {
                String sentence = "<span>" + departLabel + "</span> " + "<span>" + ticket.getMoveTime() + "</span> " + " <span>" + todayLabel + "</span> " + " <span>" + goingStationLabel + "</span>";
                holder.timeView.setText(Html.fromHtml(sentence));
            } else {
                String sentence = "<span>" + departLabel + "</span> " + "<span>" + ticket.getMoveTime() + "</span> " + " <span>" + otherDayLabel + "</span> " + " <span>" + weekDays[BusInWayTicketActivity.travelDayOfWeek(ticket.getMoveDate(), todayDate)] + "</span> " + "<span>" + goingStationLabel + "</span>";
                holder.timeView.setText(Html.fromHtml(sentence));
            }

            // Finished trips show the rating bar if feedback exists; otherwise they show the
            // button for sending a score.
            if (ticket.isFinished()) {
                if (ticket.hasFeedBack()) {
                    // Integer division gives a whole percentage, for example 7*100/9 = 77.
                    // Dividing by 20 maps it onto a 0 to 5 star scale, giving 3.85. A total score
                    // of zero throws before the bar is shown.
                    double score1 = (Integer.parseInt(ticket.getScore()) * 100) / (Integer.parseInt(ticket.getTotalScore()));
                    holder.ratingBar.setRating(((float) score1 / 20));
                    holder.ratingBar.setVisibility(View.VISIBLE);
                } else {
                    holder.scoreButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Notifies once after clearing and again after refilling the shared list.
     */
    public void setItems(List<BusTicketInfo> items) {
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Approximates each date as year*360 + month*30 + day and is true only when today is strictly
     * later. For example, today 1402/5/10 gives 504720+150+10 = 504880, and a ticket date
     * 1402/4/31 gives 504720+120+31 = 504871, so the result is true. A date that can't be split or
     * parsed returns false.
     */
    public boolean isAfter(CalendarDay today, String date) {
        try {
            String[] splitter = date.split("/");
            CalendarDay ticketDate = new CalendarDay(Integer.parseInt(splitter[0]), Integer.parseInt(splitter[1]), Integer.parseInt(splitter[2]));
            int value1 = (today.getYear() * 12 * 30) + (today.getMonth() * 30) + today.getDay();
            int value2 = (ticketDate.getYear() * 12 * 30) + (ticketDate.getMonth() * 30) + ticketDate.getDay();
            if (value1 > value2) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public BusInWayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView attaches
        // it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_inquiry_in_way_item, parent, false);
        return new BusInWayViewHolder(itemView);
    }

    /**
     * An inner class, so it reads the adapter's activity, listener and items directly.
     */
    public class BusInWayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View giftIcon;

        View contactButton;

        View supportButton;

        View discountView;

        TextViewSpecial routeView;

        ImageView companyIcon;

        TextViewSpecial scoreButton;

        TextViewSpecial fromView;

        CardView cardView;

        TextViewSpecial passengerUpView;

        TextViewSpecial passengerDownView;

        TextViewSpecialPersianNumber timeView;

        MaterialRatingBar ratingBar;

        /**
         * Set on every bind; onClick uses it as the index into items.
         */
        public int position;

        TextViewSpecial carTypeView;

        TextViewSpecialPersianNumber priceView;

        TextViewSpecialPersianNumber discountPriceView;

        TextViewSpecial discountCaption;

        public BusInWayViewHolder(View v) {
            super(v);
            contactButton = v.findViewById(R.id.contact);
            supportButton = v.findViewById(R.id.support);
            giftIcon = v.findViewById(R.id.gift);
            discountView = v.findViewById(R.id.discount);
            ratingBar = (MaterialRatingBar) v.findViewById(R.id.score);
            companyIcon = ((ImageView) v.findViewById(R.id.companyIcon));
            cardView = (CardView) v.findViewById(R.id.card_view);
            routeView = (TextViewSpecial) v.findViewById(R.id.mainFromTo);
            scoreButton = (TextViewSpecial) v.findViewById(R.id.scoreSend);
            fromView = (TextViewSpecial) v.findViewById(R.id.from);
            timeView = (TextViewSpecialPersianNumber) v.findViewById(R.id.time);
            TextViewSpecialPersianNumber labelDiscount = (TextViewSpecialPersianNumber) v.findViewById(R.id.precentDiscount);
            discountCaption = (TextViewSpecial) v.findViewById(R.id.moneyCaptionDiscount);
            carTypeView = (TextViewSpecial) v.findViewById(R.id.carType);
            priceView = (TextViewSpecialPersianNumber) v.findViewById(R.id.price);
            discountPriceView = (TextViewSpecialPersianNumber) v.findViewById(R.id.priceDiscount);
            passengerUpView = (TextViewSpecial) v.findViewById(R.id.passengerUp);
            passengerDownView = (TextViewSpecial) v.findViewById(R.id.passengerDown);
            // Strike-through marks the price before discount and its caption.
            discountPriceView.setPaintFlags(discountPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            discountCaption.setPaintFlags(discountPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // All four clickable views share this holder's onClick, which tells them apart by view
            // id.
            cardView.setOnClickListener(this);
            contactButton.setOnClickListener(this);
            supportButton.setOnClickListener(this);
            scoreButton.setOnClickListener(this);

            TextViewSpecial titlePrice = (TextViewSpecial) v.findViewById(R.id.moneyCaption);
            TextViewSpecial titleDiscount = (TextViewSpecial) v.findViewById(R.id.moneyCaptionDiscount);
            // Both price captions show the activity's currency text.
            titlePrice.setText(activity.getCurrency());
            titleDiscount.setText(activity.getCurrency());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.contact) {
                listener.onContactClick(items.get(position).getDriverMobile());
            } else if (v.getId() == R.id.support) {
                listener.onSupportClick(items.get(position).getPassengerBwId(), items.get(position).getStatementBwId());
            } else if (v.getId() == R.id.scoreSend) {
                listener.onScoreClick(items.get(position).getBwCode());
            } else {
                listener.onCardClick(items.get(position).getBwCode());
            }
        }
    }
}
