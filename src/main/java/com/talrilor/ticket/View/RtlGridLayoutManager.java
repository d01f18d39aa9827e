package com.talrilor.ticket.View;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid whose cells run from right to left.
 */
public class RtlGridLayoutManager extends GridLayoutManager
{

    public RtlGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }


    /**
     * Right-to-left whatever the view's layout direction, so the first span is rightmost.
     */
    @Override
    protected boolean isLayoutRTL()
    {
        return true;
    }
}
