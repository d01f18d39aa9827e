package com.talrilor.ticket.Service.tabs;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.i;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Service.ServiceActivity;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;

/**
 * Two-tab screen, rules at 0 and stations at 1, with a continue button whose caption and action
 * follow the current tab.
 */
public class ServiceTabsFragment extends i implements TabLayout.c {

    private View rootView;

    private ServiceActivity serviceActivity;

    private TextViewSpecial continueCaption;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ServiceTabsAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_services_between_dialog, container, false);

        try {

            serviceActivity = (ServiceActivity) g();

            continueCaption = (TextViewSpecial) rootView.findViewById(R.id.continueCaptions);

            tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

            // Tabs must be added in this order so tab positions match the adapter's pages, rules
            // at 0 and stations at 1.
            tabLayout.a(tabLayout.a().a(createTabView(serviceActivity.getStringRes(R.string.stringServiceTabBeatWeenRule), 0)));
            tabLayout.a(tabLayout.a().a(createTabView(serviceActivity.getStringRes(R.string.stringServiceTabBeatWeenCaption), 1)));

            viewPager = (ViewPager) rootView.findViewById(R.id.pager);

            adapter = new ServiceTabsAdapter(serviceActivity, serviceActivity.p());
            viewPager.setAdapter(adapter);
            // Keeps the tab indicator in step with swipes; the listener added next handles taps on
            // tabs.
            viewPager.a(new TabLayout.g(tabLayout));
            tabLayout.a(this);

            // The screen opens on the stations page.
            viewPager.setCurrentItem(1);

            LinearLayout continues = (LinearLayout) rootView.findViewById(R.id.continues);
            continues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onContinueClicked();
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }
        return rootView;
    }

    public View createTabView(String title, int position) {

        // The tab header uses the hosting activity's context and has no parent, so its layout
        // params come from the tab view.
        View tabView = LayoutInflater.from(g()).inflate(R.layout.activity_tab_header, null);
        TextViewSpecial tabName = (TextViewSpecial) tabView.findViewById(R.id.tabName);
        tabName.setText(title);

        TextViewFontIcon tabIcon = (TextViewFontIcon) tabView.findViewById(R.id.tabIcon);
        if (position == 1) {
            tabIcon.setText(serviceActivity.getStringRes(R.string.stringServiceTabBeatWeenIcon));
        } else {
            tabIcon.setText(serviceActivity.getStringRes(R.string.stringServiceTabRuleIcon));
        }
        // The icon text is set but always hidden.
        tabIcon.setVisibility(View.GONE);

        return tabView;
    }

    @Override
    public void a(TabLayout.f f) {

        viewPager.setCurrentItem(f.d());

        viewPager.setCurrentItem(f.d());

        updateContinueText();

        // Tab 0 is re-selected after 10 ms so the tab indicator settles at position 0 once the
        // pager has moved.
        if (f.d() == 0) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.a(tabLayout.b(0).d(), 0f, true);
                }
            }, 10);
        }
    }

    @Override
    public void b(TabLayout.f f) {

    }

    @Override
    public void c(TabLayout.f f) {

    }

    /**
     * On stations, the first press moves to the rules tab; on rules it passes the rule
     * descriptions to the seat page.
     */
    public void onContinueClicked() {
        if (viewPager.getCurrentItem() == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.a(tabLayout.b(0).d(), 0f, true);
                    viewPager.setCurrentItem(0);
                    updateContinueText();
                }
            }, 10);
        } else {
            serviceActivity.openSeatPageWithPassengers(adapter.getRuleFragment().getDescriptions());
        }
    }

    public void showSeatPage() {

        try {
            // Switches to stations without animation and reloads its trip data.
            viewPager.a(1, false);

            adapter.getStationFragment().reload();

            updateContinueText();
        } catch (Exception ex) {

        }
    }

    public void updateContinueText() {

        try {
            // The caption depends only on the pager position, so call this after every page
            // change.
            if (viewPager.getCurrentItem() == 1) {
                continueCaption.setText(serviceActivity.getStringRes(R.string.stringSeatPageChairsContinue));
            } else {
                continueCaption.setText(serviceActivity.getStringRes(R.string.stringServiceTabBeatWeenAccept));
            }
        } catch (Exception ex) {

        }
    }
}
