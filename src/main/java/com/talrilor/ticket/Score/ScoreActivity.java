/*
 * A screen where the user rates an order with stars, marks positive or negative questions on two
 * tabs and adds a comment before submitting. onCreate reads ScoreParams from the intent, builds
 * the tabs and pager, and calls loadScore, which asks AuthRequest for the questionnaire. onResult
 * splits the questions between the two fragments, stores the total score and clears needsLoad.
 * submitScore checks the input, scales the star rating and sends everything through
 * FeedbackSubmitter, which answers with onResponse or onError. needsLoad decides whether the
 * snackbar's retry reloads the questions or resubmits the score.
 */
package com.talrilor.ticket.Score;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.feedback.FeedbackModel;
import app.feedback.FeedbackSubmitter;
import app.params.callback.BaseActivity;
import app.questionnaire.AuthRequest;
import app.questionnaire.Question;
import app.questionnaire.Questionnaire;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.EditTextSpecial;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;
import com.talrilor.ticket.View.materialratingbar.MaterialRatingBar;

import java.util.ArrayList;
import java.util.List;

public class ScoreActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        AuthRequest.AuthCallback, ActionListener, FeedbackSubmitter.FeedbackCallback {

    // Data , View And any Object
    private int maxScore = 10;
    private AuthRequest presenter;
    private ViewPager viewPager;
    private ScorePagerAdapter pagerAdapter;
    private EditTextSpecial commentInput;
    private MaterialRatingBar ratingBar;
    private ScoreParams params;
    private View dataView;
    private View loadingView;
    /**
     * Stays true until the questions have been handed to both tabs; onAction reads it to choose
     * between reload and resubmit.
     */
    private boolean needsLoad = true;

    /**
     * Used after a network error, when neither the form nor the spinner should be shown.
     */
    private void hideAll() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showData() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    // TAB Methods Start
    public void setupTabs() {

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Tab 0 is positive and tab 1 is negative, matching the page order in
        // ScorePagerAdapter.getItem, and createTabView picks each icon from the same position.
        TabLayout.Tab tabItem1 = tabLayout.newTab();
        tabItem1.setCustomView(createTabView(getStringRes(R.string.stringScoreTabPositiveCaption), 0));
        tabLayout.addTab(tabItem1);

        TabLayout.Tab tabItem2 = tabLayout.newTab();
        tabItem2.setCustomView(createTabView(getStringRes(R.string.stringScoreTabNegativeCaption), 1));
        tabLayout.addTab(tabItem2);

        //TabContent ViewPage
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Must exist before onResult runs, since onResult reaches the fragments through this
        // adapter.
        pagerAdapter = new ScorePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        //Set Listeners
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Together with the page-change listener this keeps tabs and pages in step both ways:
        // swiping selects the tab, and tapping a tab moves the pager.
        tabLayout.setOnTabSelectedListener(this);
        // The screen opens on the negative questions page.
        viewPager.setCurrentItem(1);
    }

    public void loadScore() {
        showLoading();
        try {
            // The answer comes back through onResult or onError on this activity.
            this.presenter.requestAuth(this, this, params.getOrderId(), params.getServiceCode());
        } catch (Exception ex) {
            // A synchronous failure means no callback will come, so the spinner is removed here.
            hideAll();
        }
    }

    public void submitScore() {
        try {
            ArrayList<Integer> items = new ArrayList<>();
            // Ids are gathered from both pages, negative ones first, into one list.
            items.addAll(pagerAdapter.getNegativeFragment().getSelectedScores());
            items.addAll(pagerAdapter.getPositiveFragment().getSelectedScores());

            // The comment field's text goes with the rating.
            String MobileNo = commentInput.getText().toString().trim();

            // The star check runs before the question check, so when both are missing only the
            // star error is shown.
            if (ratingBar.getRating() == 0) {
                SnackbarUtils.makeSnackbar(findViewById(android.R.id.content),
                        getStringRes(R.string.stringScoreMassageStarError),
                        getResources().getColor(R.color.colorError),
                        getResources().getColor(R.color.colorWhite)).show();

                return;
            }

            if (items.size() == 0) {
                SnackbarUtils.makeSnackbar(findViewById(android.R.id.content),
                        getStringRes(R.string.stringScoreMassageError),
                        getResources().getColor(R.color.colorError),
                        getResources().getColor(R.color.colorWhite)).show();

                return;
            }

            // The spinner appears only after both checks pass, so a validation error leaves the
            // form usable.
            showLoading();

            // The float rating times maxScore is divided by 5.0 and truncated. For example, 4
            // stars with maxScore 10 gives 8, and 3.5 stars with maxScore 7 gives 24.5 / 5 = 4.9,
            // which becomes 4. A full 5 stars always yields maxScore.
            int score = (int) ((double) (ratingBar.getRating() * maxScore) / 5.0);
            FeedbackSubmitter submitter = new FeedbackSubmitter();

            // The score goes as a string, with the comment text and the combined list of question
            // ids.
            submitter.submit(this, this, params.getOrderId(), params.getServiceCode(), score + "", MobileNo, items);
        } catch (Exception ex) {
        }
    }

