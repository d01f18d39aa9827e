/*
 * Shows a paged onboarding screen built from items fetched by WelcomeLoader, then opens
 * HomeActivity. onCreate wires the pager, the buttons and the indicator, then calls loadData,
 * which shows a loading view until onWelcomeItems or onError answers. A network error snackbar
 * calls back into onAction to retry. Items are sorted and wrapped in IntroFragment pages in
 * reverse order, so moving forward means lowering the pager index toward 0. Page changes keep the
 * indicator and the right button label in step through updateNavigation.
 */
package com.talrilor.ticket.Intro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.params.callback.BaseActivity;
import app.network.welcome.WelcomeItem;
import app.network.welcome.WelcomeLoader;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Home.HomeActivity;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntroActivity extends BaseActivity implements WelcomeLoader.WelcomeCallback, ActionListener {

    private WelcomeLoader dataLoader;
    private ViewPager viewPager;
    private IntroPagerAdapter pagerAdapter;
    private View loadingView;
    private View dataView;
    private TextViewSpecial leftButton;
    private TextViewSpecial rightButton;
    private IndicatorAdapter indicatorAdapter;
    private View divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro_layout);

        try {
            dataLoader = new WelcomeLoader();

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setPageTransformer(true, new IntroPageTransformer());

            dataView = (View) findViewById(R.id.data_view);
            loadingView = (View) findViewById(R.id.layout_network_loading);
            divider = (View) findViewById(R.id.line);
            leftButton = (TextViewSpecial) findViewById(R.id.left);
            rightButton = (TextViewSpecial) findViewById(R.id.right);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left button skips the rest of the intro from any page.
                    openHome();
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 holds the item with the largest sort value, which is the final page,
                    // so the button finishes there and otherwise steps the index down. Example
                    // with sorted items A, B, C: the pages are C, B, A, the pager opens on index 2
                    // (A), and clicks go to 1 (B), then 0 (C), then home.
                    if (viewPager.getCurrentItem() == 0) {
                        openHome();
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                }
            });

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            indicatorAdapter = new IndicatorAdapter(IntroActivity.this);
            // 0 = horizontal orientation
            recyclerView.setLayoutManager(new LinearLayoutManager(IntroActivity.this, 0, false));
            recyclerView.setAdapter(indicatorAdapter);

            loadData();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateNavigation();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Keeps up to five pages on each side of the current one attached instead of
            // destroying them when they are off screen.
            viewPager.setOffscreenPageLimit(5);

        } catch (Exception ignored) {

        }

    }

    /**
     * Leaves an empty screen with neither loading nor data shown; used after load errors.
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

    private void openHome() {

        // Records under keyDisplayIntroView that the intro was left; finish then removes this
        // activity, so back does not return to it.
        BaseActivity.settings.putString(this, "keyDisplayIntroView", "Yes");

        Intent activityName = new Intent(this, HomeActivity.class);
        activityName.putExtra("ParamsDataIntent", "");
        startActivity(activityName);
        finish();
    }

    public void loadData() {

        showLoading();

        try {
            // The activity is both the context and the callback, so the result arrives in
            // onWelcomeItems or onError. If the call itself throws, both views are hidden and no
            // retry is offered.
            dataLoader.loadWelcome(this, this, false);
        } catch (Exception e) {
            hideAll();
        }

    }

    @Override
    public void onError(VolleyError error) {

        // Server errors show the message taken from the error data in a dialog; other failures
        // show a snackbar whose retry action calls onAction.
        if (error.isServerError()) {
            showInfoDialog(getBusApiErrorMessage(error.getErrorData()));
        } else {
            View contentView = findViewById(android.R.id.content);
            SnackbarUtils.makeActionSnackbar(
                    contentView,
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this
            ).show();
        }

        // Runs in both branches, so after any error the loading view is gone.
        hideAll();
    }

    @Override
    public void onWelcomeItems(List<WelcomeItem> items) {

        // The data view is shown before the list is processed, so an empty or failing list still
        // leaves it visible with no pages.
        showData();

        try {
            items = sortByOrder(items);

            List<IntroFragment> fragmentList = new ArrayList<>();

            // pages are added in reverse order; the pager starts at the last page
            for (int index = items.size() - 1; index >= 0; index--) {
                IntroFragment fragment = new IntroFragment();
                fragment.setItem(items.get(index));

                fragmentList.add(fragment);
            }

            pagerAdapter.setFragments(fragmentList);
            // The last index holds the item with the smallest sort value, which is the first page
            // shown.
            viewPager.setCurrentItem(fragmentList.size() - 1);

            // Colors come from the item with the largest sort value, which sits at pager index 0.
            // A background code of exactly FFFFFF, case ignored, selects gray controls and the
            // blue indicator style; any other code selects white.
            applyItemColors(items.get(items.size() - 1));

        } catch (Exception ignored) {

        }

    }

    /**
     * Sorts in place ascending by getSort; equal orders keep their relative order since
     * Collections.sort is stable.
     */
    private List<WelcomeItem> sortByOrder(List<WelcomeItem> items) {
        try {
            Collections.sort(items, new Comparator<WelcomeItem>() {
                @Override
                public int compare(WelcomeItem item1, WelcomeItem item2) {
                    if (item1.getSort() > item2.getSort()) {
                        return 1;
                    }
                    if (item1.getSort() < item2.getSort()) {
                        return -1;
                    }
                    return 0;
                }
            });
        } catch (Exception ignored) {

        }
        return items;
    }

    @Override
    public void onAction() {
        // Retry action from the error snackbar; it reruns the whole load, including the loading
        // view.
        loadData();
    }

    private void applyItemColors(WelcomeItem item) {
        try {
            if (item.getBgColorCode().equalsIgnoreCase("FFFFFF")) {
                divider.setBackgroundColor(getResources().getColor(R.color.colorTransparentGray));
                leftButton.setTextColor(getResources().getColor(R.color.colorTransparentGray));
                rightButton.setTextColor(getResources().getColor(R.color.colorTransparentGray));
                indicatorAdapter.setSelectionWithStyle(pagerAdapter.getCount(), viewPager.getCurrentItem(), true);
            } else {
                divider.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                leftButton.setTextColor(getResources().getColor(R.color.colorWhite));
                rightButton.setTextColor(getResources().getColor(R.color.colorWhite));
                indicatorAdapter.setSelectionWithStyle(pagerAdapter.getCount(), viewPager.getCurrentItem(), false);
            }
        } catch (Exception ignored) {

        }
    }

    private void updateNavigation() {

        // Index 0 is the final page, so this label matches the click handler, which opens home
        // there.
        if (viewPager.getCurrentItem() == 0) {
            rightButton.setText(getStringRes(R.string.finished));
        } else {
            rightButton.setText(getStringRes(R.string.continues));
        }

        // The indicator style flag is not changed here, so it stays as applyItemColors set it.
        indicatorAdapter.setSelection(pagerAdapter.getCount(), viewPager.getCurrentItem());
    }

}
