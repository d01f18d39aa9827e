/*
 * Shows rule content items as rows of justified text. setRules swaps in a new list and a
 * hideRestricted flag. Each bound row renders the item's key content as HTML and takes its colour
 * from the item's valid color string, or gray when that is null. When hideRestricted is set, bold
 * items keep their row but show empty text.
 */
package com.talrilor.ticket.InWayService.tabs.rules;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.d.a.b.content.ContentItem;
import b.d.a.b.content.ContentItemList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewJustifySpecial;

public class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.RuleViewHolder> {

    private ContentItemList rules;
    private boolean hideRestricted;
    private Context context;

    public RulesAdapter(Context _context){
        this.context = _context;
        hideRestricted = false;
        // The adapter owns this list instance: setRules refills it rather than replacing it, so
        // getItemCount never sees null.
        rules = new ContentItemList();
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    public void setRules(ContentItemList _rules, boolean _hideRestricted)
    {
        rules.clear();
        // The data is cleared and notified before the refill, so the view drops the old rows
        // before the new ones are announced by the second notify.
        notifyDataSetChanged();
        rules.addAll(_rules);
        hideRestricted = _hideRestricted;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RuleViewHolder viewHolder, int i) {
        ContentItem rule = rules.get(i);
        try {
            // Only bold items are blanked, and only while hideRestricted is true. Other items
            // always go through Html.fromHtml, so tags in the key content are rendered, not shown.
            viewHolder.descriptionView.setText(hideRestricted && rule.isBold() ? ""
                    : android.text.Html.fromHtml(rule.getKeyContent()));
            // Color.parseColor throws IllegalArgumentException on a malformed string. The catch
            // below then skips the colour change, so a recycled row keeps whatever colour it had.
            if (rule.getValidColor() != null)
                viewHolder.descriptionView.setTextColor(Color.parseColor(rule.getValidColor()));
            else
                viewHolder.descriptionView.setTextColor(context.getResources().getColor(R.color.colorGray));
        }
        catch (Exception ex) {
        }
    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_service_beatween_tab_rule_item, parent, false);
        return new RuleViewHolder(view);
    }

    public class RuleViewHolder extends RecyclerView.ViewHolder {
        public TextViewJustifySpecial descriptionView;

        public RuleViewHolder(View view) {
            super(view);
            descriptionView = (TextViewJustifySpecial) view.findViewById(R.id.description);
        }
    }

}