    @Override
    public View createTabView(final String tabName, final int position) {
        View tabView = LayoutInflater.from(this)
                .inflate(R.layout.activity_tab_header, null);

        TextViewSpecial iconView = (TextViewSpecial) tabView.findViewById(R.id.tabName);
        iconView.setText(tabName);

        TextViewFontIcon icon = (TextViewFontIcon) tabView.findViewById(R.id.tabIcon);
        // Position 0 gets the positive icon and any other position the negative one.
        icon.setText(getStringRes(position == 0 ? R.string.stringScoreTabPositiveIcon : R.string.stringScoreTabNegativeIcon));
        return tabView;
    }

    // TAB Method End
    // TAB INTERFACE = TabLayout.OnTabSelectedListener
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // ERROR Interface from Auth Request And Feedback request
    @Override
    public void onError(VolleyError errorData) {

        // When isServerError() is true, the server message is shown in a dialog and the form is restored so
        // the user can edit and retry.
        if (errorData.isServerError()) {
            showInfoDialog(getBusApiErrorMessage(errorData.getErrorData()));
            showData();
        } else {
            SnackbarUtils.makeActionSnackbar(
                    findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();

            // After a network error the form is hidden until the retry button calls onAction.
            hideAll();
        }
    }

    //QuestionLoad Interface from Auth  Request.
    @Override
    public void onResult(Questionnaire questionnaire) {

        // The form is shown before the questions are parsed, so it stays visible even if parsing
        // below throws.
        showData();

        try {

            List<Question> positiveItems = new ArrayList<>
                    ();
            List<Question> negativeItems = new ArrayList<>();

            for (int i = 0; i < questionnaire.getQuestionList().size(); i++) {

                // Type "0", compared without regard to case, goes to the positive tab; any other
                // type value goes to the negative tab.
                if (questionnaire.getQuestionList().get(i).getQuestionType()
                        .equalsIgnoreCase("0"))
                    positiveItems.add(questionnaire.getQuestionList().get(i));
                else
                    negativeItems.add(questionnaire.getQuestionList().get(i));

            }

            // setItems needs each fragment's adapter, which exists only after that fragment's
            // onCreateView. An exception here is caught below and leaves needsLoad true.
            pagerAdapter.getNegativeFragment().setItems(negativeItems);
            pagerAdapter.getPositiveFragment().setItems(positiveItems);

            // needsLoad is cleared before the total is parsed, so a bad total leaves maxScore at
            // its previous value while retry still resubmits.
            this.needsLoad = false;

            // The questionnaire's total becomes the top of the scale; a non-numeric total throws
            // NumberFormatException, which is caught below.
            maxScore = Integer.parseInt(questionnaire.getTotalScore());

        } catch (Exception ex) {
        }

    }

    //FeedBack Interface from FeedbackSubmit Request
    @Override
    public void onResponse(FeedbackModel feedbackModel) {
        showData();

        try {
            // Tells the calling activity that the score was saved.
            setResult(RESULT_OK);
            showBlockingMessage(getStringRes(R.string.stringScoreMassageSave), true);
        } catch (Exception ex) {
        }
    }

    // Retry from the network error message: reload the questions until they are loaded, then resubmit
    @Override
    public void onAction() {
        if (needsLoad) {
            loadScore();
        } else {
            submitScore();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_layout);

        // Any exception during setup closes the screen through finish.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            //Initial
            setupTabs();

            this.commentInput = (EditTextSpecial) findViewById(R.id.comment);
            this.ratingBar = (MaterialRatingBar) findViewById(R.id.score);

            TextViewFontIcon close = (TextViewFontIcon) findViewById(R.id.closePage);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            LinearLayout save = (LinearLayout) findViewById(R.id.save);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitScore();
                }
            });


            // Both views must be assigned before loadScore, because loadScore calls showLoading
            // first.
            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);

            this.presenter = new AuthRequest();
            // The caller must put a ScoreParams under this exact key; the order id and service
            // code in it are used for both requests.
            this.params = (ScoreParams) getIntent().getSerializableExtra("ParamsDataIntent");

            ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {

                    double selected = ScoreActivity.this.ratingBar.getRating();
                    // A rating of 3 or less opens the negative page and anything higher the
                    // positive page; for example 3.5 opens the positive page.
                    ScoreActivity.this.viewPager.setCurrentItem(selected <= 3 ? 1 : 0);

                }
            });

            // Runs last, once every view, listener, the presenter and params are in place.
            this.loadScore();

        } catch (Exception ex) {
            finish();
        }

    }


}
