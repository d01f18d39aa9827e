/*
 * Lists the stored contact methods and acts on the one tapped. It loads the list from ContactCache
 * into a ContactAdapter and receives taps back through ContactActionListener. The number is then
 * handed to a messaging app or the phone dialer with an Intent.
 */
package com.talrilor.ticket.Contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import app.cache.contacts.ContactCache;
import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.View.TextViewFontIcon;

public class ContactActivity extends BaseActivity implements ContactAdapter.ContactActionListener{

    private ContactAdapter contactAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_layout);

        // Any exception while building the screen, including while loading contacts, ends the
        // activity instead of leaving a half-built page.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ((TextViewFontIcon)findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the inherited closePage, with null passed where a view would
                    // go.
                    closePage(null);
                }
            });

            contactAdapter = new ContactAdapter(new ContactCache(this).loadContacts(),this);

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(contactAdapter);
        }catch (Exception e){

            finish();
        }

    }

    @Override
    public void onSmsClicked(String number) {
        try {
            // Builds an sms: URI around the number, so that ACTION_VIEW opens a messaging app's
            // compose screen for it.
            Uri uri = Uri.fromParts("sms", number, null);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // If no app can handle the intent, startActivity throws and the catch makes the tap do
            // nothing.
            startActivity(it);
        }catch (Exception e){
        }
    }

    @Override
    public void onCallClicked(String number) {
        try {
            Uri uri = Uri.fromParts("tel", number, null);
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is required.
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(it);
        }catch (Exception e){
        }
    }
};
