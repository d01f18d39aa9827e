/*
 * Binds help content items into list rows: an HTML title, colored by the item when it gives a
 * color, an HTML description, and an image fetched by URL. Images come through the shared image
 * loader. setItems replaces the items as a whole. Rows are recycled while images are still
 * loading, so each ImageView is tagged with its item. A bitmap is applied only if the tag still
 * matches when it arrives.
 */
package com.talrilor.ticket.Help;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import b.d.a.b.content.ContentItem;
import b.d.a.b.content.ContentItemList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;
import com.android.volley.toolbox.ImageLoader;

public class HelpItemAdapter extends RecyclerView.Adapter<HelpItemAdapter.ViewHolder> {

    private Context context;
    private ContentItemList items;
    private AssetImageLoader imageLoader;

    public HelpItemAdapter(Context context) {this.context = context;
        items = new ContentItemList();
        // A single loader obtained from AppController, rather than one created per adapter.
        imageLoader =AppController.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContentItem item = items.get(position);
        final ViewHolder h = holder;
        try {
            h.title.setText(Html.fromHtml(item.getKeyContent()));
            // Color.parseColor throws on a malformed string, and the catch below then skips the
            // rest of this row's binding.
            if(item.getValidColor()!=null)
                h.title.setTextColor(Color.parseColor(item.getValidColor()));
            else
                h.title.setTextColor(context.getResources().getColor(R.color.colorBlue));
            h.description.setText(Html.fromHtml(item.getKeyValue()));

            // Clears any bitmap left over from the item this recycled row showed before.
            h.image.setImageBitmap(null);
            // The tag records which item the row now belongs to, and both callbacks compare
            // against it by reference.
            h.image.setTag(item);
            imageLoader.get(item.getImgUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // For example, a row is bound to item A, then rebound to item B before A's
                    // image arrives. A's callback sees tag B and leaves the row alone.
                    if (h.image.getTag() == item)
                        h.image.setImageBitmap(null);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may call this right away with isImmediate true, giving the cached
                    // bitmap or null, and again when the download finishes.
                    if (h.image.getTag() == item)
                        h.image.setImageBitmap(response.getBitmap());
                }
            });
        }catch (Exception e){
        }
    }

    @Override
    public HelpItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_help_item, parent, false);

        return new ViewHolder(itemView);
    }

    public void setItems(ContentItemList items) {
        // Clears and refills the adapter's own list instead of keeping a reference to the caller's
        // list.
        this.items.clear();
        notifyDataSetChanged();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public com.talrilor.ticket.View.TextViewSpecial title;
        public com.talrilor.ticket.View.TextViewSpecial description;


        public ViewHolder(View view) {
            super(view);

            title =(com.talrilor.ticket.View.TextViewSpecial) view.findViewById(R.id.caption);
            description =(com.talrilor.ticket.View.TextViewSpecial) view.findViewById(R.id.description);
            image =(ImageView) view.findViewById(R.id.image);
        }
    }
}
