/*
 * A fragment that shows the negative questions as a staggered grid of selectable captions through
 * a ScoreAdapter. Its column count comes from the host ScoreActivity. The activity pushes
 * questions in with setItems and reads the chosen question ids back with getSelectedScores. Both
 * methods delegate to the adapter, which exists only after onCreateView has run.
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

public class NegativeScoreFragment extends Fragment {
    // Data , View And any Object
    private View rootView;
    private ScoreActivity activity;
    private ScoreAdapter adapter;
    private RecyclerView recyclerView;

    public NegativeScoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_score_negative_layout, container, false);
        // The cast requires the host to be a ScoreActivity, which supplies the grid's column
        // count.
        this.activity = (ScoreActivity) getActivity();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        adapter = new ScoreAdapter(getActivity());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(activity.getColumnCount(), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Replaces the whole list rather than adding to it. It throws NullPointerException if called
     * before onCreateView has created the adapter.
     */
    public void setItems(List<Question> items) {
        this.adapter.setItems(items);
    }

    /**
     * Returns the ids, parsed as integers, of the questions the user has toggled on.
     */
    public ArrayList<Integer> getSelectedScores() {
        return this.adapter.getSelectedScores();
    }
}
