/*
 * Callback that hands the tapped advertisement's menu item to its receiver.
 */
package com.talrilor.ticket.Home.taxi.ads;

import app.model.menu.MenuItem;

public interface AdClickListener {
    void onAdClick(MenuItem item);
}
