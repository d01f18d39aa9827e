/*
 * Shows named filter choices as toggleable rows in a RecyclerView, built from a map of name to
 * selected flag that is split into two parallel lists sharing one index per row. Binding colours a
 * row blue when checked and white with a grey border otherwise. A tap flips that row's flag,
 * recolours it at once and reports the name and new state through the callback that matches the
 * adapter's filter type. replaceItems swaps in a new map and refreshes the whole list.
 */
package com.talrilor.ticket.ServiceTaxi;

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

public class ServiceChoiceAdapter extends RecyclerView.Adapter<ServiceChoiceAdapter.ChoiceViewHolder> {

    private Context context;
    /**
     * Parallel to checked: names.get(i) and checked.get(i) describe the same row.
     */
    private ArrayList<String> names;
    private ArrayList<Boolean> checked;
    private SelectionListener listener;
    private FilterType filterType;

    public interface SelectionListener {
        void onCarTypeToggled(String name, boolean selected);

        void onServiceTypeToggled(String name, boolean selected);

        void onBaseCompanyToggled(String name, boolean selected);
    }

    public ServiceChoiceAdapter(Context context, HashMap<String, Boolean> models, FilterType type, SelectionListener listener) {

        this.context = context;
        this.filterType = type;
        this.listener = listener;
        String terminalName = context.getResources().getString(R.string.terminal);
        Set<String> keys = models.keySet();
        Collection<Boolean> vals = models.values();
        // HashMap's keySet and values iterate in the same order, so these copies line up index by
        // index; row order is the map's iteration order, not insertion order.
        this.names = new ArrayList<String>(keys);
        this.checked = new ArrayList(vals);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder _viewHolder, int i) {
        // set data to components
        try {
            // The name and index are kept on the holder because onClick uses them to find and
            // report this row.
            _viewHolder.name = names.get(i);
            _viewHolder.textView.setText(names.get(i));
            _viewHolder.position = i;

            // highlight the item when it is checked
            if (checked.get(i)) {
                _viewHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
                _viewHolder.textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            } else {
                _viewHolder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_back_white_border_gray));
                _viewHolder.textView.setTextColor(context.getResources().getColor(R.color.colorGrayDark));
            }
        } catch (Exception ee) {
        }
    }

    /**
     * This method change whole items/data of the RecyclerView Adapter
     *
     * @param models : the new adapter/data
     */
    public void replaceItems(HashMap<String, Boolean> models) {

        // Clearing names and notifying first makes the list report zero rows before the new data
        // arrives; fresh lists are then built, so the old ones are not reused.
        names.clear();
        notifyDataSetChanged();
        Set<String> keys = models.keySet();
        Collection<Boolean> vals = models.values();
        this.names = new ArrayList<String>(keys);
        this.checked = new ArrayList(vals);

        notifyDataSetChanged();
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_services_navigation_item, parent, false);

        return new ChoiceViewHolder(itemView);
    }

    /**
     * Non-static inner class so the click handler can reach the adapter's checked list, context
     * and listener.
     */
    public class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        TextViewSpecial textView;
        String name;

        public ChoiceViewHolder(View view) {

            super(view);
            textView = (TextViewSpecial) view.findViewById(R.id.name);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // toggle the checked state of the clicked item
            boolean selected = !checked.remove(position);
            // remove returns the old flag and its negation goes back at the same index, keeping
            // size and order: with checked [true, false] and position 1, remove yields false,
            // selected is true and the list becomes [true, true].
            checked.add(position, selected);
            if (selected) {
                textView.setBackgroundColor(context.getResources().getColor(R.color.colorBlue));
                textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
            } else {

                textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_back_white_border_gray));
                textView.setTextColor(context.getResources().getColor(R.color.colorGrayDark));
            }
            // Only the callback matching filterType fires, so each adapter reports to one of the
            // three listener methods.
            if (filterType == FilterType.CarType)
                listener.onCarTypeToggled(name, selected);

            if (filterType == FilterType.ServiceType)
                listener.onServiceTypeToggled(name, selected);

            if (filterType == FilterType.BaseCompany)
                listener.onBaseCompanyToggled(name, selected);
        }
    }
}
