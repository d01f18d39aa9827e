/*
 * Hosts the registration and login tabs of the packet user flow and owns the form and loading
 * views that both fragments toggle. onCreate sets up the toolbar, builds two tabs backed by
 * PacketUserPagerAdapter and then looks up those two views. The fragments call back into this
 * activity to open the rules screen or an SMS verification screen, each started for a result.
 * onActivityResult routes RESULT_OK from the SMS screens by request code, and then either
 * resubmits the matching fragment's form or finishes with RESULT_OK.
 */
package com.talrilor.ticket.User;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Rules.RuleParams;
import com.talrilor.ticket.Rules.RulesActivity;
import com.talrilor.ticket.Rules.ServiceType;
import com.talrilor.ticket.User.Sms.PacketUserSmsParams;
import com.talrilor.ticket.User.Sms.PacketUserSmsVerificationLoginActivity;
import com.talrilor.ticket.User.Sms.PacketUserSmsVerificationRegistryActivity;
import com.talrilor.ticket.View.TextViewSpecial;

public class PacketUserActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private PacketUserPagerAdapter pagerAdapter;


    private View dataView;
    private View loadingView;


    /**
     * setResult must come before finish so the caller receives RESULT_OK; the Intent carries no
     * extras.
     */
    private void finishWithOk() {
        try {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Tab positions match the adapter, with 0 for registration and 1 for login. Taps move the
     * pager through onTabSelected and swipes move the tabs through TabLayoutOnPageChangeListener,
     * which keeps the two in step.
     */
    public void initTabs() {

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        TabLayout.Tab tab;

        tab = tabLayout.newTab();
        tab.setCustomView(createTabView(getStringRes(R.string.registry), 0));
        tabLayout.addTab(tab);

        tab = tabLayout.newTab();
        tab.setCustomView(createTabView(getStringRes(R.string.enter), 1));
        tabLayout.addTab(tab);


        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PacketUserPagerAdapter(PacketUserActivity.this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);

        // The screen opens on the login page.
        viewPager.setCurrentItem(1);
    }


    /**
     * Each of these methods sets the two views to opposite visibility; INVISIBLE keeps their
     * layout space. They use fields assigned at the end of onCreate.
     */
    public void showDataView() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void showLoadingView() {
        dataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the same visibility state as showDataView.
     */
    public void resetDataView() {
        dataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void openRules() {

        Intent i = new Intent(PacketUserActivity.this, RulesActivity.class);
        RuleParams params = new RuleParams(ServiceType.Packet);
        // Rules are configured for ServiceType.Packet and passed under the ParamsDataIntent key,
        // the same key the SMS screens use.
        i.putExtra("ParamsDataIntent", params);

        startActivityForResult(i, 5021);

    }


    @Override
    public View createTabView(final String tabName, int id) {
        // Inflated with no parent because the tab attaches it as its custom view.
        View tabView = LayoutInflater.from(this).inflate(R.layout.activity_tab_name_header, null);
        TextViewSpecial tv = (TextViewSpecial) tabView.findViewById(R.id.tabName);
        tv.setText(tabName);
        return tabView;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        viewPager.setCurrentItem(tab.getPosition());
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }


    /**
     * Request code 3169 marks the login SMS screen in onActivityResult; the slide transition plays
     * as it opens.
     */
    public void openLoginSms(String remainingTime, String mobile, String code) {

        Intent i = new Intent(PacketUserActivity.this, PacketUserSmsVerificationLoginActivity.class);
        i.putExtra("ParamsDataIntent", new PacketUserSmsParams(remainingTime, mobile, code));
        startActivityForResult(i, 3169);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    public void openRegistrySms(String remainingTime, String mobile, String code) {

        Intent i = new Intent(PacketUserActivity.this, PacketUserSmsVerificationRegistryActivity.class);
        i.putExtra("ParamsDataIntent", new PacketUserSmsParams(remainingTime, mobile, code));
        // onActivityResult maps request code 5021 to the registration fragment.
        startActivityForResult(i, 5021);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled here; other result codes, and request codes not matched below,
        // fall through to super.
        if (resultCode == RESULT_OK) {


            if (requestCode == 3169) {

                // The SMS screen is expected to return a PacketUserSmsParams under
                // ParamsDataIntent; its isSent() picks the next step.
                PacketUserSmsParams smsParams = (PacketUserSmsParams) data.getSerializableExtra("ParamsDataIntent");

                // When isSent() is true, the login form is submitted again with its current fields
                // through the adapter's live fragment; otherwise this activity closes with
                // RESULT_OK.
                if (smsParams.isSent())
                    pagerAdapter.getLoginFragment().submitLogin();
                else
                    finishWithOk();

                // Returning keeps a handled result from also reaching super.
                return;
            }


            if (requestCode == 5021) {

                PacketUserSmsParams smsParams = (PacketUserSmsParams) data.getSerializableExtra("ParamsDataIntent");

                if (smsParams.isSent())
                    pagerAdapter.getRegistryFragment().submitRegistry();
                else
                    finishWithOk();

                return;
            }


        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_layout);

        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Tabs are built before the data and loading views are looked up; the fragments touch
            // those views only from user actions and callbacks that come after onCreate.
            initTabs();

            dataView = findViewById(R.id.data_view);
            loadingView = findViewById(R.id.layout_network_loading);

        } catch (Exception e) {
        }

    }

}
