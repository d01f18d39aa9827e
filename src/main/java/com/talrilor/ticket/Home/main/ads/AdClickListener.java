/*
 * Callback that receives the MenuItem of an ad the user tapped.
 */
package com.talrilor.ticket.Home.main.ads;

import app.model.menu.MenuItem;

public interface AdClickListener {
    void onAdClick(MenuItem item);
}
