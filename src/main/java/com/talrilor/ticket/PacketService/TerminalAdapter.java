/*
 * Lists terminal filter entries, each with a checkbox and its name prefixed by the localized
 * "from" for direction "in" or "to" otherwise. The checkbox and the item's selected string stay in
 * step: the checkbox listener writes "1" or "" into the item at the holder's position, and tapping
 * the row toggles the checkbox. Binding reads the item's selection before resetting the checkbox,
 * because that reset goes through the same listener.
 */
package com.talrilor.ticket.PacketService;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

public class TerminalAdapter extends RecyclerView.Adapter<TerminalAdapter.TerminalViewHolder> {
    private TerminalFilterList terminals;
    /**
     * Each prefix ends in a space, so a terminal named X shows as the localized "from" word, a
     * space, then X.
     */
    private String fromPrefix = "", toPrefix = "";

    public TerminalAdapter(BaseActivity inActivity, TerminalFilterList items) {
        this.terminals = items;
        this.fromPrefix = inActivity.getStringRes(R.string.from) + " ";
        this.toPrefix = inActivity.getStringRes(R.string.to) + " ";
    }

    @Override
    public int getItemCount() {
        return terminals.size();
    }

    @Override
    public void onBindViewHolder(final TerminalViewHolder holder, int position) {
        try {
            TerminalFilterItem item = terminals.get(position);
            // Set before the checkbox is touched so the listener's writes land on this item, not
            // on the one the holder showed before.
            holder.position = position;

            // unchecking fires the listener, which clears the item's selection, so read it first
            boolean isSelected = !item.getSelected().isEmpty();
            // Starting from unchecked clears any state left on a recycled checkbox; it also clears
            // this item's selection, which is why it was read into isSelected above.
            holder.terminalStatus.setChecked(false);

            // Compared without case, so "in" or "IN" get the "from" prefix and any other direction
            // gets "to"; a null direction throws and is swallowed by the catch below.
            if (item.getDirection().equalsIgnoreCase("in")) {
                holder.terminalName.setText(fromPrefix + item.getName());
            } else {
                holder.terminalName.setText(toPrefix + item.getName());
            }

            if (isSelected) {
                // Checking the box fires the listener, which writes "1" back into the item and
                // restores the value cleared above.
                holder.terminalStatus.setChecked(true);
            }
        } catch (Exception ex) {

        }


    }

    @Override
    public TerminalViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_packet_services_filter_terminal_item, parent, false);
        return new TerminalViewHolder(v);
    }

    public class TerminalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        TextViewSpecial terminalName;
        CheckBox terminalStatus;

        public TerminalViewHolder(View itemView) {
            super(itemView);

            terminalName = (TextViewSpecial) itemView.findViewById(R.id.terminalName);
            terminalStatus = (CheckBox) itemView.findViewById(R.id.terminalStatus);
            itemView.setOnClickListener(this);

            terminalStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The holder's position is read at click time, so it refers to whatever
                        // item was last bound to this holder.
                        terminals.get(position).setSelected("1");
                    } else {
                        terminals.get(position).setSelected("");
                    }
                }
            });

        }

        @Override
        public void onClick(View view) {
            // Toggling already fires the change listener, which updates the item; the lines after
            // it write the same value again.
            terminalStatus.setChecked(!terminalStatus.isChecked());
            if (terminalStatus.isChecked()) {
                terminals.get(position).setSelected("1");
            } else {
                terminals.get(position).setSelected("");
            }
        }
    }
}
