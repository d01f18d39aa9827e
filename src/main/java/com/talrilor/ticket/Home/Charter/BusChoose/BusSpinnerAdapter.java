/*
 * Spinner adapter over a list of strings that builds both the closed row and the drop-down rows
 * from one inflated layout. Both getView and getDropDownView delegate to itemView, which reuses a
 * recycled row's holder instead of looking its caption up again. updateItems replaces the whole
 * list in place, so the spinner keeps the same adapter.
 */
package com.talrilor.ticket.Home.Charter.BusChoose;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class BusSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * The constructor's super call has already set the context by the time field initializers run,
     * so getContext() is usable here.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    private View itemView(View convertView, int i) {
        String item = getItem(i);
        ViewHolder holder;
        View view;
        // A fresh row is inflated and its holder stored as the tag; a recycled row already carries
        // one.
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.activity_bus_choose_charter_spined, null, false);
            holder.captionView = (TextViewSpecialPersianNumber) view.findViewById(R.id.caption);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The text is set on every call because a recycled row still shows whatever item it held
        // before.
        holder.captionView.setText(item);

        return view;
    }

    public BusSpinnerAdapter(Activity activity, List<String> types) {
        super(activity, R.layout.activity_bus_choose_charter_spined, R.id.caption, types);
    }

    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        return itemView(convertView, i);
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return itemView(convertView, i);
    }

    /**
     * Clears and then adds the new items, notifying after each step, so an empty list leaves the
     * spinner with no entries.
     */
    public void updateItems(List<String> items) {
        super.clear();
        super.notifyDataSetChanged();
        super.addAll(items);
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextViewSpecialPersianNumber captionView;

        private ViewHolder() {
        }
    }
}
