/*
 * Shows a list of filter choices as tappable rows and lets the user toggle each one. The
 * constructor copies a map's keys and selected flags into two parallel lists, and rows read both
 * by position. A tap flips the flag in place, restyles the row at once and reports the key and its
 * new state through the listener callback that matches the filter type. Taps change only the
 * adapter's own lists, not the map passed in, and updateItems replaces both lists from a new map.
 */
package com.talrilor.ticket.Service;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    /**
     * Selected flag for each row, kept at the same index as its key in keys.
     */
    private ArrayList<Boolean> selections;
    private ArrayList<String> keys;
    private Context context;
    private FilterType filterType;
    private FilterListener listener;
    /**
     * Read once from resources and put in front of the key on source-terminal rows.
     */
    private String terminalLabel;

    public FilterAdapter(Context context, HashMap<String, Boolean> items, FilterType filterType, FilterListener listener) {
        this.context = context;
        this.filterType = filterType;
        this.listener = listener;
        terminalLabel = context.getResources().getString(R.string.terminal);

        // A HashMap's keySet and values iterate in the same order while the map is unchanged, so
        // index i of both lists belongs to the same entry.
        Set<String> keys = items.keySet();
        Collection<Boolean> selections = items.values();
        this.keys = new ArrayList<>(keys);
        this.selections = new ArrayList<>(selections);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_services_navigation_item, parent, false);

        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        try {
            holder.key = keys.get(position);
            // Source-terminal rows show the label, a space and the key, e.g. key "X" shows as the
            // label followed by " X"; other types show the key alone.
            if (filterType == FilterType.SourceTerminal)
                holder.textView.setText(terminalLabel + " " + keys.get(position));
            else
                holder.textView.setText(keys.get(position));
            // Stored so that onClick can find this row's flag in selections.
            holder.position = position;

            // Selected rows get a blue background and white text, the others a white bordered
            // drawable and dark gray text; onClick applies the same two styles.
            if (selections.get(position)) {
                holder.textView.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
                holder.textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            } else {
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_back_white_border_gray));
                holder.textView.setTextColor(context.getResources().getColor(R.color.colorGrayDark));
            }
        } catch (Exception ex) {
        }
    }

    public void updateItems(HashMap<String, Boolean> items) {
        // The first notify runs while keys is empty, so the view sees zero rows before the new
        // lists are set and notified again.
        keys.clear();
        notifyDataSetChanged();

        Set<String> collectionKeys = items.keySet();
        Collection<Boolean> collectionValues = items.values();
        this.keys = new ArrayList<>(collectionKeys);
        this.selections = new ArrayList<>(collectionValues);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * Receives each toggle; the adapter calls only the method that matches its FilterType.
     */
    public interface FilterListener {
        void onBaseCompanyChanged(String key, boolean isSelected);
        void onSourceTerminalChanged(String key, boolean isSelected);
        void onCarTypeChanged(String key, boolean isSelected);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextViewSpecial textView;
        public int position;
        String key;

        public FilterViewHolder(View itemView) {
            super(itemView);
            textView = (TextViewSpecial) itemView.findViewById(R.id.name);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // remove(int) returns the old flag, and adding its negation back at the same index
            // flips it without shifting other rows, e.g. [true, false] with position 1 becomes
            // [true, true].
            boolean isSelected = !selections.remove(position);
            selections.add(position, isSelected);

            if (isSelected) {
                textView.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
                textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            } else {
                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_back_white_border_gray));
                textView.setTextColor(context.getResources().getColor(R.color.colorGrayDark));
            }

            // One callback fires, chosen by the filter type given to the constructor.
            if (filterType == FilterType.CarType) {
                listener.onCarTypeChanged(key, isSelected);
            } else if (filterType == FilterType.BaseCompany) {
                listener.onBaseCompanyChanged(key, isSelected);
            } else if (filterType == FilterType.SourceTerminal) {
                listener.onSourceTerminalChanged(key, isSelected);
            }
        }
    }
}
