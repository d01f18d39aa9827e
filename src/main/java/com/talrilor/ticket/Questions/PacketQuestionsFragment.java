/*
 * Shows the packet tab of questions, filled from the faqAir content of a ContentRepository.
 * Control runs from onCreateView into loadQuestions, then back through this fragment's listener
 * methods. onContentLoaded shows the list and gives the adapter its items. onError shows a dialog
 * for server errors or a retry snackbar for the rest, then hides the list and the loading view.
 * onAction runs loadQuestions again, so a retry repeats the exact same request.
 */
package com.talrilor.ticket.Questions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.a.a.VolleyError;
import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;
import b.d.a.b.content.ContentRepository.ContentListener;
import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;

public class PacketQuestionsFragment extends Fragment implements ContentListener,ActionListener {

    private View rootView;
    private RecyclerView recyclerView;
    private View loadingView;

    private QuestionsActivity activity;
    private QuestionListAdapter adapter;


    /**
     * Each helper sets both views, so either exactly one of the list and the loading view is
     * visible, or neither is after hideAll.
     */
    private void hideAll() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_questions_packet_layout, container, false);

        activity = (QuestionsActivity) getActivity();

        loadingView = (View) rootView.findViewById(R.id.layout_network_loading);
        // Both ids must exist in activity_questions_packet_layout, since the visibility helpers
        // call methods on the views found here.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new QuestionListAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadQuestions();
        return rootView;
    }

    @Override
    public void onError(VolleyError networkResponse) {
        if (networkResponse.isServerError()) {
            activity.showInfoDialog(networkResponse.getMessage());
        } else {
            // The snackbar is attached to the activity's content view and uses this fragment as
            // its ActionListener, which is why the class implements that interface.
            SnackbarUtils.makeActionSnackbar(activity.findViewById(android.R.id.content), activity.getStringRes(R.string.networkError),
                    activity.getResources().getColor(R.color.colorError), activity.getResources().getColor(R.color.colorWhite),
                    activity.getStringRes(R.string.networkRetry),
                    activity.getResources().getColor(R.color.colorWhite), PacketQuestionsFragment.this).show();
        }
        hideAll();
    }

    @Override
    public void onContentLoaded(ContentItemList list) {
        try {
            showList();
            adapter.setItems(list);
        } catch (Exception e) {
        }
    }


    @Override
    public void onAction() {
        loadQuestions();
    }

    public void loadQuestions() {
        showLoading();
        try {
            // Any exception thrown while starting the load hides the loading view, leaving the tab
            // blank with no message.
            ContentRepository repository = new ContentRepository();
            repository.load(activity, this, repository.faqAir);
        } catch (Exception e) {
            hideAll();
        }
    }

}
