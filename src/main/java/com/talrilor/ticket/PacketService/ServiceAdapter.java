/*
 * Shows a list of courier service offers as cards, one per CompanyInfo: route, company and vehicle
 * type, a logo fetched through the app's shared image loader, package and insurance flags, courier
 * status and a service message. Callers fill it through setItems, and tapping a card hands that
 * card's CompanyInfo to the ServiceSelectListener. Views are recycled, so each bind first resets
 * the logo and tags the image view with its item; the asynchronous image callbacks compare that
 * tag before drawing, which keeps a slow response from landing on a row that now shows another
 * company.
 */
package com.talrilor.ticket.PacketService;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import app.courier.model.CompanyInfo;
import app.courier.model.CompanyList;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.packages.contorller.AppController;
import com.talrilor.ticket.packages.contorller.AssetImageLoader;
import com.android.volley.toolbox.ImageLoader;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
    /**
     * Created once in the constructor and only cleared and refilled afterwards, so the adapter
     * keeps its own list rather than the caller's.
     */
    private CompanyList items;
    private Context context;
    private AssetImageLoader imageLoader;
    private ServiceSelectListener listener;
    /**
     * Read from resources once in the constructor so binding does not repeat the lookups for every
     * row.
     */
    private String packageYesText, packageNoText, insuranceYesText, insuranceNoText, imageBaseUrl;

    public ServiceAdapter(Context context, ServiceSelectListener listener) {
        this.context = context;
        // Shared loader from the AppController singleton, so logo requests from all rows go
        // through the same instance.
        this.imageLoader = AppController.getInstance().getImageLoader();

        this.listener = listener;
        this.items = new CompanyList();

        this.packageYesText = context.getResources().getString(R.string.stringServicePackageYes);
        this.packageNoText = context.getResources().getString(R.string.stringServicePackageNo);
        this.insuranceYesText = context.getResources().getString(R.string.stringServiceInsuranceYes);
        this.insuranceNoText = context.getResources().getString(R.string.stringServiceInsuranceNo);
        String to = context.getResources().getString(R.string.to);
        this.imageBaseUrl = context.getResources().getString(R.string.uriImagesMain);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(CompanyList items) {
        // Entries from the given list are added into the adapter's own list, so the caller's list
        // object is not kept.
        this.items.clear();
        this.notifyDataSetChanged();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, int position) {
        // Any exception while binding is caught and ignored, which can leave the row only partly
        // updated.
        try {
            final CompanyInfo item = items.get(position);

            // Clearing the bitmap and tagging the view with this item must happen before the image
            // request, since the callbacks use the tag to tell whether the view still belongs to
            // this item.
            holder.companyIcon.setImageBitmap(null);
            holder.companyIcon.setTag(item);
            holder.courierText.setText("");

            // Html.fromHtml renders the spans, producing text such as "Origin - Destination".
            holder.fromText.setText(Html.fromHtml("<span>" + item.getOriginCityName() + "</span> - <span>" + item.getDestCityName() + "</span>"));
            holder.companyName.setText(Html.fromHtml("<span>" + item.getCompanyName() + "</span> (<span>" + item.getVehicleTypeName() + "</span>)"));

            // Used only when the item has no logo path.
            String defaultImage = imageBaseUrl + "img/دیگر شرکت ها.png";

            if (item.getLogo() != null && !item.getLogo().isEmpty()) {
                // The logo path is appended to the base image URL from resources.
                this.imageLoader.get(imageBaseUrl + item.getLogo(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can call onResponse at once with a null bitmap when
                        // the image is not cached, so null is skipped; the tag check drops the
                        // image if the holder was rebound to another item meanwhile.
                        if (response.getBitmap() != null && holder.companyIcon.getTag() == item) {
                            holder.companyIcon.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            } else {
                this.imageLoader.get(defaultImage, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the default image is cleared only if the view still shows
                        // this item.
                        if (holder.companyIcon.getTag() == item) {
                            holder.companyIcon.setImageBitmap(null);
                        }
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Here a null bitmap from the immediate callback is also set, which leaves
                        // the view blank until the real response arrives.
                        if (holder.companyIcon.getTag() == item) {
                            holder.companyIcon.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            }

            // Stored so the click handler knows which item this card shows.
            holder.position = position;
            // Blue text and icon mark a service that offers packaging, gray one that does not;
            // insurance below follows the same scheme.
            if (item.hasPackage()) {
                holder.packageStatus.setText(packageYesText);
                holder.packageStatus.setTextColor(context.getResources().getColor(R.color.colorBlue));
                holder.packageIcon.setTextColor(context.getResources().getColor(R.color.colorBlue));
            } else {
                holder.packageStatus.setText(packageNoText);
                holder.packageStatus.setTextColor(context.getResources().getColor(R.color.colorGray));
                holder.packageIcon.setTextColor(context.getResources().getColor(R.color.colorGray));
            }

            if (item.hasInsurance()) {
                holder.insuranceStatus.setText(insuranceYesText);
                holder.insuranceStatus.setTextColor(context.getResources().getColor(R.color.colorBlue));
                holder.insuranceIcon.setTextColor(context.getResources().getColor(R.color.colorBlue));
            } else {
                holder.insuranceStatus.setText(insuranceNoText);
                holder.insuranceStatus.setTextColor(context.getResources().getColor(R.color.colorGray));
                holder.insuranceIcon.setTextColor(context.getResources().getColor(R.color.colorGray));
            }

            // A null or empty courier status hides the courier text.
            if (item.getCourierStatus() == null || item.getCourierStatus().isEmpty()) {
                holder.courierText.setVisibility(View.GONE);
            } else {
                holder.courierText.setVisibility(View.VISIBLE);

            }

            // Set even when the view is hidden, so a recycled row does not keep the previous
            // company's status text.
            holder.courierText.setText(item.getCourierStatus());

            holder.companyServiceMessage.setText(item.getServiceMessage());

            // The message block is shown only when the message is non-null and non-empty.
            if (item.getServiceMessage() != null && !item.getServiceMessage().isEmpty()) {
                holder.messageLayout.setVisibility(View.VISIBLE);
            } else {
                holder.messageLayout.setVisibility(View.GONE);
            }

        } catch (Exception ex) {

        }


    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_packet_services_item, parent, false);
        return new ServiceViewHolder(v);
    }

    /**
     * Holds the card's views; only the card view, not the whole item, reacts to taps.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        TextViewSpecial companyName;
        TextViewSpecial courierText, fromText;
        TextViewSpecial insuranceStatus, packageStatus, companyServiceMessage;
        TextViewFontIcon insuranceIcon, packageIcon;
        CardView cardView;
        ImageView companyIcon;
        View messageLayout;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            messageLayout = itemView.findViewById(R.id.CompanyServiceMessageLayout);
            itemView.findViewById(R.id.courierView);
            companyServiceMessage = (TextViewSpecial) itemView.findViewById(R.id.CompanyServiceMessage);
            courierText = (TextViewSpecial) itemView.findViewById(R.id.courier);

            companyName = (TextViewSpecial) itemView.findViewById(R.id.CompanyName);
            insuranceStatus = (TextViewSpecial) itemView.findViewById(R.id.bime);
            packageStatus = (TextViewSpecial) itemView.findViewById(R.id.pocket);
            insuranceIcon = (TextViewFontIcon) itemView.findViewById(R.id.bimeIcon);
            packageIcon = (TextViewFontIcon) itemView.findViewById(R.id.pocketIcon);

            companyIcon = (ImageView) itemView.findViewById(R.id.companyIcon);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            fromText = (TextViewSpecial) itemView.findViewById(R.id.from);

            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the position from the most recent bind to fetch the tapped item.
            listener.onServiceSelected(items.get(position));
        }
    }
}
