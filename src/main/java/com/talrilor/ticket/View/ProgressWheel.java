/*
 * A plain ProgressBar subclass whose code and layout-inflation constructors pass straight through;
 * it adds no behavior of its own.
 */
package com.talrilor.ticket.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning wait indicator.
 */
public class ProgressWheel extends ProgressBar
{

    public ProgressWheel(Context context)
    {
        super(context);
    }


    public ProgressWheel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
