/*
 * Shows a fixed array of strings as right-to-left radio rows in which at most one row is checked.
 * selectedPosition holds the checked index, and its starting value -1 matches no row, so none is
 * checked.
 */
package com.talrilor.ticket.Inquiry.InWay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.bazargah.app.android.R;

public class SingleChoiceAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;

    private int selectedPosition = -1;

    public SingleChoiceAdapter(Context context, String[] data) {
        super(context, R.layout.activity_radio_rtl_item, data);
        inflater = LayoutInflater.from(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // notifyDataSetChanged redraws the rows so the old check clears and the new one appears.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; with a null root the
        // layout's own params are not applied.
        View view = inflater.inflate(R.layout.activity_radio_rtl_item, null, false);
        CheckedTextView text = (CheckedTextView) view.findViewById(R.id.text);
        text.setText(getItem(position));

        if (selectedPosition == position) {
            text.setChecked(true);
        } else {
            text.setChecked(false);
        }

        return view;
    }
}
