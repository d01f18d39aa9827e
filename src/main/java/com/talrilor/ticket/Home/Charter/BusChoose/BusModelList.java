package com.talrilor.ticket.Home.Charter.BusChoose;

import android.content.Context;

import com.bazargah.app.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Charter vehicle models. charter_model_show (captions of the model spinner) is read in parallel
 * with charter_model_group (the BusType keys each model belongs to, space separated; "" for the
 * entry shown with every type), and charter_transaction_model_value with its _show captions.
 */
public class BusModelList {
    private final String[] shows;
    private final String[] groups;
    private final String[] values;
    private final String[] valueShows;

    public BusModelList(Context context) {
        shows = context.getResources().getStringArray(R.array.charter_model_show);
        groups = context.getResources().getStringArray(R.array.charter_model_group);
        // values and valueShows form a second pair, apart from shows and groups. Each pair must
        // keep equal lengths, since one index reads both arrays.
        values = context.getResources().getStringArray(R.array.charter_transaction_model_value);
        valueShows = context.getResources().getStringArray(R.array.charter_transaction_model_show);
    }

    /**
     * Captions of the models of one BusType (its toString), after the entries of group "".
     */
    public List<String> getTypesByGroup(String group) {
        List<String> items = new ArrayList<>();
        // Keys are matched whole after splitting on single spaces. For example, "a b" matches "a"
        // and "b" but not "ab".
        for (int i = 0; i < groups.length; i++)
            if (groups[i].isEmpty() || Arrays.asList(groups[i].split(" ")).contains(group))
                items.add(shows[i]);
        return items;
    }

    /**
     * Case-insensitive; empty when no value matches.
     */
    public String getShowByValue(String value) {
        for (int i = 0; i < values.length; i++)
            if (values[i].equalsIgnoreCase(value))
                return valueShows[i];
        // A null value matches nothing, because equalsIgnoreCase returns false for null, so it
        // also gives "".
        return "";
    }
}
