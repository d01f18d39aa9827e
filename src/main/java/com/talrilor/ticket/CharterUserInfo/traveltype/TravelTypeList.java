/*
 * Builds the travel-type choices from four parallel resource arrays and tracks a selected index,
 * where -1 means none. Besides choosing by index or by key, it can return the selected item's on
 * icon, or 0 when nothing is selected.
 */
package com.talrilor.ticket.CharterUserInfo.traveltype;

import android.content.Context;
import android.content.res.TypedArray;

import com.bazargah.app.android.R;

import java.util.ArrayList;

public class TravelTypeList extends ArrayList<TravelType> {

    private int selectedIndex =-1;

    public TravelTypeList(Context context){
        String[] nameResource = context.getResources().getStringArray(R.array.charter_travel_type_keys);
        String[] keyResource = context.getResources().getStringArray(R.array.charter_travel_type_values);
        TypedArray iconResourceOn = context.getResources().obtainTypedArray(R.array.charter_travel_type_ic_on);
        TypedArray iconResourceOff = context.getResources().obtainTypedArray(R.array.charter_travel_type_ic_off);
        // The same index is read from every array, so they must line up entry for entry. The names
        // array fixes how many items are built, and an icon entry that is not a resource gives 0.
        for(int number = 0 ; number < nameResource.length; number++) {
            this.add(new TravelType(nameResource[number],keyResource[number],iconResourceOn.getResourceId(number,0),iconResourceOff.getResourceId(number,0)));
        }
    }


    public int getSelectedIconResource(){
        // With no selection this returns 0, the same value a missing icon gets when the list is
        // built.
        if(selectedIndex ==-1)
            return 0;
        return this.get(selectedIndex).getOnIcon();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Matching ignores case and scans the whole list, so with duplicate keys the last one is
     * chosen. If nothing matches, the selection is left as it was, and a null key throws.
     */
    public void selectByKey(String key) {
        for(int i  = 0 ; i < this.size(); i++){

            if(key.equalsIgnoreCase(this.get(i).getKey()))
                selectedIndex =i;
        }
    }

    public int getSelectedIndex() {

        return selectedIndex;
    }

    public String getSelectedKey(){
        if(selectedIndex ==-1)
            return "";
        return this.get(selectedIndex).getCaption();
    }
}
