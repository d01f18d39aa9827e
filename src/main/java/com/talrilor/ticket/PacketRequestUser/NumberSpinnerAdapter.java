/*
 * Spinner adapter for quantity strings that shows each entry in the caption of a shared row
 * layout, for both the collapsed spinner and its drop-down. Rows are built once and then recycled
 * through a holder kept in the view tag, so getItemView only fills in the label for the given
 * position. In this document PacketRequestAdapter's view holder supplies it with padded numbers.
 */
package com.talrilor.ticket.PacketRequestUser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.ArrayList;

public class NumberSpinnerAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    public NumberSpinnerAdapter(Context context, ArrayList<String> countNumbers) {
        super(context, R.layout.activity_choose_spined, R.id.caption, countNumbers);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private View getItemView(View convertView, final int position) {

        View view;

        final NumberItemHolder holder;

        // Read before the branch, so the same text is applied to fresh rows and to reused rows.
        String item = getItem(position);

        if (convertView == null) {

            holder = new NumberItemHolder();

            // A null parent means the layout parameters of the row root are not applied.
            view = inflater.inflate(R.layout.activity_choose_spined, null, false);
            holder.label = (TextViewSpecialPersianNumber) view.findViewById(R.id.caption);
            view.setTag(holder);

        } else {

            view = convertView;
            holder = (NumberItemHolder) view.getTag();

        }
        holder.label.setText(item);

        return view;
    }

    @Override
    public View getDropDownView(final int position, View convertView,
                                ViewGroup parent) {
        return getItemView(convertView, position);
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {

        return getItemView(convertView, position);
    }


    private class NumberItemHolder {
        TextViewSpecialPersianNumber label;


    }
}
