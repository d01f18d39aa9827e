/*
 * Callback that receives the menu item behind a tapped ad card.
 */
package com.talrilor.ticket.Home.ads2;

import app.model.menu.MenuItem;

public interface AdClickListener {
    public void onAdClick(MenuItem menuItem);
}
