/*
 * Displays plain strings in a spinner, putting each string into the caption view of a shared row
 * layout for both the closed view and the drop-down list. getItemView inflates a row and caches
 * its label in a holder set as the view tag only when no recycled view is given. A recycled view
 * is reused and only relabeled.
 */
package com.talrilor.ticket.PacketDestination.AddEdit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class SpinnerStringAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;


    public SpinnerStringAdapter(Activity activity, List<String> cities) {
        super(activity, R.layout.activity_choose_spined, R.id.caption, cities);

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    private View getItemView(View convertView, final int position) {
        View view;
        final SpinnerStringAdapter.SpinnerItemHolder holder;


        if (convertView == null) {
            holder = new SpinnerStringAdapter.SpinnerItemHolder();
            // Inflating with a null parent means the layout parameters of the row root are not
            // applied.
            view = inflater.inflate(R.layout.activity_choose_spined, null, false);
            holder.label = view.findViewById(R.id.caption);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SpinnerStringAdapter.SpinnerItemHolder) view.getTag();
        }

        // Set after the new-or-recycled branch, so a reused row always shows the string at the
        // current position.
        String city = getItem(position);
        holder.label.setText(city);

        return view;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        return getItemView(convertView, position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        return getItemView(convertView, position);
    }


    private class SpinnerItemHolder {
        TextViewSpecialPersianNumber label;

    }
}
