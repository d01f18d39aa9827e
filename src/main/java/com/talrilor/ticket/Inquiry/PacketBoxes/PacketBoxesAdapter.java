/*
 * Shows each ParcelInfo as one row whose single caption is HTML built from count, type, package
 * name and weight range. Labels are read once in the constructor, and setBoxes replaces the row
 * data.
 */
package com.talrilor.ticket.Inquiry.PacketBoxes;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ticket.order.ParcelInfo;
import com.bazargah.app.android.R;
import com.talrilor.ticket.Inquiry.InquiryActivity;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.ArrayList;
import java.util.List;

public class PacketBoxesAdapter extends RecyclerView.Adapter<PacketBoxesAdapter.PacketBoxViewHolder> {

	/**
	 * Public, and filled by setBoxes. getItemCount and binding read it by position.
	 */
	public List<ParcelInfo> boxes = new ArrayList<ParcelInfo>();

	public class PacketBoxViewHolder extends RecyclerView.ViewHolder {
		public TextViewSpecialPersianNumber captionView;

		public PacketBoxViewHolder(View view) {
			super(view);
			captionView = (TextViewSpecialPersianNumber) view.findViewById(R.id.caption);
		}
	}

	private String untilLabel;
	private String kilogramLabel;
	private String boxTypeCaptionLabel;
	private String boxTypeCaptionBoxLabel;
	private String boxWeightLabel;

	/**
	 * Only resources are read from the activity, which is not kept.
	 */
	public PacketBoxesAdapter(InquiryActivity activity) {
		untilLabel = activity.getResources().getString(R.string.until);
		kilogramLabel = activity.getResources()
				.getString(R.string.kilogram);
		boxTypeCaptionLabel =  activity
				.getResources()
				.getString(R.string.stringInquiryPageBoxTypeCaption);
		boxTypeCaptionBoxLabel =  activity
				.getResources()
				.getString(R.string.stringInquiryPageBoxTypeCaptionBox);
		boxWeightLabel =  activity
				.getResources()
				.getString(R.string.stringInquiryPageBoxWeight);
	}

	@Override
	public int getItemCount() {
		return boxes.size();
	}

	@Override
	public void onBindViewHolder(final PacketBoxViewHolder viewHolder, final int position) {
		try {

			ParcelInfo item = boxes.get(position);

            // The full caption runs: count, type label, title, box label, package name, weight
            // label, lower weight, until label, upper weight, kilogram label. Weights 5 and 10
            // read "5 until 10 kilogram" between the labels.
            viewHolder.captionView.setText(Html.fromHtml("<span>"+item.getCountParcel()+"</span>"
                    + " <span>"+boxTypeCaptionLabel+"</span> "
                    + " <span>"+item.getTitle()+"</span>"
                    + " <span>"+boxTypeCaptionBoxLabel+"</span> "
                    + " <span>"+(item.getPackageName())+"</span>"
                    + " <span>"+boxWeightLabel+" </span>"
                    + " <span>"+(item.getWeightFrom())+"</span>"
                    + " <span>"+untilLabel+" </span>"
                    + " <span>"+(item.getWeightTo())+"</span>"
                    + " <span>"+kilogramLabel+" </span> "));


            // When both weight bounds are the string "0", the caption is rebuilt without the
            // weight part, so a 0-to-0 range is not shown.
            if (item.getWeightFrom().equalsIgnoreCase("0") && item.getWeightTo().equalsIgnoreCase("0"))
			{
				viewHolder.captionView.setText(Html.fromHtml("<span>" + (item.getCountParcel()) + "</span>"
						+ " <span>" + boxTypeCaptionLabel + "</span> " + " <span>" + item.getTitle() + "</span>" + " <span>" + boxTypeCaptionBoxLabel + "</span> "
						+ " <span>" + (item.getPackageName()) + "</span>"));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clears and refills the same list, notifying RecyclerView after each step.
	 */
	public void setBoxes(List<ParcelInfo> containers) {
		boxes.clear();
		notifyDataSetChanged();
		boxes.addAll(containers);
		notifyDataSetChanged();
	}

	/**
	 * Each position gets its own view type, so RecyclerView only reuses a holder for a row at the
	 * same position.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public PacketBoxViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.activity_inquiry_packet_boxes_item, parent, false);
		PacketBoxViewHolder viewHolder = new PacketBoxViewHolder(view);
		return viewHolder;
	}

}
