/*
 * Shows a list of Province objects, putting each one's name into the caption view of a shared row
 * layout. The closed spinner and the drop-down rows both go through getItemView. It inflates a row
 * only when no recycled view is supplied, and otherwise reuses the holder kept in the view's tag.
 * replaceItems swaps the whole data set.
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
import app.ticket.province.Province;

import java.util.List;

public class ChooseItemAdapter extends ArrayAdapter<Province> {

    private LayoutInflater inflater;


    public ChooseItemAdapter(Activity activity, List<Province> cities) {
        super(activity, R.layout.activity_choose_spined, R.id.caption, cities);

        // Kept so that getItemView can inflate rows without fetching the service on every call.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void replaceItems(List<Province> adapter){

        // Clearing and notifying before adding means observers see the empty list before the new
        // provinces arrive.
        clear();
        notifyDataSetChanged();
        addAll(adapter);
        notifyDataSetChanged();
    }


    private View getItemView(View convertView, final int position) {
        View view;
        final ChooseItemAdapter.ChooseItemHolder holder;

        Province item = getItem(position);

        if (convertView == null) {
            holder = new ChooseItemAdapter.ChooseItemHolder();
            // Inflating with a null parent means the layout parameters of the row root are not
            // applied.
            view = inflater.inflate(R.layout.activity_choose_spined, null, false);
            holder.label = view.findViewById(R.id.caption);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChooseItemAdapter.ChooseItemHolder) view.getTag();
        }


        // A recycled view keeps its holder, so only the label text has to be reset for the current
        // position.
        holder.label.setText(item.getName());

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


    private class ChooseItemHolder {
        TextViewSpecialPersianNumber label;

    }
}
