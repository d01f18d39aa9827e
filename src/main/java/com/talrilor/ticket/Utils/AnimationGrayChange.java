/*
 * A RelativeLayout that animates a highlight, taken from the transparent-white color resource,
 * across five ImageView children. It advances one position every 600 ms while the view is visible.
 * addView records the children with ids one to five. stepTask uses the shared step counter to
 * whiten the previous child and highlight the next, and reposts itself through the handler while
 * the running flag is set. setVisibility turns that flag on or off, and the attach and detach
 * callbacks clear pending posts so the loop only runs on an attached view.
 */
package com.talrilor.ticket.Utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bazargah.app.android.R;

public class AnimationGrayChange extends RelativeLayout {

    private View firstView = null;
    private View secondView = null;
    private View thirdView = null;
    private View fourthView = null;
    private View fifthView = null;
    private int whiteColor;
    private int highlightColor;
    /**
     * Built with no looper argument, so it posts to the thread that constructed the view, normally
     * the UI thread.
     */
    private Handler handler = new Handler();
    private boolean running = false;

    public AnimationGrayChange(Context context) {
        this(context, null);
        initColors();
    }

    public AnimationGrayChange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initColors();
    }

    public AnimationGrayChange(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors();
    }

    public void initColors() {
        highlightColor = getResources().getColor(R.color.colorTransparentWhite);
        whiteColor = getResources().getColor(R.color.colorWhite);
    }

    @Override
    public final void addView(final View child, final int index,
            final ViewGroup.LayoutParams params) {

        // Only ImageView children with the ids one to five are kept. All other children pass
        // straight to the parent.
        if (child instanceof ImageView) {

            if (child.getId() == R.id.one) {
                firstView = child;
            } else if (child.getId() == R.id.two) {
                secondView = child;
            } else if (child.getId() == R.id.three) {
                thirdView = child;
            } else if (child.getId() == R.id.four) {
                fourthView = child;
            } else if (child.getId() == R.id.five) {
                fifthView = child;
            }

        }

        // This runs for every child, matched or not, so the layout holds all its children.
        super.addView(child, index, params);
    }

    /**
     * Holds the position that the next run will highlight, cycling 0, 1, 2, 3, 4 and back to 0.
     */
    int step = 0;

    // Moves the highlight to the next of the five views, looping while visible
    Runnable stepTask = new Runnable() {

        @Override
        public void run() {

            try {

                // From step 2, the second view turns white, the third gets the highlight and step
                // becomes 3. After five runs, about 3000 ms, the pattern repeats.
                if (step == 0) {
                    fifthView.setBackgroundColor(whiteColor);
                    firstView.setBackgroundColor(highlightColor);

                    step = 1;
                } else if (step == 1) {
                    firstView.setBackgroundColor(whiteColor);
                    secondView.setBackgroundColor(highlightColor);
                    step = 2;
                } else if (step == 2) {
                    secondView.setBackgroundColor(whiteColor);
                    thirdView.setBackgroundColor(highlightColor);
                    step = 3;
                } else if (step == 3) {
                    thirdView.setBackgroundColor(whiteColor);
                    fourthView.setBackgroundColor(highlightColor);
                    step = 4;
                } else if (step == 4) {
                    fourthView.setBackgroundColor(whiteColor);
                    fifthView.setBackgroundColor(highlightColor);
                    step = 0;
                }

                // A missing child makes the color call throw before this point. The catch then
                // ends the run without reposting, which stops the loop.
                if (running) {
                    handler.postDelayed(stepTask, 600);
                }

            } catch (Exception e) {

            }

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view that was visible before detaching restarts. The removal first keeps a single
        // pending run.
        if (running) {
            handler.removeCallbacks(stepTask);
            handler.post(stepTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears any queued run so nothing fires on a detached view. The running flag is kept for
        // reattachment.
        handler.removeCallbacks(stepTask);
        super.onDetachedFromWindow();
    }

    public void setVisibility(int visibility) {

        // Making the view visible starts an immediate run. Hiding it only clears the flag, so one
        // queued run may still repaint before the loop ends.
        if (visibility == AnimationGrayChange.VISIBLE) {
            running = true;
            handler.post(stepTask);
        } else {
            running = false;
        }

        super.setVisibility(visibility);
    }
}
