/*
 * Adapts a list of Province items for a spinner, showing each item's name in one caption view of a
 * single row layout that serves both the closed spinner and its drop-down list. Rows are recycled
 * through a holder kept in the row's tag, and replaceItems swaps the whole list on the same
 * adapter instance.
 */
package com.talrilor.ticket.PacketDestination.AddEdit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.ticket.province.Province;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class CitySpinnerAdapter extends ArrayAdapter<Province> {
    private LayoutInflater inflater;

    public CitySpinnerAdapter(Activity context, List<Province> objects) {
        super(context, R.layout.activity_choose_spined, R.id.caption, objects);

        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Shared by getView and getDropDownView: a null row means nothing to recycle, so a row is
     * inflated and tagged with a holder, making findViewById run once per row; a recycled row
     * reuses the holder from its tag.
     */
    private View bindView(View row, int position) {
        ViewHolder holder;
        Province item = getItem(position);

        if (row == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.activity_choose_spined, null, false);

            holder.captionView = row.findViewById(R.id.caption);

            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();

        holder.captionView.setText(item.getName());

        return row;
    }

    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {
        return bindView(row, position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        return bindView(row, position);
    }

    private class ViewHolder {
        TextViewSpecialPersianNumber captionView;
    }

    /**
     * Clears, then adds the new items, notifying after each step, so a spinner already bound to
     * this adapter shows the new list without a new adapter.
     */
    public void replaceItems(List<Province> items) {
        clear();
        notifyDataSetChanged();

        addAll(items);
        notifyDataSetChanged();
    }

}
