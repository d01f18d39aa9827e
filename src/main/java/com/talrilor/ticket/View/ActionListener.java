/*
 * Callback that makeActionSnackbar runs when its action button is clicked, just before dismissing.
 */
package com.talrilor.ticket.View;

public interface ActionListener
{
    public void onAction();
}
