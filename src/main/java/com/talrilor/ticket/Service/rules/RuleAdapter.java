/*
 * Binds rule items to single-text rows. setRules replaces the adapter's items and a hide flag.
 * onBindViewHolder renders each item's key content as HTML, using the item's own colour or gray
 * when it has none. While the flag is set, bold items stay in the list but are bound with empty
 * text, so their rows still exist.
 */
package com.talrilor.ticket.Service.rules;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.d.a.b.content.ContentItem;
import b.d.a.b.content.ContentItemList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewJustifySpecial;

public class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.RuleViewHolder> {


    private Context context;
    private ContentItemList rules;
    private boolean hideFreeRules=false;

    public RuleAdapter(Context context){
        this.context=context;
        this.hideFreeRules = false;
        this.rules = new ContentItemList();
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    /**
     * Items are added into the adapter's own list object, not the caller's. The first notify after
     * clear drops the old rows; the second one also applies the new flag.
     */
    public void setRules(ContentItemList rules,boolean hideFreeRules) {
        this.rules.clear();
        notifyDataSetChanged();
        this.rules.addAll(rules);
        this.hideFreeRules = hideFreeRules;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RuleViewHolder holder, int position) {
        final ContentItem rule = rules.get(position);

        try {

            // The row is still laid out; only its text is blanked.
            if (hideFreeRules && rule.isBold()) {
                holder.descriptionView.setText("");
            } else {
                holder.descriptionView.setText(Html.fromHtml(rule.getKeyContent()));
            }
            // If Color.parseColor rejects the string, the exception is caught below, so the new
            // text shows in the colour left over from the row's previous binding.
            if (rule.getValidColor() != null) {
                holder.descriptionView.setTextColor(Color.parseColor(rule.getValidColor()));
            } else {
                holder.descriptionView.setTextColor(context.getResources().getColor(R.color.colorGray));
            }
        }catch (Exception ex){
        }
    }


    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches item views itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_service_beatween_tab_rule_item, parent, false);
        final RuleViewHolder vh = new RuleViewHolder(v);
        return vh;
    }

    public class RuleViewHolder extends RecyclerView.ViewHolder {

        public TextViewJustifySpecial descriptionView;


        public RuleViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextViewJustifySpecial) itemView.findViewById(R.id.description);
        }
    }
}
