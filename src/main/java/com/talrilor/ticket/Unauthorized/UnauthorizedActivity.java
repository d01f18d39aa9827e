/*
 * Hosts one tab whose ViewPager page is UnauthorizedPacketFragment. onCreate sets the toolbar,
 * builds the tab and pager in setupTabs, and wires the close icon. It then reads
 * UnauthorizedParams from the Intent and picks the page for its type. Tab and pager are kept in
 * step both ways: page changes move the tab indicator, and tab selection moves the pager.
 */
package com.talrilor.ticket.Unauthorized;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;

public class UnauthorizedActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private UnauthorizedParams params;
    private UnauthorizedPagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * Must run before pager is used, since onTabSelected and the type check in onCreate both read
     * the pager field set here.
     */
    public void setupTabs(){

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        TabLayout.Tab tag1 = tabLayout.newTab();
        // Index 0 is passed, but createTabView ignores it.
        tag1.setCustomView(createTabView( getStringRes(R.string.stringTabPacketCaption), 0));
        tabLayout.addTab(tag1);

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new UnauthorizedPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Setting a listener that will be notified when the current page changes.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Lets a tapped tab move the pager through onTabSelected.
        tabLayout.setOnTabSelectedListener(this);

        pager.setCurrentItem(0);

    }

    /**
     * Inflates the tab header with no parent. The label comes from text, and the icon is always
     * the packet icon string whatever the index.
     */
    @Override
    public View createTabView(String text, int index) {

        View v = LayoutInflater.from(this).inflate(R.layout.activity_tab_header, null);

        TextViewSpecial textView = (TextViewSpecial) v.findViewById(R.id.tabName);
        textView.setText(text);
        TextViewFontIcon icon = (TextViewFontIcon) v.findViewById(R.id.tabIcon);
        icon.setText(getStringRes(R.string.stringTabPacketIcon));

        return v;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tag) {

        pager.setCurrentItem(tag.getPosition());
        pager.setCurrentItem(tag.getPosition());
    }

    @Override
    public void onTabUnselected(android.support.design.widget.TabLayout.Tab tab) {



    }

    @Override
    public void onTabReselected(android.support.design.widget.TabLayout.Tab tab) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unauthorized_layout);

        try {
            this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

            setupTabs();

            TextViewFontIcon closePage = (TextViewFontIcon) findViewById(R.id.closePage);
            closePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            // Read after the tabs exist. A missing extra makes getType throw, and the catch then
            // finishes the activity.
            params = (UnauthorizedParams) getIntent().getSerializableExtra("ParamsDataIntent");

            // Packet is the only type and maps to page 0.
            if (params.getType() == UnauthorizedType.Packet){

                pager.setCurrentItem(0);
            }

        }
        catch (Exception exception){

            finish();
        }
    }

}
