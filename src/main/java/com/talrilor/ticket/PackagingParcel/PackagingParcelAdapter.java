/*
 * Shows a ContentItemList as rows of HTML text. Flagged items use a header layout, and all other
 * items use an item layout whose links are handled by UrlClickMovement. setItems replaces the
 * contents and stores a selected index, which getItemViewType compares against each position. A
 * tapped link whose query names a router view that parses to an UnauthorizedPage opens
 * UnauthorizedActivity; any other link goes out as a system VIEW intent. The activity given to the
 * constructor provides the colors and starts those activities.
 */
package com.talrilor.ticket.PackagingParcel;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.page.PageRouter;
import app.page.UnauthorizedPage;
import app.params.callback.BaseActivity;
import b.d.a.b.content.ContentItem;
import b.d.a.b.content.ContentItemList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Unauthorized.UnauthorizedActivity;
import com.talrilor.ticket.Unauthorized.UnauthorizedParams;
import com.talrilor.ticket.Unauthorized.UnauthorizedType;
import com.talrilor.ticket.View.TextViewJustifySpecial;
import com.talrilor.ticket.View.TextViewSpecial;

public class PackagingParcelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    private ContentItemList items;
    /**
     * Positions at or before this index get view type 1. The value -1 selects nothing, because no
     * position is at or below -1.
     */
    private int selectedIndex = -1;

    public PackagingParcelAdapter(BaseActivity activity) {
        this.activity = activity;
        // Starts with an empty list, so getItemCount returns 0 until the first setItems call.
        items = new ContentItemList();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextViewSpecial text;

        public HeaderViewHolder(View v) {
            super(v);
            text = (TextViewSpecial) v.findViewById(R.id.description);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextViewSpecial description;

        public ItemViewHolder(View v) {
            super(v);
            description = (TextViewSpecial) v.findViewById(R.id.description);
            description.setMovementMethod(new UrlClickMovement() {
                @Override
                public void onUrlClicked(String url) {
                    // Router links to the unauthorized page open in the app; anything else goes to the system.
                    try {
                        // Splits on a literal "?" (escaped, because split takes a regex). For
                        // example, "a/b?router=x&view=y" gives ["a/b", "router=x&view=y"].
                        String[] urlQueryData = url.split("\\?");
                        // The query part must contain both substrings. A URL with no query always
                        // falls through to the system VIEW intent.
                        if (urlQueryData.length >= 2 && urlQueryData[1].contains("router") && urlQueryData[1].contains("view")) {
                            PageRouter router = new PageRouter();
                            Object page = router.parseRoute(urlQueryData[1]);
                            if (page instanceof UnauthorizedPage) {
                                Intent intent = new Intent(activity, UnauthorizedActivity.class);
                                // UnauthorizedType.Packet is always passed, whichever page the
                                // route named.
                                intent.putExtra("ParamsDataIntent", new UnauthorizedParams(UnauthorizedType.Packet));
                                activity.startActivity(intent);
                                return;
                            }
                        }

                        // If no app can handle the URL, startActivity throws, and the catch below
                        // swallows the exception.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                    // Runs for every URL that did not return early above, including launches that
                    // failed, so the URL is always echoed in a toast.
                    Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public class JustifiedViewHolder extends RecyclerView.ViewHolder {
        public TextViewJustifySpecial text;

        protected JustifiedViewHolder() {
            super(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Notifies once after clearing and again after refilling. The position argument becomes
     * selectedIndex, which drives getItemViewType.
     */
    public void setItems(ContentItemList list, int position) {
        items.clear();
        notifyDataSetChanged();
        items.addAll(list);
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A flagged item is type 0 at any position. Otherwise the type is 1 at or before
        // selectedIndex and 2 after it. For example, with selectedIndex 2 and five unflagged
        // items, positions 0 to 4 give types 1, 1, 1, 2, 2.
        if (items.get(position).isFlagged())
            return 0;
        else if (position <= selectedIndex)
            return 1;
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 share the item layout and ItemViewHolder. Only type 0 inflates the header
        // layout.
        if (viewType == 0) {
            View base = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_rule_header_item, parent, false);
            return new HeaderViewHolder(base);
        } else {
            View base = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_packaging_parcel_item, parent, false);
            return new ItemViewHolder(base);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        ContentItem item = items.get(position);

        try {
            if (rawHolder instanceof ItemViewHolder) {
                ItemViewHolder holder = (ItemViewHolder) rawHolder;
                // Html.fromHtml turns the markup into styled text. Its link spans are what
                // UrlClickMovement finds on a tap.
                holder.description.setText(Html.fromHtml(item.getKeyContent()));
                // Color.parseColor throws on a malformed color string, and the catch at the end
                // then skips the rest of this binding.
                if (item.getValidColor() != null)
                    holder.description.setTextColor(Color.parseColor(item.getValidColor()));
                else
                    holder.description.setTextColor(activity.getResources().getColor(R.color.colorGray));
            }

            if (rawHolder instanceof JustifiedViewHolder) {
                JustifiedViewHolder holder = (JustifiedViewHolder) rawHolder;
                holder.text.setText(Html.fromHtml(item.getKeyContent()));
                if (item.getValidColor() != null)
                    holder.text.setTextColor(Color.parseColor(item.getValidColor()));
                else
                    holder.text.setTextColor(activity.getResources().getColor(R.color.colorGray));
            } else {
                // Header rows set only the text, so their color stays whatever the view already
                // has.
                HeaderViewHolder holder = (HeaderViewHolder) rawHolder;
                holder.text.setText(Html.fromHtml(item.getKeyContent()));
            }
        } catch (Exception e) {
        }
    }
}
