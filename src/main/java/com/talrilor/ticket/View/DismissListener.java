/*
 * Single-method callback interface with no arguments, for reporting a dismissal.
 */
package com.talrilor.ticket.View;

public interface DismissListener
{
    public void onDismiss();
}
