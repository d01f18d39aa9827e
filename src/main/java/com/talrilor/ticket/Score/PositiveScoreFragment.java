/*
 * The positive-question counterpart of the negative fragment. It fills a staggered grid with
 * selectable question captions through its own ScoreAdapter and takes its column count from
 * ScoreActivity. The activity later calls setItems to load the questions and getSelectedScores to
 * collect the chosen ids. Both calls need the adapter that onCreateView creates.
 */
package com.talrilor.ticket.Score;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.questionnaire.Question;

import com.bazargah.app.android.R;

import java.util.ArrayList;
import java.util.List;

public class PositiveScoreFragment extends Fragment {

    private View rootView;
    private ScoreActivity activity;
    private ScoreAdapter adapter;
    private RecyclerView recyclerView;

    public PositiveScoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_score_positive_layout, container, false);
        // Casting here ties this fragment to ScoreActivity, whose getColumnCount sets how many
        // grid columns are used.
        this.activity = (ScoreActivity) getActivity();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        adapter = new ScoreAdapter(getActivity());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(activity.getColumnCount(), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }


    /**
     * Hands the list to the adapter, which copies it and replaces whatever it showed before.
     */
    public void setItems(List<Question> items) {
        this.adapter.setItems(items);
    }

    /**
     * Reads the selection state kept in each Question, in list order.
     */
    public ArrayList<Integer> getSelectedScores() {
        return this.adapter.getSelectedScores();
    }
}
