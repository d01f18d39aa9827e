/*
 * A RatingBar subclass whose setOnRatingChangeListener adapts the platform listener into its own
 * two-argument callback.
 */
package com.talrilor.ticket.View.materialratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star rating bar that reports changes through its own listener type.
 */
public class MaterialRatingBar extends RatingBar
{

    public interface OnRatingChangeListener
    {
        void onRatingChanged(MaterialRatingBar ratingBar, float rating);
    }


    public MaterialRatingBar(Context context)
    {
        super(context);
    }


    public MaterialRatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public void setOnRatingChangeListener(final OnRatingChangeListener listener)
    {
        // Wraps the listener in a platform OnRatingBarChangeListener and drops the fromUser flag,
        // so changes made by the user and by code are both reported with this bar. It replaces any
        // listener set earlier, since a RatingBar holds only one.
        setOnRatingBarChangeListener(new OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                listener.onRatingChanged(MaterialRatingBar.this, rating);
            }
        });
    }
}
