/*
 * Shows plain state names in a spinner, using the same activity_choose_spined row and caption for
 * both the closed view and the drop-down. Rows are recycled through a holder kept in each view's
 * tag. Unlike the city and terminal adapters it has no replaceItems, and the activity builds it
 * only once.
 */
package com.talrilor.ticket.PacketSource.AddEdit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialPersianNumber;

import java.util.List;

public class StateAdapter extends ArrayAdapter<String>
{

    /**
     * Field initializers run after super() has stored the context, so getContext() is usable here.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    public StateAdapter(Activity context, List<String> data)
    {
        super(context, R.layout.activity_choose_spined, R.id.caption, data);
    }


    /**
     * A null view means nothing can be recycled, so a row is inflated and its caption cached.
     * Otherwise the cached caption from the tag is reused.
     */
    private View bindView(View view, int i)
    {
        StateViewHolder holder;
        if (view == null)
        {
            holder = new StateViewHolder();
            view = inflater.inflate(R.layout.activity_choose_spined, null, false);
            holder.captionView = (TextViewSpecialPersianNumber) view.findViewById(R.id.caption);
            view.setTag(holder);
        }
        else
        {
            holder = (StateViewHolder) view.getTag();
        }
        holder.captionView.setText(getItem(i));
        return view;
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


    private class StateViewHolder
    {

        TextViewSpecialPersianNumber captionView;

    }


}
