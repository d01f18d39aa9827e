/*
 * A RelativeLayout that moves a blue highlight across five ImageView children, one step every 600
 * ms, while the view is visible. As children are added, addView keeps references to the ones with
 * ids one to five. stepTask then paints one of them blue and the previous one white. setVisibility
 * starts and stops the loop through the shared running flag, and the attach and detach callbacks
 * cancel or restart the posted task. The step counter, the running flag and the handler are the
 * state shared between these methods.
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

public class AnimationChange extends RelativeLayout {


    private View firstView = null;
    private View secondView = null;
    private View thirdView = null;
    private View fourthView = null;
    private View fifthView = null;
    private int whiteColor;
    private int blueColor;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so stepTask
     * runs on that thread.
     */
    private Handler handler = new Handler();
    private boolean running = false;

    public AnimationChange(Context context) {
        this(context, null);
        initColors();
    }

    public AnimationChange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initColors();
    }

    public AnimationChange(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors();
    }

    public void initColors() {
        blueColor = getResources().getColor(R.color.colorBlue);
        whiteColor = getResources().getColor(R.color.colorWhite);
    }

    @Override
    public final void addView(final View child, final int index,
            final ViewGroup.LayoutParams params) {

        // Only ImageView children are matched. A child with another id, or of another type, is
        // added without being remembered.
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

        // The child must still reach the parent, or it would be remembered but never laid out.
        super.addView(child, index, params);
    }

    /**
     * The index of the view to highlight on the next run, always in the range 0 to 4.
     */
    int step = 0;

    // Moves the highlight to the next of the five views, looping while visible
    Runnable stepTask = new Runnable() {

        @Override
        public void run() {

            try {

                // Each run clears the previous view and lights the current one. From step 0, the
                // fifth view goes white and the first goes blue; step 4 lights the fifth and wraps
                // to 0. A full cycle is five runs, or 3000 ms.
                if (step == 0) {
                    fifthView.setBackgroundColor(whiteColor);
                    firstView.setBackgroundColor(blueColor);

                    step = 1;
                } else if (step == 1) {
                    firstView.setBackgroundColor(whiteColor);
                    secondView.setBackgroundColor(blueColor);
                    step = 2;
                } else if (step == 2) {
                    secondView.setBackgroundColor(whiteColor);
                    thirdView.setBackgroundColor(blueColor);
                    step = 3;
                } else if (step == 3) {
                    thirdView.setBackgroundColor(whiteColor);
                    fourthView.setBackgroundColor(blueColor);
                    step = 4;
                } else if (step == 4) {
                    fourthView.setBackgroundColor(whiteColor);
                    fifthView.setBackgroundColor(blueColor);
                    step = 0;
                }

                // If a view reference is still null, the call above throws and the catch swallows
                // it. This repost is then skipped and the loop ends.
                if (running) {
                    handler.postDelayed(stepTask, 600);
                }
            } catch (Exception e) {

            }

        }
    };

    /**
     * VISIBLE sets running and posts a run at once. Any other value clears running, so the pending
     * run executes once more and does not repost, leaving the last colors in place.
     */
    public void setVisibility(int visibility) {

        if (visibility == AnimationChange.VISIBLE) {
            running = true;
            handler.post(stepTask);
        } else {
            running = false;
        }

        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting leaves exactly one chain after reattaching, instead of adding a
        // second one.
        if (running) {
            handler.removeCallbacks(stepTask);
            handler.post(stepTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending runs are dropped while detached, but running stays true, so onAttachedToWindow
        // resumes the loop.
        handler.removeCallbacks(stepTask);
        super.onDetachedFromWindow();
    }
}
