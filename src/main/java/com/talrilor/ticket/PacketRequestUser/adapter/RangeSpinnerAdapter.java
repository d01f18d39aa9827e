/*
 * Fills a spinner with weight ranges, placed after a blank first row. Each range is shown as the
 * from-label, the lower bound, the until-label, the upper bound and the kilogram label. The labels
 * are read from resources once in the constructor. getView and getDropDownView share one binder
 * that builds or reuses rows, and getCount reports one more row than the list holds.
 */
package com.talrilor.ticket.PacketRequestUser.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.shipping.model.WeightRange;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class RangeSpinnerAdapter extends ArrayAdapter<WeightRange> {

    private class SpinnerViewHolder {
        TextViewSpecialPersianNumber text;
    }

    /**
     * Resolved once, so each bind only has to concatenate.
     */
    private String fromLabel;
    private String untilLabel;
    private String kilogramLabel;
    private LayoutInflater inflater;

    public RangeSpinnerAdapter(Activity activity, List<WeightRange> items) {

        super(activity, R.layout.activity_choose_spined, R.id.caption, items);
        fromLabel = activity.getResources().getString(R.string.from);
        untilLabel = activity.getResources().getString(R.string.until);
        kilogramLabel = activity.getResources().getString(R.string.kilogram);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reuses a row's tagged holder when one is passed in. Row positions are shifted by one: for
     * ranges [r0, r1], position 1 shows r0 and position 0 stays empty.
     */
    private View bindView(View vRow, int position) {
        SpinnerViewHolder holder;
        if (vRow == null) {
            holder = new SpinnerViewHolder();
            vRow = inflater.inflate(R.layout.activity_choose_spined, null, false);
            holder.text = (TextViewSpecialPersianNumber) vRow.findViewById(R.id.caption);
            vRow.setTag(holder);

        } else {
            holder = (SpinnerViewHolder) vRow.getTag();
        }
        // Row 0 is an empty placeholder; list items start at row 1.
        if (position == 0) {
            holder.text.setText("");
        } else {
            WeightRange weight = getItem(position - 1);
            // Each part sits in its own span with spaces around the numbers, so labels and numbers
            // stay apart. Html.fromHtml turns the markup into text instead of showing the tags.
            holder.text.setText(Html.fromHtml("<span>" + fromLabel + "</span><span> "+
                    weight.getFromWeight() + " </span><span>" + untilLabel + "</span><span> " +
                    weight.getToWeight() + " </span><span>" + kilogramLabel + "</span>"));
        }
        return vRow;

    }

    public View getDropDownView(int position, View vRow, ViewGroup parent) {
        return bindView(vRow, position);
    }

    @NonNull
    @Override
    public View getView(int position, View vRow, @NonNull ViewGroup parent) {
        return bindView(vRow, position);
    }

    @Override
    public int getCount() {
        // The extra count covers the blank placeholder at position 0; without it the last range
        // would never appear.
        return super.getCount() + 1;
    }
}
