/*
 * Lists pending notifications from NotifyDao in a RecyclerView and serves as the adapter's
 * NotificationActionListener. openNotification picks a target from the notification's flags and
 * link. requestDetail marks an item read and resets the launcher badge to the remaining pending
 * count. Failures during setup or while marking an item read close the activity, while failures
 * while opening a notification are ignored.
 */
package com.talrilor.ticket.Notification;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import app.params.callback.BaseActivity;
import app.notify.Notification;
import app.notify.NotifyDao;
import me.leolin.shortcutbadger.ShortcutBadger;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;

public class NotificationActivity extends BaseActivity implements NotificationActionListener{
    private NotifyDao loader;

    @Override
    public void openNotification(Notification notification) {
        try{
            // There are three routes. Update notifications go to openStoreApp with the link.
            // In-app ones relaunch the splash activity, passing the link as both an extra and the
            // intent data. The rest go to an external app that the user picks from a chooser.
            if(notification.isIntentUpdate()){
                openStoreApp(notification.getLinkExecute());
            } else if(!notification.isExecuteOut()) {
                Intent closeIntent = new Intent(Intent.ACTION_VIEW);
                // The "" + concatenation turns a null link into the string "null" in the extra.
                closeIntent.putExtra("ParamsDataIntent", ""+notification.getLinkExecute());
                closeIntent.setComponent(new ComponentName(getPackageName(), "com.talrilor.ticket.SplashScreen.SplashScreenActivity"));
                closeIntent.setData(Uri.parse(notification.getLinkExecute()));
                startActivity(closeIntent);

            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(notification.getLinkExecute()));
                startActivity(Intent.createChooser(browserIntent, ""));
            }

        }catch (Exception ex){
        }
    }
    // mark notification as read and refresh the badge
    @Override
    public void requestDetail(String id) {
        try{
            loader.markNotificationRead(id);
            // The badge shows the pending count after this item is marked, so marking has to come
            // first.
            ShortcutBadger.applyCount(this, loader.countPendingNotifications());
        } catch (Exception ignored) {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init ui
        setContentView(R.layout.activity_notification_layout);
        try {

            // - init toolbar
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // Created before the adapter, which is built from its pending list.
            loader = new NotifyDao(this);

            // - set adapter to recyclerView
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            NotificationAdapter adapter = new NotificationAdapter(
                    this,
                    loader.getPendingNotifications(),
                    this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

            // - close page listener
            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage(null);
                }
            });
        } catch (Exception ignored) {
            finish();
        }

    }
}
