/*
 * Fetches a list of content items through ContentRepository and shows them in a RecyclerView,
 * switching between a loading view and a data view. onCreate sets up the toolbar, the close button
 * and the adapter, then calls loadData. The repository reports back to this activity through
 * onContentLoaded or onError. A non-server error shows a snackbar whose retry action calls
 * onAction, which loads the data again. loadingView and dataView must be found before loadData
 * runs, because each visibility helper changes both of them.
 */
package com.talrilor.ticket.PackagingParcel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import app.params.callback.BaseActivity;
import b.a.a.VolleyError;
import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.ActionListener;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewFontIcon;

public class PackagingParcelActivity extends BaseActivity implements ContentRepository.ContentListener, ActionListener {

    private View loadingView, dataView;
    private PackagingParcelAdapter adapter;

    /**
     * Leaves both views invisible, so after a failure neither a spinner nor a stale list stays on
     * screen.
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

    public void loadData() {
        showLoading();

        try {
            ContentRepository contentRepository = new ContentRepository();
            // The activity is passed both as the context and as the ContentListener, so the result
            // comes back to onContentLoaded or onError below.
            contentRepository.load(PackagingParcelActivity.this, this, contentRepository.packagingParcel);
        } catch (Exception e) {
            hideAll();
        }
    }

    @Override
    public void onError(VolleyError response) {
        // Server errors show their message in a dialog. Any other error gets a snackbar whose
        // retry button calls onAction on this activity.
        if (response.isServerError())
            showInfoDialog(response.getMessage());
        else
            SnackbarUtils.makeActionSnackbar(findViewById(android.R.id.content),
                    getStringRes(R.string.networkError),
                    getResources().getColor(R.color.colorError),
                    getResources().getColor(R.color.colorWhite),
                    getStringRes(R.string.networkRetry),
                    getResources().getColor(R.color.colorWhite),
                    this).show();

        hideAll();
    }

    @Override
    public void onContentLoaded(ContentItemList list) {
        try {
            showData();
            // A selected index of -1 means no position is at or before it. Every unflagged item
            // therefore gets view type 2, and only flagged items get the header type.
            adapter.setItems(list, -1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAction() {
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packaging_parcel_layout);

        // If setting up any view throws, the activity finishes instead of showing a half-built
        // screen.
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

            TextViewFontIcon close = (TextViewFontIcon) findViewById(R.id.closePage);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });

            dataView = findViewById(R.id.data_view);
            RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);
            loadingView = findViewById(R.id.layout_network_loading);

            adapter = new PackagingParcelAdapter(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(adapter);

            // Must come after dataView, loadingView and adapter are assigned, because loading and
            // its callbacks use all three.
            loadData();
        } catch (Exception e) {
            finish();
        }
    }
}
