package com.talrilor.ticket.Home.Charter.BusChoose;

import android.content.Context;

import com.bazargah.app.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Charter vehicle types in BusType order. The three resource arrays are read in parallel by index:
 * charter_bus_type (name), charter_bus_show (caption) and charter_bus_value (the stored key).
 */
public class BusTypeList {
    private final String[] types;
    private final String[] shows;
    private final String[] values;

    public BusTypeList(Context context) {
        types = context.getResources().getStringArray(R.array.charter_bus_type);
        shows = context.getResources().getStringArray(R.array.charter_bus_show);
        values = context.getResources().getStringArray(R.array.charter_bus_value);
    }

    public List<String> getTypeNames() {
        // This returns a new list on each call, so callers may change it without touching the
        // array.
        return new ArrayList<>(Arrays.asList(types));
    }

    /**
     * Case-insensitive; -1 when no value matches.
     */
    public int getPositionByValue(String value) {
        // When two values differ only in case, the first one wins. A null value never matches and
        // gives -1.
        for (int i = 0; i < values.length; i++)
            if (values[i].equalsIgnoreCase(value))
                return i;
        return -1;
    }

    public String getShowByValue(String value) {
        int i = getPositionByValue(value);
        // Both lookups give "" rather than null for an unknown value.
        return i < 0 ? "" : shows[i];
    }

    public String getTypeByValue(String value) {
        int i = getPositionByValue(value);
        return i < 0 ? "" : types[i];
    }
}
