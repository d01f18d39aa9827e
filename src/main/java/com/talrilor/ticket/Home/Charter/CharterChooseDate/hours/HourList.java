/*
 * Builds the fixed list of 24 HourItem entries for hours 0 to 23, so index n holds hour n. Hours 0
 * to 12 get the before-noon label and 13 to 23 the after-noon label. The time text is zero padded
 * below 10, so 9 gives "09:00" and 15 gives "15:00".
 */
package com.talrilor.ticket.Home.Charter.CharterChooseDate.hours;

import android.content.Context;

import com.bazargah.app.android.R;

import java.util.ArrayList;

public class HourList extends ArrayList<HourItem> {

    public HourList(Context context) {

        String firstHalfDay = context.getResources().getString(R.string.beforeNoon);
        String secondHalfDay = context.getResources().getString(R.string.afterNoon);
        int hour = 0;
        while (hour < 24) {
            HourItem time;
            if (hour < 10) {
                time = new HourItem(hour, firstHalfDay, "0" + String.valueOf(hour) + ":00");
            } else if (hour <= 12) {
                time = new HourItem(hour, firstHalfDay, String.valueOf(hour) + ":00");
            } else if (hour < 24) {
                time = new HourItem(hour, secondHalfDay,String.valueOf(hour) + ":00");
            } else {
                hour++;
                continue;
            }

            hour++;
            add(time);
        }
    }
}
