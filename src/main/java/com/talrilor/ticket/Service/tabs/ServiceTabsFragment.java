/*
 * Hosts a two-page ViewPager whose tab 0 is the rules page and tab 1 the station list, and keeps
 * tabs and pages in step in both directions. The screen opens on the stations page. The continue
 * button there moves to the rules page, and on the rules page it hands the rule fragment's
 * descriptions to ServiceActivity to open the seat page. updateContinueText relabels the button
 * after each of these moves.
 */
package com.talrilor.ticket.Service.tabs;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Service.ServiceActivity;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;

public class ServiceTabsFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private View rootView;

    private ServiceActivity serviceActivity;

    private TextViewSpecial continueCaption;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ServiceTabsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_services_between_dialog, container, false);

        try {

            serviceActivity = (ServiceActivity) getActivity();

            continueCaption = (TextViewSpecial) rootView.findViewById(R.id.continueCaptions);

            tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

            // Tabs must be added in the adapter's page order, rules at 0 and stations at 1, since
            // selection maps tab position straight to page index.
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(serviceActivity.getStringRes(R.string.stringServiceTabBeatWeenRule), 0)));
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(serviceActivity.getStringRes(R.string.stringServiceTabBeatWeenCaption), 1)));

            viewPager = (ViewPager) rootView.findViewById(R.id.pager);

            adapter = new ServiceTabsAdapter(serviceActivity, serviceActivity.getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            // Page swipes select the matching tab through this listener, and tab taps move the
            // pager through onTabSelected, so the two stay in step.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(this);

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

        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tab_header, null);
        TextViewSpecial tabName = (TextViewSpecial) tabView.findViewById(R.id.tabName);
        tabName.setText(title);

        TextViewFontIcon tabIcon = (TextViewFontIcon) tabView.findViewById(R.id.tabIcon);
        if (position == 1) {
            tabIcon.setText(serviceActivity.getStringRes(R.string.stringServiceTabBeatWeenIcon));
        } else {
            tabIcon.setText(serviceActivity.getStringRes(R.string.stringServiceTabRuleIcon));
        }
        // The icon text is chosen by position, but the view is hidden, so only the title shows.
        tabIcon.setVisibility(View.GONE);

        return tabView;
    }

    @Override
    public void onTabSelected(TabLayout.Tab f) {

        viewPager.setCurrentItem(f.getPosition());

        viewPager.setCurrentItem(f.getPosition());

        updateContinueText();

        // For the rules tab, the indicator is re-snapped to tab 0 after a 10 ms delay on a Handler
        // for the current thread.
        if (f.getPosition() == 0) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setScrollPosition(tabLayout.getTabAt(0).getPosition(), 0f, true);
                }
            }, 10);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab f) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab f) {

    }

    /**
     * Two-step flow: from the stations page (1), continue only moves to the rules page after 10
     * ms; from the rules page, it opens the seat page.
     */
    public void onContinueClicked() {
        if (viewPager.getCurrentItem() == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setScrollPosition(tabLayout.getTabAt(0).getPosition(), 0f, true);
                    viewPager.setCurrentItem(0);
                    updateContinueText();
                }
            }, 10);
        } else {
            // getRuleFragment returns the instance the pager actually created, so the descriptions
            // come from the rules page the user sees.
            serviceActivity.openSeatPageWithPassengers(adapter.getRuleFragment().getDescriptions());
        }
    }

    /**
     * Returns to the stations page without animation and refreshes its list from the activity's
     * selected trip; if called before onCreateView, the null pager throws and the catch makes the
     * call a no-op.
     */
    public void showSeatPage() {

        try {
            viewPager.setCurrentItem(1, false);

            adapter.getStationFragment().reload();

            updateContinueText();
        } catch (Exception ex) {

        }
    }

    public void updateContinueText() {

        try {
            if (viewPager.getCurrentItem() == 1) {
                continueCaption.setText(serviceActivity.getStringRes(R.string.stringSeatPageChairsContinue));
            } else {
                continueCaption.setText(serviceActivity.getStringRes(R.string.stringServiceTabBeatWeenAccept));
            }
        } catch (Exception ex) {

        }
    }
}
