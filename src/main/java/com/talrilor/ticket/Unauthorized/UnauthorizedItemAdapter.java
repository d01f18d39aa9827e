/*
 * Lists content items as HTML text with clickable links, one DescriptionHolder row per item. The
 * owner fills it through setItems. Each bind parses the item's HTML and applies the item's color,
 * falling back to gray when none is given.
 */
package com.talrilor.ticket.Unauthorized;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.d.a.b.content.ContentItem;
import b.d.a.b.content.ContentItemList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

public class UnauthorizedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ContentItemList items;



    public UnauthorizedItemAdapter(Context context) {

        this.context = context;

        // Starts empty, so getItemCount returns 0 until the first setItems.
        this.items = new ContentItemList();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Replaces the contents rather than the list reference. It notifies after clearing and again
     * after adding, so the view redraws for the new items.
     */
    public void setItems(ContentItemList list){

        items.clear();

        notifyDataSetChanged();

        items.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout whatever the viewType.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_unauthorized_item, parent, false);

        return  new DescriptionHolder(v);
    }

    public class DescriptionHolder extends RecyclerView.ViewHolder {

        public TextViewSpecial description;


        public DescriptionHolder(View itemView) {
            super(itemView);

            description = (TextViewSpecial) itemView.findViewById(R.id.description);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The lookup sits outside the try, so an out-of-range position is not caught here.
        ContentItem item = this.items.get(position);

        try {

            if (holder instanceof DescriptionHolder)
            {

                DescriptionHolder descriptionHolder = (DescriptionHolder) holder;

                descriptionHolder.description.setText(Html.fromHtml(item.getKeyContent()));

                // A color string that Color.parseColor rejects throws IllegalArgumentException.
                // The empty catch absorbs it, leaving the text already set and the color
                // unchanged.
                if (item.getValidColor() != null) {

                    descriptionHolder.description.setTextColor(Color.parseColor(item.getValidColor()));
                }
                else {

                    descriptionHolder.description.setTextColor(context.getResources().getColor(R.color.colorGray));
                }

                // Makes the links inside the HTML text clickable.
                descriptionHolder.description.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        catch (Exception exception){

        }
    }
}
