/*
 * Fills a spinner with ContentItem titles, placed after a blank first row. The closed view and the
 * drop-down rows both go through one binder, which reuses a row's tagged holder. getCount adds one
 * row, so list index i appears at row i + 1.
 */
package com.talrilor.ticket.PacketRequestUser.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.shipping.model.ContentItem;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class ChooseSpinnerAdapter extends ArrayAdapter<ContentItem> {

    /**
     * Stored as the row's tag, so a recycled row skips the findViewById lookup.
     */
    private class SpinnerViewHolder {
        TextViewSpecialPersianNumber caption;
    }

    private LayoutInflater inflater;

    public ChooseSpinnerAdapter(Activity activity, List<ContentItem> items) {

        super(activity, R.layout.activity_choose_spined, R.id.caption, items);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a new row only when no reusable view is passed in; otherwise it takes the holder
     * from the tag. For example, with items [A, B], position 0 shows empty text and position 2
     * shows B through getItem(1).
     */
    private View bindView(View vRow, int position) {
        SpinnerViewHolder holder;
        if (vRow == null) {
            holder = new SpinnerViewHolder();
            vRow = inflater.inflate(R.layout.activity_choose_spined, null, false);
            holder.caption = (TextViewSpecialPersianNumber) vRow.findViewById(R.id.caption);
            vRow.setTag(holder);

        } else {
            holder = (SpinnerViewHolder) vRow.getTag();
        }
        // Row 0 is an empty placeholder; list items start at row 1.
        if (position == 0) {
            holder.caption.setText("");
        } else {
            ContentItem item = getItem(position - 1);
            holder.caption.setText(item.getTitle());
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
        // One more than the list size, to make room for the blank row 0; without it the last item
        // would never be reachable. For example, 3 items report 4 rows.
        return super.getCount() + 1;
    }
}
