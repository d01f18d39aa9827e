/*
 * Tabbed help screen: a ViewPager of help fragments kept in step with a TabLayout. It opens on a
 * page chosen from the HelpParams in the launching intent. setupViews builds the tabs and pages
 * from inherited helpers. Which fragments exist depends on the flag map given to HelpPagerAdapter.
 * Any failure during onCreate closes the screen.
 */
package com.talrilor.ticket.Help;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;

public class HelpActivity extends BaseActivity  implements TabLayout.OnTabSelectedListener {



    private HelpParams params;

    private HelpPagerAdapter pagerAdapter;
    private ViewPager pager;
    public void setupViews(){
        TabLayout tabLayout = setupTabs(R.id.tab_layout);
        pager = (ViewPager)findViewById(R.id.pager);

          pagerAdapter = new HelpPagerAdapter(this,getSupportFragmentManager(),getTabFlagMap());
        pager.setAdapter(pagerAdapter);
        // The two listeners link the widgets both ways. Swiping the pager moves the tab indicator,
        // and tapping a tab moves the pager through onTabSelected.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);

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
        setContentView(R.layout.activity_help_layout);

          try {
            Toolbar tabsToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(tabsToolbar);

            // Must run before the page selection below, since setupViews is what assigns pager.
            setupViews();


            setupCloseButton();

             // The extra is read under this key. If it is missing, params is null, the check below
             // throws, and the catch turns that into finish().
             params = (HelpParams) getIntent().getSerializableExtra("ParamsDataIntent");


            // Each help type is turned into a starting page index by an inherited helper. Any
            // other type falls through to the final branch.
            if(params.getHelpType()== HelpType.Charter)
               pager.setCurrentItem(getParcelBwCount());
            else if(params.getHelpType()== HelpType.InWay)
                pager.setCurrentItem(getParcelFlag());
            else if(params.getHelpType()== HelpType.Packet)
                pager.setCurrentItem(getDefaultTabCount());
            else if(params.getHelpType()== HelpType.Taxi)
                pager.setCurrentItem(getAirTabCount());
            else if(params.getHelpType()== HelpType.Air)
                pager.setCurrentItem(getCharterParcelBwCount());
            else
                pager.setCurrentItem(getFullTabCount());

        }catch (Exception e){

            finish();
        }
    }

}
