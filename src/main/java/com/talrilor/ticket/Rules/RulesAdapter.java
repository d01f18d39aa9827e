/*
 * Renders content items as three kinds of rows: flagged items as headers, items up to a separator
 * index in a justified layout, and the rest in a plain layout. Links in the plain layout are
 * routed inside the app or opened in a browser. Fragments hand the adapter a fresh list and
 * separator through setItems. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills text and color from the item. Link taps on plain
 * rows arrive from UrlLinkMovementMethod in onUrlClicked.
 */
package com.talrilor.ticket.Rules;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import b.d.a.b.content.ContentItem;
import b.d.a.b.content.ContentItemList;
import app.page.Page;
import app.page.PageRouter;
import app.page.PageType;
import app.page.RulePage;
import app.page.UnauthorizedPage;
import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.PackagingParcel.PackagingParcelActivity;
import com.talrilor.ticket.Unauthorized.UnauthorizedActivity;
import com.talrilor.ticket.Unauthorized.UnauthorizedParams;
import com.talrilor.ticket.Unauthorized.UnauthorizedType;
import com.talrilor.ticket.View.TextViewJustifySpecial;
import com.talrilor.ticket.View.TextViewSpecial;

public class RulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity activity;
    private ContentItemList items;
    /**
     * Stays -1 until setItems sets it, so by default no row counts as a justified rule.
     */
    private int separatorIndex = -1;

    public RulesAdapter(BaseActivity activity) {
        this.activity = activity;
        items = new ContentItemList();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ContentItemList items, int sepIndex) {
        // The adapter refills its own list object rather than storing the caller's list, and
        // notifies the RecyclerView both after clearing and after refilling.
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(items);
        separatorIndex = sepIndex;
        notifyDataSetChanged();
    }

    // 0: header row, 1: rule up to the separator index, 2: any other rule
    @Override
    public int getItemViewType(int position) {
        ContentItem item = items.get(position);
        // The flag is tested first, so a header inside the separator range, such as position 0
        // with separator 2, still becomes a header row.
        if (item.isFlagged())
            return 0;
        else if (position <= separatorIndex)
            return 1;
        else
            return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_rule_header_item, parent, false);
            return new HeaderRuleViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_service_beatween_tab_rule_item, parent, false);
            return new JustifyRuleViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_rule_item, parent, false);
            return new RuleViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentItem i = items.get(position);
        try {
            if (holder instanceof RuleViewHolder) {
                RuleViewHolder userHolder = (RuleViewHolder) holder;
                // Content is parsed as HTML, so links in it become URLSpans that the row's
                // movement method can find.
                userHolder.description.setText(Html.fromHtml(i.getKeyContent()));
                // A non-null color string goes through Color.parseColor, which throws on a
                // malformed value; the catch below then skips the rest of this bind. A null color
                // falls back to the gray resource.
                if (i.getValidColor() != null)
                    userHolder.description.setTextColor(Color.parseColor(i.getValidColor()));
                else
                    userHolder.description.setTextColor(activity.getResources().getColor(R.color.colorGray));
            }
            if (holder instanceof JustifyRuleViewHolder) {
                JustifyRuleViewHolder userHolder = (JustifyRuleViewHolder) holder;
                userHolder.description.setText(Html.fromHtml(i.getKeyContent()));
                if (i.getValidColor() != null)
                    userHolder.description.setTextColor(Color.parseColor(i.getValidColor()));
                else
                    userHolder.description.setTextColor(activity.getResources().getColor(R.color.colorGray));
            } else {
                // Reached for header holders, and also for any holder that is not a
                // JustifyRuleViewHolder.
                HeaderRuleViewHolder userHeaderHolder = (HeaderRuleViewHolder) holder;
                userHeaderHolder.description.setText(Html.fromHtml(i.getKeyContent()));
            }

        } catch (Exception e) {
        }
    }

    public class HeaderRuleViewHolder extends RecyclerView.ViewHolder {

        public TextViewSpecial description;

        public HeaderRuleViewHolder(View v) {
            super(v);
            description = (TextViewSpecial) v.findViewById(R.id.description);
        }
    }

    public class JustifyRuleViewHolder extends RecyclerView.ViewHolder {
        public TextViewJustifySpecial description;

        public JustifyRuleViewHolder(View v) {
            super(v);
            description = (TextViewJustifySpecial) v.findViewById(R.id.description);
        }
    }

    public class RuleViewHolder extends RecyclerView.ViewHolder {
        public TextViewSpecial description;

        public RuleViewHolder(View v) {
            super(v);
            description = (TextViewSpecial) v.findViewById(R.id.description);
            // Only plain rule rows get this link handler; header and justified rows set none.
            description.setMovementMethod(new UrlLinkMovementMethod() {
                @Override
                public void onUrlClicked(String url) {
                    try {
                        // For a URL like page?router=a&view=b, params[1] is router=a&view=b, which
                        // holds both markers and is handed to PageRouter. A URL with no ? or
                        // missing either marker goes straight to the browser.
                        String[] params = url.split("\\?");
                        if (params.length >= 2 && params[1].contains("router") && params[1].contains("view")) {
                            Page page = new PageRouter().parseRoute(params[1]);
                            // An unauthorized page opens UnauthorizedActivity for the Packet type,
                            // and a rule page of the Packaging type opens PackagingParcelActivity.
                            // Each of these returns before the browser step; any other parsed page
                            // falls through to it.
                            if (page instanceof UnauthorizedPage) {
                                Intent it = new Intent(activity, UnauthorizedActivity.class);
                                it.putExtra("ParamsDataIntent", new UnauthorizedParams(UnauthorizedType.Packet));
                                activity.startActivity(it);
                                return;

                            } else if (page instanceof RulePage) {
                                if (page.getType() == PageType.Packaging) {
                                    Intent it = new Intent(activity, PackagingParcelActivity.class);
                                    activity.startActivity(it);
                                    return;
                                }
                            }
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(browserIntent);
                    } catch (Exception e) {
                    }
                    // Runs after the browser is launched and also after any exception above, but
                    // not after the two in-app routes, which return first.
                    Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
