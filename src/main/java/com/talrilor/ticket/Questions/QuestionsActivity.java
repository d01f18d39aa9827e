/*
 * Hosts the question tabs. onCreate sets up the toolbar, builds the tabs and the pager, then reads
 * a QuestionParams extra to choose which page opens first. setupViewPager links both directions:
 * page swipes update the tab strip through TabLayoutOnPageChangeListener, and tab taps move the
 * pager through onTabSelected. Any exception during setup finishes the activity.
 */
package com.talrilor.ticket.Questions;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import app.params.callback.BaseActivity;
import com.bazargah.app.android.R;

public class QuestionsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private ViewPager pager;
    private QuestionsPagerAdapter pagerAdapter;
    private QuestionParams params;

    public void setupViewPager() {
        TabLayout tabs = setupTabs(R.id.tab_layout);

        pager = (ViewPager) findViewById(R.id.pager);
        // getTabFlagMap decides which pages exist; QuestionsPagerAdapter reads its keys.
        pagerAdapter = new QuestionsPagerAdapter(this, getSupportFragmentManager(), getTabFlagMap());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questions_layout);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Must come before the type checks, which use the pager that it assigns.
            setupViewPager();
            setupCloseButton();


            // Without the extra, getSerializableExtra returns null, getType then throws, and the
            // catch finishes the activity.
            params = (QuestionParams) getIntent().getSerializableExtra("ParamsDataIntent");

            // Each type maps to a start index from an inherited helper; Bus and any other type
            // fall through to getFullTabCount.
            if (params.getType() == QuestionType.Charter) {
                pager.setCurrentItem(getParcelBwCount());
            } else if (params.getType() == QuestionType.InWay) {
                pager.setCurrentItem(getParcelFlag());
            } else if (params.getType() == QuestionType.Packet) {
                pager.setCurrentItem(getDefaultTabCount());
            } else if (params.getType() == QuestionType.Taxi) {
                pager.setCurrentItem(getAirTabCount());
            } else if (params.getType() == QuestionType.Air) {
                pager.setCurrentItem(getCharterParcelBwCount());
            } else {
                pager.setCurrentItem(getFullTabCount());
            }
        } catch (Exception e) {
            finish();
        }
    }

}
