/*
 * Shows a list of about-page content items loaded from a content repository, switching between a
 * loading view and the data view. onCreate connects the list to an AboutUsAdapter and calls
 * loadData. The repository answers through onContentLoaded, which hands the items to the adapter,
 * or through onError, which reports the failure. On a network error onError offers a retry that
 * goes through onAction back to loadData.
 */
package com.talrilor.ticket.AboutUs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import b.a.a.VolleyError;

import app.params.callback.BaseActivity;
import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;

public class AboutUsActivity extends BaseActivity implements ContentRepository.ContentListener, ActionListener {

    private AboutUsAdapter adapter;
    private View dataView;
    private View loadingView;

    /**
     * Leaves neither view visible, so after a failed request the loading indicator does not stay
     * on screen over empty content.
     */
    private void hideAllViews() {
        this.dataView.setVisibility(View.INVISIBLE);
        this.loadingView.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * This activity is passed as both context and listener, so the answer comes back later through
     * onContentLoaded or onError; if starting the request throws, both views are hidden instead of
     * the page crashing.
     */
    public void loadData() {
        showLoading();
        try {
            ContentRepository repository = new ContentRepository();
            repository.load(this, this, repository.aboutBusTicket);
        } catch (Exception e) {
            hideAllViews();
        }

    }

    @Override
    public void onError(VolleyError error) {
        // Server errors carry data that is turned into a message dialog; other failures get a
        // snackbar whose retry button calls onAction on this activity.
        if (error.isServerError()) {
            showInfoDialog(this.getBusApiErrorMessage(error.getErrorData()));
        } else {
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content), getStringRes(R.string.networkError), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite), getStringRes(R.string.networkRetry), getResources().getColor(R.color.colorWhite), this).show();
        }
        hideAllViews();
    }

    @Override
    public void onContentLoaded(ContentItemList response) {
        try {
            showContent();
            adapter.setItems(response);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAction() {
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_layout);
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage(null);
                }
            });
            // Both views must be found before loadData runs, because it changes their visibility
            // straight away.
            this.dataView = findViewById(R.id.data_view);
            this.loadingView = findViewById(R.id.layout_network_loading);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            this.adapter = new AboutUsAdapter(this);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(this.adapter);
            loadData();
        } catch (Exception e) {
            finish();
        }
    }


}
