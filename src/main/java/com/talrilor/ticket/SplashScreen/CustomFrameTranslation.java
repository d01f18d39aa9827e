/*
 * Holds the splash animation settings taken from XML attributes: a duration and a direction code
 * for each of the top and bottom panels, and the delay before the next page opens. The defaults
 * below apply when the view is built without attributes or when an attribute is absent, and
 * SplashScreenActivity reads the values through the getters.
 */
package com.talrilor.ticket.SplashScreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bazargah.app.android.R;

public class CustomFrameTranslation extends FrameLayout {

    /**
     * Durations and the delay are in milliseconds, as passed to Animation.setDuration and
     * Handler.postDelayed; direction codes 1 to 4 pick the side a panel slides in from.
     */
    private int bottomTime = 500;
    private int bottomDir = 1;

    private int topTime = 500;
    private int topDir = 1;

    private int showNextPageDelay = 1500;


    public CustomFrameTranslation(Context context) {
        this(context, null);
    }

    public CustomFrameTranslation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFrameTranslation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // Values are read by position in the styleable array, so positions 0 to 4 must stay
            // matched to the fields they fill here.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFrameTranslation);
            bottomTime = ta.getInt(3, bottomTime);
            bottomDir = ta.getInt(0, bottomDir);

            topTime = ta.getInt(4, topTime);
            topDir = ta.getInt(1, topDir);

            showNextPageDelay = ta.getInt(2, showNextPageDelay);
        }
    }

    public int getBottomDir() {
        return bottomDir;
    }

    public int getBottomTime() {
        return bottomTime;
    }

    public int getShowNextPageDelay() {
        return showNextPageDelay;
    }

    public int getTopDir() {
        return topDir;
    }

    public int getTopTime() {
        return topTime;
    }
}
