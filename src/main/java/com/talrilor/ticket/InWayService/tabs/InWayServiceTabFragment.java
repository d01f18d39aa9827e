/*
 * Shows a two-page pager (rules at index 0, stations at index 1) under a matching tab strip, with
 * one continue button whose caption and action depend on the current page. The strip and the pager
 * are linked both ways: swipes update the tab through TabLayoutOnPageChangeListener, and tab taps
 * move the pager through onTabSelected. On the stations page, continue moves to the rules page. On
 * the rules page, it passes the rules text to the activity. The host must be an
 * InWayServiceActivity, because the fragment uses it for strings, the fragment manager and the
 * next step.
 */
package com.talrilor.ticket.InWayService.tabs;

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
import com.talrilor.ticket.InWayService.InWayServiceActivity;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.View.TextViewSpecial;

public class InWayServiceTabFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    private View rootView;
    private InWayServiceActivity activity;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabsPagerAdapter pagerAdapter;
    private TextViewSpecial continueCaption;

    public InWayServiceTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated outside the try, so a view is still returned even if any later
        // setup step throws.
        rootView = inflater.inflate(R.layout.activity_services_between_dialog, container, false);
        try {
            // Any other host activity throws ClassCastException here, which the outer catch
            // swallows, leaving the bare layout with no tabs or pages.
            activity = (InWayServiceActivity) getActivity();

            continueCaption = (TextViewSpecial) rootView.findViewById(R.id.continueCaptions);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
            // Tab order must match the positions in TabsPagerAdapter: the first tab added is
            // position 0 (rules) and the second is position 1 (stations).
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabHeader(activity.getStringRes(R.string.stringServiceTabBeatWeenRule), 0)));
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabHeader(activity.getStringRes(R.string.stringServiceTabBeatWeenCaption), 1)));

            viewPager = (ViewPager) rootView.findViewById(R.id.pager);
            pagerAdapter = new TabsPagerAdapter(activity, activity.getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(this);

            // The fragment opens on the stations page. The listeners are already attached at this
            // point, so the tab strip follows the page change and onTabSelected sets the matching
            // caption.
            viewPager.setCurrentItem(1);

            LinearLayout continueLayout = (LinearLayout) rootView.findViewById(R.id.continues);
            continueLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // onContinueClicked needs viewPager and activity from onCreateView, and
                        // any exception it throws is dropped here instead of reaching the click
                        // dispatcher.
                        onContinueClicked();
                    } catch (Exception ex) {
                    }
                }
            });


        } catch (Exception ex) {
        }
        return rootView;
    }

    /**
     * The index only chooses which icon string is set: 1 gets the stations icon and any other
     * value gets the rule icon. The icon is then hidden, so only the caption is visible.
     */
    public View createTabHeader(String caption, int index) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tab_header, null);
        TextViewSpecial tvTabName = (TextViewSpecial) v.findViewById(R.id.tabName);
        tvTabName.setText(caption);
        TextViewFontIcon tabIcon = (TextViewFontIcon) v.findViewById(R.id.tabIcon);
        tabIcon.setText(index == 1
                ? activity.getStringRes(R.string.stringServiceTabBeatWeenIcon)
                : activity.getStringRes(R.string.stringServiceTabRuleIcon));
        tabIcon.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onTabSelected(TabLayout.Tab fVar) {
        viewPager.setCurrentItem(fVar.getPosition());
        viewPager.setCurrentItem(fVar.getPosition());
        // This runs after the pager has moved, because updateContinueCaption reads getCurrentItem.
        updateContinueCaption();
        // For the rules tab, the strip is scrolled back to its start on a 10 ms delayed post to
        // the main thread's handler, which runs it after the current selection handling.
        if (fVar.getPosition() == 0)
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Scroll tab layout to start
                    tabLayout.setScrollPosition(tabLayout.getTabAt(0).getPosition(), 0, true);
                }
            }, 10L);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab fVar) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab fVar) {

    }

    /**
     * When the current page is 1 (stations), the switch to page 0 is posted with a 10 ms delay,
     * and the strip and caption are updated inside that same runnable. On page 0, the rules text
     * that RulesFragment collected is passed to openPreFactor.
     */
    public void onContinueClicked() {

        if (viewPager.getCurrentItem() == 1) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tabLayout.setScrollPosition(tabLayout.getTabAt(0).getPosition(), 0, true);
                    viewPager.setCurrentItem(0);
                    updateContinueCaption();
                }
            }, 10L);
        }
        else {
            activity.openPreFactor(pagerAdapter.getRulesFragment().getRulesText());
        }
    }

    /**
     * The page change is made without animation, and the stations fragment is then reloaded from
     * the activity's current selected service. Any failure, such as the pager not yet existing, is
     * swallowed.
     */
    public void showStationsTab()
    {
        try {
            viewPager.setCurrentItem(1, false);
            pagerAdapter.getStationsFragment().reloadStations();
            updateContinueCaption();
        }
        catch (Exception ex) {}
    }

    public void updateContinueCaption()
    {
        try {
            // Page 1 gets the continue caption and every other page gets the accept caption,
            // matching the two branches of onContinueClicked.
            String caption = viewPager.getCurrentItem() == 1 ? activity.getStringRes(R.string.stringSeatPageChairsContinue)
                    : activity.getStringRes(R.string.stringServiceTabInWayAccept);
            continueCaption.setText(caption);
        }
        catch (Exception ex) {

        }
    }

}
