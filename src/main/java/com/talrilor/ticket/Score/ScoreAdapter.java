/*
 * A RecyclerView adapter that shows questions as tappable captions. Tapping a caption toggles the
 * selected flag stored in its Question and restyles the caption blue or gray. Because the
 * selection lives in the Question objects, it survives scrolling and rebinding. getSelectedScores
 * then collects the ids of all selected questions.
 */
package com.talrilor.ticket.Score;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.questionnaire.Question;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewSpecial;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter owns this list, and setItems copies the caller's elements into it.
     */
    private List<Question> items = new ArrayList<>();


    //Constructor
    public ScoreAdapter(Context c) {
        this.context = c;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(final List<Question> dataList) {
        // Clearing and then adding keeps the caller's list unshared and replaces the contents
        // rather than appending to them.
        items.clear();
        notifyDataSetChanged();
        items.addAll(dataList);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_score_none_item, parent, false);

        return new ScoreViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Question model = items.get((position));

        //Always Safe Code
        try {

            if (holder instanceof ScoreViewHolder) {
                ScoreViewHolder TypeHolder = (ScoreViewHolder) holder;

                // Question text is treated as HTML, so markup in it is rendered.
                TypeHolder.captionView.setText(Html.fromHtml(model.getQuestionText()));
                // Holders are recycled, so the position is refreshed on every bind, and onClick
                // uses it to toggle the right question.
                TypeHolder.position = position;

                // The style comes from the model on each bind, so a recycled holder never keeps
                // another question's highlight.
                setCaptionStyle(TypeHolder.captionView, model.isSelected());
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Selected captions get blue text and a blue border; others get gray text and a gray border.
     */
    private void setCaptionStyle(final TextViewSpecial captionView, final boolean Selected) {

        try {

            Drawable drawableBackground;

            if (Selected) {
                captionView.setTextColor(context.getResources().getColor(R.color.colorBlue));
                drawableBackground = context.getResources().getDrawable(R.drawable.drawable_back_transparent_round_border_blue);

            } else {
                captionView.setTextColor(context.getResources().getColor(R.color.colorGray));
                drawableBackground = context.getResources().getDrawable(R.drawable.drawable_back_transparent_round_border_gray);
            }

            captionView.setBackgroundDrawable(drawableBackground);

        } catch (Exception ex) {
        }

    }

    public ArrayList<Integer> getSelectedScores() {

        ArrayList<Integer> selectedItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                // Ids are parsed as int; a non-numeric id throws NumberFormatException out of this
                // method, since nothing here catches it.
                selectedItems.add(Integer.parseInt(items.get(i).getQuestionId()));
            }
        }

        return selectedItems;
    }

    /**
     * An inner, non-static class so the click handler can reach the adapter's items and
     * setCaptionStyle.
     */
    public class ScoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextViewSpecial captionView;
        public int position;

        public ScoreViewHolder(View itemView) {
            super(itemView);

            this.captionView = (TextViewSpecial) itemView.findViewById(R.id.caption);
            this.captionView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // toggleSelected returns the new state, which restyles the caption at once without
            // rebinding it.
            boolean now = items.get(this.position).toggleSelected();
            setCaptionStyle(this.captionView, now);
        }
    }


}
