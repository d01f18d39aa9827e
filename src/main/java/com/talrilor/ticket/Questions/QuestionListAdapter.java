/*
 * Adapts a ContentItemList to expandable question rows. Each row shows a caption rendered from
 * getKeyContent and, when expanded, a description rendered from getKeyValue. setItems replaces the
 * whole list and notifies the RecyclerView. onBindViewHolder fills a recycled holder and resets it
 * to collapsed. A click on the holder's header switches between the open and close icons and shows
 * or hides the description.
 */
package com.talrilor.ticket.Questions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.d.a.b.content.ContentItem;
import b.d.a.b.content.ContentItemList;
import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewJustifySpecial;
import com.talrilor.ticket.View.TextViewSpecial;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder> {

    /**
     * Created once in the constructor and never replaced; setItems empties and refills it, so
     * getItemCount follows its size.
     */
    private ContentItemList items;


    public QuestionListAdapter(Context context) {
        super();

        items = new ContentItemList();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the held list and notifies, then adds the new entries and notifies again. For
     * example, 3 old items and 5 new ones leave a count of 5.
     */
    public void setItems(ContentItemList newItems) {
        items.clear();
        notifyDataSetChanged();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
        ContentItem data = items.get(position);
        // The icons and description must match expanded=false, or a reused row could keep the open
        // look of the row it last showed.
        holder.expanded = false;
        holder.openIcon.setVisibility(View.VISIBLE);
        holder.closeIcon.setVisibility(View.INVISIBLE);
        holder.description.setVisibility(View.GONE);
        try {
            // Html.fromHtml turns the stored markup into styled text for the caption and
            // description views.
            holder.caption.setText(Html.fromHtml(data.getKeyContent()));
            holder.description.setText(Html.fromHtml(data.getKeyValue()));
        } catch (Exception e) {
        }
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_question_item, parent, false);
        return new QuestionViewHolder(view);
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextViewFontIcon openIcon;
        TextViewFontIcon closeIcon;
        TextViewSpecial caption;
        TextViewJustifySpecial description;
        /**
         * Expansion state lives in the holder, not the item, so each bind resets it to
         * collapsed.
         */
        boolean expanded = false;

        public QuestionViewHolder(View itemView) {
            super(itemView);

            openIcon = (TextViewFontIcon) itemView.findViewById(R.id.openIcon);
            closeIcon = (TextViewFontIcon) itemView.findViewById(R.id.closeIcon);
            caption = (TextViewSpecial) itemView.findViewById(R.id.caption);
            description = (TextViewJustifySpecial) itemView.findViewById(R.id.description);

            itemView.findViewById(R.id.header).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The flag is flipped first, and then each branch sets all three views, so the icons
            // and the description stay in step with it.
            expanded = !expanded;
            if (expanded) {
                openIcon.setVisibility(View.INVISIBLE);
                closeIcon.setVisibility(View.VISIBLE);
                description.setVisibility(View.VISIBLE);
            } else {
                openIcon.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.INVISIBLE);
                description.setVisibility(View.GONE);
            }
        }
    }
}
