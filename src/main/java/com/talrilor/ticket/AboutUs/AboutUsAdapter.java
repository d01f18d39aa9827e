/*
 * Binds content items to rows that each hold a single styled text view. The adapter keeps its own
 * list, which setItems refills, and each bind applies the item's text, weight, colour and
 * alignment to a recycled row.
 */
package com.talrilor.ticket.AboutUs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.d.a.b.content.ContentItem;
import b.d.a.b.content.ContentItemList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

public class AboutUsAdapter extends RecyclerView.Adapter<AboutUsAdapter.ItemViewHolder> {

    private Context context;
    private ContentItemList items;

    public AboutUsAdapter(Context context) {
        this.context = context;
        items = new ContentItemList();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The items field keeps the list object created in the constructor; it is emptied and the
     * given items are added to it, so the adapter never holds the caller's list object.
     */
    public void setItems(ContentItemList items) {
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        ContentItem item = items.get(position);
        try {

            // Weight and colour are set on both branches because rows are reused and would
            // otherwise keep the previous item's style.
            if (item.isBold())
                holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
            else
                holder.title.setTypeface(holder.title.getTypeface(), Typeface.NORMAL);

            holder.title.setText(item.getKeyContent());
            // A null colour falls back to the gray resource; a string Color.parseColor cannot read
            // throws, and the catch below then skips the rest of the styling for that row.
            if (item.getValidColor() != null)
                holder.title.setTextColor(Color.parseColor(item.getValidColor()));
            else
                holder.title.setTextColor(context.getResources().getColor(R.color.colorGray));

            // A gravity of -1 keeps whatever gravity the row layout already has.
            if (item.getAlignmentGravity() != -1)
                holder.title.setGravity(item.getAlignmentGravity());

            // Inter-word justification exists only from API level 26, so older devices keep plain
            // alignment.
            if (Build.VERSION.SDK_INT >= 26)
                holder.title.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        } catch (Exception ignore) {
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_about_us_item, parent, false);
        return new ItemViewHolder(myView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextViewSpecial title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.title = (TextViewSpecial) itemView.findViewById(R.id.title);
        }
    }
}
