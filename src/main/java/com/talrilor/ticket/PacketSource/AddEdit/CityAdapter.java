/*
 * Shows Province items in a spinner, both closed and in its drop-down, by writing each item's
 * getName() into the caption of the activity_choose_spined row. bindView reuses a recycled row
 * through a holder stored in its tag. replaceItems swaps the whole list in place, so the spinner
 * can keep this adapter while the cities change.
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

public class CityAdapter extends ArrayAdapter<Province>
{

    /**
     * Field initializers run after super() has stored the context, so getContext() already works
     * here.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    public CityAdapter(Activity context, List<Province> data)
    {
        super(context, R.layout.activity_choose_spined, R.id.caption, data);
    }


    /**
     * A null view means there is nothing to recycle, so a row is inflated and its caption cached
     * in a holder. Otherwise the holder from the tag gives the caption without another
     * findViewById.
     */
    private View bindView(View view, int i)
    {
        Province city = getItem(i);
        CityViewHolder holder;
        if (view == null)
        {
            holder = new CityViewHolder();
            view = inflater.inflate(R.layout.activity_choose_spined, null, false);
            holder.captionView = (TextViewSpecialPersianNumber) view.findViewById(R.id.caption);
            view.setTag(holder);
        }
        else
        {
            holder = (CityViewHolder) view.getTag();
        }
        holder.captionView.setText(city.getName());
        return view;
    }


    public void replaceItems(List<Province> cities)
    {
        // The argument must be a different object from the adapter's backing list. ArrayAdapter
        // keeps the list given to its constructor and clear() empties it, so addAll would then
        // have nothing to copy.
        clear();
        notifyDataSetChanged();
        addAll(cities);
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


    private class CityViewHolder
    {

        TextViewSpecialPersianNumber captionView;

    }


}
