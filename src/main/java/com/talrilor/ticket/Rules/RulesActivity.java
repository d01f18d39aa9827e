/*
 * Hosts the rules screen: a ViewPager of rule fragments supplied by RulesPagerAdapter and kept in
 * step with a TabLayout in both directions. onCreate inflates the layout and sets up the toolbar,
 * tabs, pager and close button. It then reads the RuleParams extra and uses its service type to
 * pick the starting page. Fragments call back into getRuleList to get the extra rules passed in
 * those params.
 */
package com.talrilor.ticket.Rules;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;

import java.util.ArrayList;

public class RulesActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private ViewPager pager;
    private RuleParams ruleParams;
    private RulesPagerAdapter pagerAdapter;

    public void setupViews() {
        /*Setup Tabs*/
        TabLayout tabLayout = super.setupTabs(R.id.tab_layout);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new RulesPagerAdapter(this, getSupportFragmentManager(), getTabFlagMap());
        pager.setAdapter(pagerAdapter);
        // The page listener moves the tab indicator when the user swipes, and the tab listener set
        // next moves the pager when a tab is tapped.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
    }

    public ArrayList<String> getRuleList() {
        // Throws if ruleParams was never set. The bus and service fragments catch that, so they
        // show nothing.
        return ruleParams.getRules();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        return;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules_layout);
        try {
            /* Setup Toolbar,ViewPager and Tab and CloseButton*/
            super.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            setupViews();
            super.setupCloseButton();
            // If the extra is missing, ruleParams is null and getType throws. That and any other
            // failure in setup reach the catch, which closes the activity.
            ruleParams = (RuleParams) getIntent().getSerializableExtra("ParamsDataIntent");
            // Each service type takes its page index from a different BaseActivity count. A type
            // not listed here falls back to getFullTabCount.
            if (ruleParams.getType() == ServiceType.Charter)
                pager.setCurrentItem(getParcelBwCount());
            else if (ruleParams.getType() == ServiceType.InWay)
                pager.setCurrentItem(getParcelFlag());
            else if (ruleParams.getType() == ServiceType.Packet)
                pager.setCurrentItem(getDefaultTabCount());
            else if (ruleParams.getType() == ServiceType.Taxi)
                pager.setCurrentItem(getAirTabCount());
            else if (ruleParams.getType() == ServiceType.Air)
                pager.setCurrentItem(getCharterParcelBwCount());
            else
                pager.setCurrentItem(getFullTabCount());
        } catch (Exception e) {
            finish();
        }
    }
}
