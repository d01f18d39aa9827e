/*
 * Callback a day grid uses to report the list index of a tapped day.
 */
package com.talrilor.ticket.Home.Taxi.TaxiChooseDate;

public interface DateSelectListener {

    void onDateSelected(int dateIndex);
}
