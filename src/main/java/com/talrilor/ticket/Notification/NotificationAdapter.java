/*
 * Binds a NotifyList to collapsible notification rows for a RecyclerView. onBindViewHolder fills
 * in the title, the description with an optional trailing link label, and the date, and resets the
 * row to collapsed. Each holder keeps the bound position, id and read state. Tapping the header
 * toggles the row; on the first tap of an unread item it also marks the item read in the list,
 * reports its id through requestDetail and recolors the icon. Tapping the description passes the
 * bound notification to openNotification.
 */
package com.talrilor.ticket.Notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.notify.Notification;
import app.notify.NotifyList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    // variables
    private NotifyList items;
    private NotificationActionListener listener;
    // color resources
    private int errorColor;
    private int blueColor;
    private Context context;

    public NotificationAdapter(Context context, NotifyList items, NotificationActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        blueColor = context.getResources().getColor(R.color.colorBlue);
        errorColor = context.getResources().getColor(R.color.colorError);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*
        onBindViewHolder binds your data to the specific view_holder and uses the position variable to match the correct item.
    */
    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int i) {
        try {
            Notification notification = items.get(i);
            // A recycled holder starts collapsed, as the layout does.
            holder.expanded = false;
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.closeIcon.setVisibility(View.INVISIBLE);
            holder.description.setVisibility(View.GONE);
            holder.dateTime.setVisibility(View.GONE);
            holder.caption.setText(notification.getTitle());
            // A non-empty link adds a gray anchor label after the description: the update-app text
            // when isIntentUpdate is set, otherwise the read-more text. With no link, only the
            // description shows.
            if(notification.getLinkExecute() != null && !notification.getLinkExecute().isEmpty() && notification.isIntentUpdate()){
                holder.description.setText(Html.fromHtml(notification.getDescription()+"<a style='color:gray' href=''>"+context.getResources().getString(R.string.updateApp)+"</a>"));
            } else if(notification.getLinkExecute() != null && !notification.getLinkExecute().isEmpty()){
                holder.description.setText(Html.fromHtml(notification.getDescription()+"<a style='color:gray' href=''>"+context.getResources().getString(R.string.readmore)+"</a>"));
            } else
                holder.description.setText(Html.fromHtml(notification.getDescription()));

            holder.position = i;
            // Holds the notification id rather than a link; onClick passes it to requestDetail.
            holder.url = notification.getId();
            // Taken from the stored read flag, so a rebound row stays marked read once onClick has
            // called setRead(true).
            holder.loaded = notification.isRead();
            holder.updateIconColor();
            // A timestamp that is null, empty, or the text null or 0 in any case counts as
            // missing. The date text is then cleared, which keeps onClick from showing it on
            // expand.
            if(notification.getMaxTimestamp() != null && !notification.getMaxTimestamp().isEmpty() && !notification.getMaxTimestamp().equalsIgnoreCase("null") && !notification.getMaxTimestamp().equalsIgnoreCase("0"))
                holder.dateTime.setText(notification.getShamsiDate());
            else {
                holder.dateTime.setVisibility(View.GONE);
                holder.dateTime.setText("");
            }
        } catch (Exception ignored){
        }
    }
    /*
        onCreateViewHolder creates a view_holder for each row in the list.
    */
    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // - variable
        boolean expanded = false;
        boolean loaded = false;
        // id of item
        String url = "";
        // position of item
        int position = 0;
        // - view reference
        TextViewFontIcon iconCaption;
        TextViewFontIcon openIcon;
        TextViewFontIcon closeIcon;
        TextViewSpecial caption;
        TextViewSpecial description;
        TextViewSpecialPersianNumber dateTime;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            // get reference to views of definition
            iconCaption = (TextViewFontIcon)itemView.findViewById(R.id.iconCaption);
            openIcon = (TextViewFontIcon)itemView.findViewById(R.id.openIcon);
            closeIcon = (TextViewFontIcon)itemView.findViewById(R.id.closeIcon);
            caption = (TextViewSpecial)itemView.findViewById(R.id.caption);
            description = (TextViewSpecial)itemView.findViewById(R.id.description);
            dateTime = (TextViewSpecialPersianNumber) itemView.findViewById(R.id.dateTime);
            // add click event on header
            itemView.findViewById(R.id.header).setOnClickListener(this);
            description.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Uses the position stored at bind time to fetch the notification from the list.
            if(v.getId() == R.id.description) {
                // - open notification
                listener.openNotification(items.get(position));
            } else {
                // - detail of item open or hide
                expanded = !expanded;
                if(expanded) {
                    openIcon.setVisibility(View.INVISIBLE);
                    closeIcon.setVisibility(View.VISIBLE);
                    description.setVisibility(View.VISIBLE);
                    // The date row appears only when the bind put a date into it.
                    if(!dateTime.getText().toString().isEmpty()) {
                        dateTime.setVisibility(View.VISIBLE);
                    }
                } else {
                    openIcon.setVisibility(View.VISIBLE);
                    closeIcon.setVisibility(View.INVISIBLE);
                    description.setVisibility(View.GONE);
                    dateTime.setVisibility(View.GONE);
                }
                // - read item
                if(!loaded) {
                    loaded = true;
                    // - mark item as read
                    items.get(position).setRead(true);

                    // - notify listener that the item was read
                    listener.requestDetail(url);
                    // - change icon color
                    updateIconColor();


                }
            }
        }
        /**
         * Blue when loaded (read), the error color otherwise.
         */
        public void updateIconColor() {
            (loaded ? iconCaption : iconCaption).setTextColor(loaded ? blueColor : errorColor);
        }
    }
}
