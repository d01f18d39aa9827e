/*
 * Builds the car-type choices from four parallel resource arrays and remembers which one is
 * selected. The selection is an index, set directly or found by key. It starts at -1, meaning
 * none, and both selected getters return an empty string in that case.
 */
package com.talrilor.ticket.CharterUserInfo.cartype;

import android.content.Context;
import android.content.res.TypedArray;

import com.bazargah.app.android.R;

import java.util.ArrayList;

public class CarTypeList extends ArrayList<CarType> {

    private int selectedIndex = -1;

    public CarTypeList(Context context){
        String[] nameResource = context.getResources().getStringArray(R.array.charter_request_type_keys);
        String[] keyResource = context.getResources().getStringArray(R.array.charter_request_type_values);
        TypedArray iconResourceOn = context.getResources().obtainTypedArray(R.array.charter_request_type_ic_on);
        TypedArray iconResourceOff = context.getResources().obtainTypedArray(R.array.charter_request_type_ic_off);
        // All four arrays are read at the same index, so they must match in length and order. The
        // names array sets the count, and a missing icon entry yields 0.
        for(int number = 0 ; number < nameResource.length; number++) {
            this.add(new CarType(nameResource[number],keyResource[number],iconResourceOn.getResourceId(number,0),iconResourceOff.getResourceId(number,0)));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Keys are compared ignoring case. The loop does not stop at a hit, so the last match wins,
     * and with no match the old selection stays. A null key throws.
     */
    public void selectByKey(String key) {
        for(int i  = 0 ; i < this.size(); i++){
            if(key.equalsIgnoreCase(this.get(i).getKey()))
                selectedIndex =i;
        }
    }

    public String getSelectedCaption(){
        if(selectedIndex == -1)
            return "";
        return this.get(selectedIndex).getCaption();
    }

    public String getSelectedKey(){
        if(selectedIndex == -1)
            return "";
        return this.get(selectedIndex).getKey();
    }
}
