/*
 * Shows terminal entries, held as Province objects, in the terminal spinner by writing each
 * getName() into the row's caption. Rows are recycled through a holder in the view tag.
 * replaceItems lets the activity swap the terminal list after each city change without setting a
 * new adapter.
 */
package com.talrilor.ticket.PacketSource.AddEdit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.shipping.model.Province;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class TerminalAdapter extends ArrayAdapter<Province>
{

    /**
     * Field initializers run after super() has stored the context, so getContext() already works
     * here.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    public TerminalAdapter(Activity context, List<Province> data)
    {
        super(context, R.layout.activity_choose_spined, R.id.caption, data);
    }


    /**
     * Inflates a row only when no recycled view is given. Otherwise the holder from the tag
     * supplies the caption, so findViewById runs once per row.
     */
    private View bindView(View view, int i)
    {
        Province terminal = getItem(i);
        TerminalViewHolder holder;
        if (view == null)
        {
            holder = new TerminalViewHolder();
            view = inflater.inflate(R.layout.activity_choose_spined, null, false);
            holder.captionView = (TextViewSpecialPersianNumber) view.findViewById(R.id.caption);
            view.setTag(holder);
        }
        else
        {
            holder = (TerminalViewHolder) view.getTag();
        }
        holder.captionView.setText(terminal.getName());
        return view;
    }


    /**
     * Replaces the contents in place so the spinner keeps this adapter.
     */
    public void replaceItems(List<Province> terminals)
    {
        // The argument must not be the adapter's own backing list. ArrayAdapter keeps the list it
        // was constructed with and clear() empties it, so addAll would then copy nothing.
        clear();
        notifyDataSetChanged();
        addAll(terminals);
        notifyDataSetChanged();
    }


    @Override
    public View getDropDownView(int i, View view, ViewGroup parent)
    {
        return bindView(view, i);
    }


    @Override
    public View getView(int i, View view, ViewGroup parent)
    {
        return bindView(view, i);
    }


    private class TerminalViewHolder
    {

        TextViewSpecialPersianNumber captionView;

    }


}
