/*
 * Binds a ParcelList of Box entries to RecyclerView rows that show a parcel's image, price,
 * declared value, size, weight range, content type and a quantity spinner. The owning
 * PacketRequestUserActivity supplies lookup lists for content types, weight ranges and package
 * kinds. Each Box indexes into these lists by its content, weight and package index. Row events go
 * outward through ItemActionListener: quantity picks made by the user, remove clicks and edit
 * clicks, each carrying the position stored on the holder at the last bind. Callers push new state
 * back with updateItem or replaceItems.
 */
package com.talrilor.ticket.PacketRequestUser;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import app.shipping.model.ContentItem;
import app.shipping.model.ParcelPackage;
import app.shipping.model.WeightRange;
import app.db.box.Box;
import app.db.box.ParcelList;
import app.prefs.PrefsHelper;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PacketRequestAdapter extends RecyclerView.Adapter<PacketRequestAdapter.PacketItemViewHolder> {


    /**
     * Public, and changed in place by updateItem and replaceItems; getItemCount reports its size.
     */
    public ParcelList items;
    public ItemActionListener listener;

    public PacketRequestUserActivity activity;
    /**
     * Looked up by Box.getContentIndex; an entry whose id is 0 makes the row show the box's own
     * description instead of the entry title.
     */
    private List<ContentItem> destinations;
    /**
     * Looked up by Box.getWeightIndex to print the from/until kilogram range.
     */
    private List<WeightRange> origins;
    /**
     * Looked up by Box.getPackageIndex for the package image, title and packageType.
     */
    private List<ParcelPackage> services;
    private String fromText;
    private String untilText;
    private String kilogramText;
    private String currency;
    /**
     * Upper bound of each holder's quantity spinner, which lists 1 through this value.
     */
    private int maxQuantity;

    private AssetImageLoader controller;
    private String imageBaseUrl;

    /**
     * Reads the lookup lists and localized words from the activity once. The currency is read from
     * preferences under "keyCurrency" and is reused for every row.
     */
    public PacketRequestAdapter(PacketRequestUserActivity activity, ItemActionListener listener, int maxQuantity) {

        this.controller = AppController.getInstance().getImageLoader();
        this.listener = listener;
        this.activity = activity;
        items = new ParcelList();
        destinations = activity.getTypes();
        origins = activity.getWeights();
        services = activity.getPackets();
        fromText = activity.getResources().getString(R.string.from);
        untilText = activity.getResources().getString(R.string.until);
        kilogramText = activity.getResources().getString(R.string.kilogram);
        PrefsHelper ph = new PrefsHelper();
        currency = ph.getString(activity, "keyCurrency");
        imageBaseUrl = activity.getResources().getString(R.string.uriImagesMain);
        this.maxQuantity = maxQuantity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Writes the quantity and price into the Box at this adapter index and redraws only that row.
     */
    public void updateItem(int position , int quantity , String price){

        items.get(position).setCount(quantity);
        items.get(position).setPrice(price);
        notifyItemChanged(position);
    }

    public void replaceItems(ParcelList adapter) {

        // Observers are told about the empty list first, and then about the refilled one.
        items.clear();
        notifyDataSetChanged();
        items.addAll(adapter);
        notifyDataSetChanged();
    }


    @Override
    public PacketRequestAdapter.PacketItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching it, so the row gets RecyclerView layout
        // params while RecyclerView does the attaching.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_packet_request_item, parent, false);
        final PacketItemViewHolder holder = new PacketItemViewHolder(v);

        return holder;
    }


    @Override

    public void onBindViewHolder(final PacketItemViewHolder holder, final int position) {
        try {
            final Box item = items.get(position);
            holder.packetId = item.getId();
            // Stored so that listener callbacks from this holder report the position of the last
            // bind.
            holder.position = position;
            // Reset to the default icon first, so a reused holder doesn't keep showing the
            // previous item's image while the remote one loads.
            holder.imageView.setImageResource(R.drawable.ic_packet_act);
            // The tag marks which Box the holder currently shows; the image callbacks compare
            // against it.
            holder.imageView.setTag(item);
            // The spinner index is zero-based while the count starts at 1, so a count of 3 selects
            // index 2, the entry showing 3. Unless a touch is pending, spinnerTouched is false
            // here, so this selection is not reported back.
            holder.spinner.setSelection(item.getCount() - 1);
            // The price goes through toString and Double.parseDouble before formatThousands groups
            // its digits.
            holder.price.setText(activity.formatThousands(Double.parseDouble(item.getPriceValue().toString())));
            holder.priceCurrency.setText(currency);
            if(item.isBreaking()){
                holder.breakingLabel.setVisibility(View.VISIBLE);
            }else  {
                holder.breakingLabel.setVisibility(View.GONE);
            }
            // Rows with content type "0" (compared case-insensitively) have no weight or content
            // details. Both layouts are hidden, the hint is cleared, and the image comes from the
            // package entry instead of the content entry.
            if (item.getContentType().equalsIgnoreCase("0")) {
                holder.weightLayout.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.hint.setText("");

                if (services.get(item.getPackageIndex()).getGreenImageUrl() != null)
                    controller.get(imageBaseUrl + services.get(item.getPackageIndex()).getGreenImageUrl(), new ImageLoader.ImageListener() {

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                            // Volley can call back with a null bitmap before the download
                            // finishes. That call is skipped, and so is a late reply for a holder
                            // that has since been rebound to another Box.
                            if (response.getBitmap() != null && holder.imageView.getTag() == item)
                                holder.imageView.setImageBitmap(response.getBitmap());

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            } else {

                holder.weightLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                // With weights 1 and 5, the text reads the from word, 1, the until word, 5, then
                // the kilogram word. The spans add no styling.
                holder.weight.setText(Html.fromHtml("<span>" + fromText + "</span>"
                        + "<span> " + origins.get(item.getWeightIndex()).getFromWeight() + " </span>"
                        + "<span>" + untilText + "</span>"
                        + "<span> " + origins.get(item.getWeightIndex()).getToWeight() + " </span>"
                        + "<span>" + kilogramText + "</span>"));

                holder.hint.setText(destinations.get(item.getContentIndex()).getComment());
                // A content entry with id 0 takes the Box's free-text description as its type
                // label.
                if (destinations.get(item.getContentIndex()).getId() == 0)
                    holder.type.setText(item.getDescription());
                else
                    holder.type.setText(destinations.get(item.getContentIndex()).getTitle());


                if (destinations.get(item.getContentIndex()).getGreenImageUrl() != null)
                    controller.get(imageBaseUrl + destinations.get(item.getContentIndex()).getGreenImageUrl(), new ImageLoader.ImageListener() {

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                            // The same null and tag-identity guard as for package images keeps
                            // stale bitmaps out of rebound holders.
                            if (response.getBitmap() != null && holder.imageView.getTag() == item)
                                holder.imageView.setImageBitmap(response.getBitmap());

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });


            }

            // The declared value is parsed from its string, grouped by formatThousands and
            // followed by the currency.
            holder.valve.setText(Html.fromHtml("<span> " + activity.formatThousands(Double.parseDouble(item.getValue())) + " </span>" + "<span>" + currency + "</span>"));
            // Package type "2" shows the box's own width * height * length; any other package type
            // shows the package title.
            if (services.get(item.getPackageIndex()).getPackageType().equalsIgnoreCase("2"))
                holder.size.setText(Html.fromHtml("<span>" + item.getWidth() + "</span> * " +
                        "<span>" + item.getHeight() + "</span> * " +
                        "<span>" + item.getLength() + "</span>"));
            else

                holder.size.setText(services.get(item.getPackageIndex()).getTitle());

        } catch (Exception ex) {

        }

    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    /**
     * Inner, non-static class: it reads the enclosing adapter's maxQuantity, activity and listener
     * when it is built and when events fire.
     */
    public class PacketItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ImageView imageView;
        public TextViewFontIcon editButton;
        public TextViewSpecialPersianNumber priceCurrency;
        public com.talrilor.ticket.PacketRequestUser.NumberSpinnerAdapter spinnerAdapter;
        // set on touch so that only selections made by the user are reported
        public boolean spinnerTouched = false;
        public RelativeLayout contentLayout;
        public RelativeLayout weightLayout;


        public TextViewSpecialPersianNumber hint;
        public TextViewSpecialPersianNumber price;
        public TextViewSpecialPersianNumber type;
        public TextViewSpecialPersianNumber weight;
        public TextViewSpecialPersianNumber size;
        public TextViewSpecialPersianNumber valve;
        public Spinner spinner;
        public TextViewSpecial removeButton;
        public TextViewSpecial breakingLabel;
        public RelativeLayout mainView;
        /**
         * Set on each bind and passed to every listener callback.
         */
        public int position;
        public String packetId;

        public PacketItemViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            editButton = itemView.findViewById(R.id.edit);
            priceCurrency = itemView.findViewById(R.id.priceCu);
            hint = itemView.findViewById(R.id.hint);
            price = itemView.findViewById(R.id.price);
            type = itemView.findViewById(R.id.type);
            weight = itemView.findViewById(R.id.weight);
            size = itemView.findViewById(R.id.size);
            valve = itemView.findViewById(R.id.valve);
            spinner = itemView.findViewById(R.id.spinner);
            removeButton = itemView.findViewById(R.id.remove);
            breakingLabel = itemView.findViewById(R.id.breaking);
            contentLayout = itemView.findViewById(R.id.contentLayout);
            weightLayout = itemView.findViewById(R.id.weightLayout);
            mainView = itemView.findViewById(R.id.mainView);
            // Entries run from 1 to maxQuantity, padded with five spaces on each side. With
            // maxQuantity 3 the spinner shows 1, 2 and 3; a value below 1 leaves it empty.
            List<String> countNumbers = new ArrayList<>();
            for (int i = 1; i <= maxQuantity ; i++)
                countNumbers.add("     " + String.valueOf(i) + "     ");
            spinnerAdapter = new com.talrilor.ticket.PacketRequestUser.NumberSpinnerAdapter(activity, (ArrayList<String>) countNumbers);
            spinner.setAdapter(spinnerAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {

                    try {

                        // Only touch-driven selections pass. The flag is cleared after reporting,
                        // so a later setSelection from onBindViewHolder stays silent.
                        if (spinnerTouched) {

                            // Converts the spinner index to a quantity, so index 0 reports 1. The
                            // holder's stored row position is passed, not the spinner index
                            // parameter of the same name.
                            listener.onQuantitySelected(packetId, PacketItemViewHolder.this.position, position + 1);
                            spinnerTouched = false;
                        }
                    } catch (Exception ex) {

                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            spinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PacketItemViewHolder.this.spinnerTouched = true;

                    // Returning false leaves the touch unconsumed, so the spinner still opens
                    // normally.
                    return false;
                }
            });

            removeButton.setOnClickListener(this);
            mainView.setOnClickListener(this);
            editButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // Only the remove button maps to onRemove; clicks on the edit button and on the whole
            // row both go to onEdit.
            if (view.getId() == R.id.remove)
                listener.onRemove(position);
            else
                listener.onEdit(position);
        }

    }

    /**
     * Callbacks receive the row position recorded at the last bind. onQuantitySelected also gets
     * the Box id and the 1-based quantity.
     */
    public interface ItemActionListener {

        public void onQuantitySelected(String packetId, int position, int number);

        public void onRemove(int position);

        public void onEdit(int position);

    }
}
