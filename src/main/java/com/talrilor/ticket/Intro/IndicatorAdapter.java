/*
 * Draws a row of page-indicator dots for the intro pager, one item per page, with list position
 * equal to pager position. Callers push the page count, the selected index and a style flag
 * through setSelection or setSelectionWithStyle, and each call rebinds every dot. onBindViewHolder
 * then picks from three colors resolved once in the constructor.
 */
package com.talrilor.ticket.Intro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecialCircleBackground;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.IndicatorViewHolder> {

    /**
     * Returned as the item count, so nothing is drawn until the first setSelection or
     * setSelectionWithStyle call.
     */
    private int itemCount = 0;
    private int selectedIndex = 0;
    private int whiteColor = 0;
    private int grayColor = 0;
    private int blueColor = 0;
    /**
     * Chooses the color scheme: when true the selected dot is blue, otherwise it is white;
     * unselected dots are gray in both schemes.
     */
    private boolean finished = false;

    public IndicatorAdapter(Context context) {
        whiteColor = context.getResources().getColor(R.color.colorWhite);
        grayColor = context.getResources().getColor(R.color.colorTransparentGray);
        blueColor = context.getResources().getColor(R.color.colorBlue);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(IndicatorViewHolder holder, int position) {
        try {
            // Example: finished false, selectedIndex 2 and count 3 give gray, gray, white; with
            // finished true the last dot would be blue instead.
            if (finished) {
                if (selectedIndex == position){
                    holder.circleView.setBackgroundColor(blueColor);
                }else{
                    holder.circleView.setBackgroundColor(grayColor);
                }
            } else {
                if (selectedIndex == position) {
                    holder.circleView.setBackgroundColor(whiteColor);
                } else {
                    holder.circleView.setBackgroundColor(grayColor);
                }
            }
        } catch (Exception ignored) {

        }

    }

    @Override
    public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_intro_indicator_item, parent, false);
        return new IndicatorViewHolder(itemView);
    }

    public class IndicatorViewHolder extends RecyclerView.ViewHolder {
        public TextViewSpecialCircleBackground circleView;

        public IndicatorViewHolder(View view) {
            super(view);
            circleView = (TextViewSpecialCircleBackground) view.findViewById(R.id.circle);
        }
    }

    /**
     * Leaves the finished flag as setSelectionWithStyle last set it, so a page change keeps the
     * current color scheme.
     */
    public void setSelection(int count, int selected) {
        this.itemCount = count;
        this.selectedIndex = selected;
        notifyDataSetChanged();
    }

    public void setSelectionWithStyle(int count, int selected, boolean isFinished) {
        this.itemCount = count;
        this.selectedIndex = selected;
        this.finished = isFinished;
        notifyDataSetChanged();
    }

}
