/*
 * Hosts the inquiry screen: onCreate reads InquiryParams from the launching intent, loads the
 * local content stores, builds the tab pager through InquiryPagerAdapter, then selects a tab and
 * routes the result by InquiryType. Bus and taxi results arrive as a TextPage title that
 * routeInquiry parses into an error or a ticket number. Charter results arrive as a
 * CharterCallbackPage, and in-way and tender inquiries carry plain codes. Each route updates
 * TicketDao or CharterDao and starts a result activity with its params under the
 * "ParamsDataIntent" extra. A confirmed ticket is also reported through reportInquiry and gets
 * departure reminders from scheduleReminders, and fragments read the params back through
 * getInquiryParams.
 */
package com.talrilor.ticket.Inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.params.callback.BaseActivity;

import com.bazargah.app.android.R;
import com.talrilor.ticket.Inquiry.Bus.BusInquiryErrorParams;
import com.talrilor.ticket.Inquiry.Bus.BusInquiryIncorrectActivity;
import com.talrilor.ticket.Inquiry.Bus.BusInquirySuccessParams;
import com.talrilor.ticket.Inquiry.Bus.BusInquiryTicketActivity;
import com.talrilor.ticket.Inquiry.InWay.BusInWayErrorParams;
import com.talrilor.ticket.Inquiry.InWay.BusInWayIncorrectActivity;
import com.talrilor.ticket.Inquiry.InWay.BusInWaySuccessParams;
import com.talrilor.ticket.Inquiry.InWay.BusInWayTicketActivity;
import com.talrilor.ticket.Inquiry.Taxi.TaxiInquiryParams;
import com.talrilor.ticket.Inquiry.Taxi.TaxiInquiryTicketActivity;
import com.talrilor.ticket.TenderList.TenderListActivity;
import com.talrilor.ticket.TenderList.TenderParams;
import com.talrilor.ticket.TenderList.TenderPayment.CharterTenderErrorParams;
import com.talrilor.ticket.TenderList.TenderPayment.CharterTenderIncorrectActivity;
import com.talrilor.ticket.TenderList.TenderPayment.CharterTenderSuccessParams;
import com.talrilor.ticket.TenderList.TenderPayment.CharterTenderTicketActivity;
import com.talrilor.ticket.View.TextViewFontIcon;
import com.talrilor.ticket.packages.contorller.AppController;

import app.shipping.model.ContentItem;
import app.charter.storage.CharterDao;
import app.charter.storage.CharterItem;
import app.inquiry.InquiryStore;
import app.content.ContentStore;
import app.db.weight.WeightListStore;
import app.parcel2.PackageStore;
import app.db.ticket.TaxiTicketInfo;
import app.db.ticket.TicketDao;
import app.notify.NotifyDao;
import app.notify.Notification;
import app.page.Page;
import app.page.TextPage;
import app.page.CharterCallbackPage;

import java.util.List;

public class InquiryActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Assigned in setupTabs; the routing helpers move it to the tab that fits the inquiry, so
     * setupTabs must have run before any of them.
     */
    private ViewPager pager;
    /**
     * Read from the launching intent in onCreate before the tabs are built, so fragments calling
     * getInquiryParams during their own view setup find it set.
     */
    private InquiryParams inquiryParams;
    /**
     * Holds the tab fragments; refreshCharterFragment and updateFragments reach those fragments
     * only through it.
     */
    private InquiryPagerAdapter pagerAdapter;
    private List<ContentItem> tabItems;

    private void showBusInWayIncorrect(String trackingCode) {
        Intent intent = new Intent(InquiryActivity.this, BusInWayIncorrectActivity.class);
        BusInWayErrorParams busInWayErrorParams = new BusInWayErrorParams(trackingCode);
        intent.putExtra("ParamsDataIntent", busInWayErrorParams);
        startActivity(intent);
    }

    /**
     * Looks up the stored charter for the tracking code and opens its tender list; with no stored
     * charter nothing opens. Request code 1741 is the one onActivityResult checks to refresh the
     * charter tab once the list returns RESULT_OK.
     */
    private void openTenderList(String trackingCode) {
        try {
            CharterItem charterItem = new CharterDao(this).findByTrackingCode(trackingCode);
            if (charterItem != null) {
                Intent intent = new Intent(this, TenderListActivity.class);
                intent.putExtra("ParamsDataIntent", new TenderParams(
                        charterItem.getTrackingCode(),
                        charterItem.getOriginName(),
                        charterItem.getDestName(),
                        charterItem.getVehicleType(),
                        charterItem.getVehicleCount(),
                        charterItem.getPassengerCount()
                ));
                startActivityForResult(intent, 1741);
            }
        } catch (Exception e) {
        }
    }

    private void openCharterTicket(String trackingCode) {
        CharterDao dao = new CharterDao(InquiryActivity.this);
        // The charter record is marked waiting before the ticket screen opens, so the stored state
        // has already changed when that screen starts.
        dao.markWaiting(trackingCode);
        Intent intent = new Intent(InquiryActivity.this, CharterTenderTicketActivity.class);
        intent.putExtra("ParamsDataIntent", new CharterTenderSuccessParams(trackingCode));
        startActivity(intent);
    }

    private void openBusInWayTicket(String bwCode) {
        Intent intent = new Intent(InquiryActivity.this, BusInWayTicketActivity.class);
        BusInWaySuccessParams busInWaySuccessParams = new BusInWaySuccessParams(bwCode);
        intent.putExtra("ParamsDataIntent", busInWaySuccessParams);
        startActivity(intent);
    }

    /**
     * A page that is not a CharterCallbackPage fails the cast and the exception is swallowed, so
     * nothing opens. A success opens the charter ticket and anything else opens the charter error
     * screen, both with the page's tracking code.
     */
    private void handleResult(Page page) {
        try {
            CharterCallbackPage pageContent = (CharterCallbackPage) page;

            if (pageContent.isSuccess()) {
                openCharterTicket(pageContent.getTrackingCode());
            } else {
                showCharterIncorrect(pageContent.getTrackingCode());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: the title "T=555&o=ABC" gives first = [T, 555] and second = [o, ABC]; neither value
     * starts with '-' and the first key starts with 'T', so showTicket("ABC", "555") runs. For
     * "o=ABC&r=-9" the second value is an error, so showBusIncorrect("ABC", "-9") runs. Error
     * checks come before ticket checks, so a '-' value wins over a 'T' key. A title with no '&' or
     * no '=' throws out of range and nothing happens, and a title matching no branch is ignored.
     */
    private void routeInquiry(Page page) {
        try {
            String custom_page_middle = ((TextPage) page).getTitle();

            // Two "key=value" pairs joined by '&': a value starting with '-' is an error code,
            // a key starting with 'T' holds the ticket number.
            String[] nums = custom_page_middle.split("&");
            String[] first = nums[0].split("=");
            String[] second = nums[1].split("=");

            if (first[1].startsWith("-")) {
                String orderKey = second[1];
                String errorCode = first[1];

                showBusIncorrect(orderKey, errorCode);
            } else if (second[1].startsWith("-")) {
                String orderKey = first[1];
                String errorCode = second[1];

                showBusIncorrect(orderKey, errorCode);
            } else if (first[0].startsWith("T")) {
                String orderKey = second[1];
                String ticketNumber = first[1];

                showTicket(orderKey, ticketNumber);
            } else if (second[0].startsWith("T")) {
                String orderKey = first[1];
                String ticketNumber = second[1];

                showTicket(orderKey, ticketNumber);
            }

        } catch (Exception e) {
        }
    }

    /**
     * An empty errorCode does nothing. A value starting with '-' opens the in-way error screen and
     * any other value opens the in-way ticket, both keyed by trackingCode.
     */
    private void routeInWay(String trackingCode, String errorCode) {
        try {
            if (!errorCode.isEmpty()) {
                if (errorCode.startsWith("-")) {
                    showBusInWayIncorrect(trackingCode);
                } else {
                    openBusInWayTicket(trackingCode);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A taxi order first moves the pager to the tab at getAirTabCount(). Error "-9" cancels the
     * stored ticket and "-16" marks it paid, while other codes leave the record as it is. The
     * error screen opens in every case, and the error code is then reported in the ticket-number
     * slot of reportInquiry.
     */
    private void showBusIncorrect(String orderKey, String errorCode) {

        if (new TicketDao(this).isTaxiTicket(orderKey)) {
            pager.setCurrentItem(getAirTabCount());
        }

        if (errorCode.equalsIgnoreCase("-9")) {
            new TicketDao(this).cancelTicket(orderKey);
        } else if (errorCode.equalsIgnoreCase("-16")) {
            new TicketDao(this).markPaid(orderKey);
        }
        Intent intent = new Intent(InquiryActivity.this, BusInquiryIncorrectActivity.class);
        BusInquiryErrorParams busInquiryErrorParams = new BusInquiryErrorParams(orderKey);
        intent.putExtra("ParamsDataIntent", busInquiryErrorParams);
        startActivity(intent);

        reportInquiry(orderKey, errorCode);
    }

    private void showTicket(String orderKey, String ticketNumber) {

        // Stored before the taxi check, and before reportInquiry and scheduleReminders reread the
        // record by order key.
        new TicketDao(this).updateTicketNumber(orderKey, ticketNumber);

        if (new TicketDao(this).isTaxiTicket(orderKey)) {
            pager.setCurrentItem(getAirTabCount());

            Intent intent = new Intent(InquiryActivity.this, TaxiInquiryTicketActivity.class);
            TaxiInquiryParams taxiParams = new TaxiInquiryParams(orderKey);
            intent.putExtra("ParamsDataIntent", taxiParams);
            startActivity(intent);
        } else {
            Intent intent = new Intent(InquiryActivity.this, BusInquiryTicketActivity.class);
            BusInquirySuccessParams busInquirySuccessParams = new BusInquirySuccessParams(orderKey);
            intent.putExtra("ParamsDataIntent", busInquirySuccessParams);
            startActivity(intent);
        }

        reportInquiry(orderKey, ticketNumber);

        // Runs after the report. scheduleReminders replaces any reminders already tagged with this
        // order key, so a repeated inquiry does not stack them.
        scheduleReminders(orderKey);
    }

    private void showCharterIncorrect(String trackingCode) {
        Intent intent = new Intent(this, CharterTenderIncorrectActivity.class);
        CharterTenderErrorParams charterTenderParams = new CharterTenderErrorParams(trackingCode);
        intent.putExtra("ParamsDataIntent", charterTenderParams);
        startActivity(intent);
    }

    /**
     * The page-change listener keeps the tab strip in step when the user swipes, and this
     * activity, as tab listener, moves the pager when a tab is tapped. getTabFlagMap decides which
     * fragments the adapter creates, and so which position each tab has.
     */
    public void setupTabs() {

        TabLayout tabLayout = setupTabs(R.id.tab_layout);
        pager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new InquiryPagerAdapter(this, getSupportFragmentManager(), getTabFlagMap());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
    }

    public InquiryParams getInquiryParams() {
        return inquiryParams;
    }

    public void refreshCharterFragment() {
        // getCharterFragment returns null when the charter tab is disabled, so there is then
        // nothing to refresh.
        if (pagerAdapter.getCharterFragment() != null) {
            pagerAdapter.getCharterFragment().refreshList();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
        pager.setCurrentItem(tab.getPosition());
    }

    /**
     * Each fragment is updated only when inquiryType differs from that fragment's type. All three
     * calls share one try block, so a null fragment from a disabled tab throws there and the calls
     * after it are skipped; for example, a missing bus fragment leaves the in-way and charter
     * fragments unchanged.
     */
    public void updateFragments(InquiryType inquiryType, String trackingCode, String phoneNo) {
        try {
            if (inquiryType != InquiryType.Bus) {
                pagerAdapter.getBusFragment().inquireWithUserInfo(trackingCode, phoneNo);
            }
            if (inquiryType != InquiryType.InWay) {
                pagerAdapter.getInWayFragment().requestInquiryIfMissing(trackingCode, phoneNo);
            }
            if (inquiryType != InquiryType.Charter) {
                pagerAdapter.getCharterFragment().syncWithUserInfo(trackingCode, phoneNo);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Sends the stored ticket for orderKey and the user's saved profile through
     * submitIdentityRequest. The seat count is the number of '-'-separated parts, so seats
     * "12-13-14" count as 3, and the boolean is true for any gender value other than "man". If the
     * ticket is not found or a value is missing, the exception is swallowed and nothing is sent.
     */
    protected void reportInquiry(String orderKey, String ticketNumber) {
        try {
            TicketDao ticketDao = new TicketDao(this);
            TaxiTicketInfo item = ticketDao.findByOrderCode(orderKey);

            String phoneno = settings.getString(this, "keyUserInfoMobile");
            String nationalno = settings.getString(this, "keyUserInfoNationalityCode");
            String gender = settings.getString(this, "keyUserInfoGenderIcon");
            String email = settings.getString(this, "keyUserInfoEmail");
            String passengerName = settings.getString(this, "keyUserInfoPassengerName");

            submitIdentityRequest("callback", phoneno, nationalno,
                    !gender.equalsIgnoreCase("man"),
                    item.getSeats().split("-").length,
                    item.getCompanyName(),
                    item.getOriginName(),
                    item.getDestName(),
                    item.getDepartureDate(),
                    item.getTimeMove(),
                    ticketNumber,
                    orderKey,
                    item.getOriginCode(),
                    item.getDestCode(),
                    email,
                    passengerName,
                    item.getDiscountCode());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent returnedIntent) {
        // 1741 matches the request code used by openTenderList.
        if (requestCode == 1741 && resultCode == this.RESULT_OK) {
            refreshCharterFragment();
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_layout);

        try {

            ((TextViewFontIcon) findViewById(R.id.closePage)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage(null);
                }
            });

            // Any failure from here on, including a missing extra, ends onCreate silently and
            // keeps whatever was set up so far.
            inquiryParams = (InquiryParams) getIntent().getSerializableExtra("ParamsDataIntent");
            // A ticket number of "" or "0" means there is nothing to mark paid.
            if (!inquiryParams.getTicketNumber().isEmpty() && !inquiryParams.getTicketNumber().equalsIgnoreCase("0")) {
                new InquiryStore(this).markInquiryPaid(inquiryParams.getTicketNumber());
            }

            //Load data
            ContentStore cStore = new ContentStore(this);
            tabItems = cStore.loadContents();
            new WeightListStore(this).loadAll();
            new PackageStore(this).loadPackages();
            // An extra content item for the "other" label is appended after the stored contents.
            tabItems.add(new ContentItem(0, getStringRes(R.string.other), "", "", ""));

            // Must follow the store loads and come before the dispatch below, which moves the
            // pager.
            setupTabs();

            // Each type picks a tab by a position computed from the enabled tabs, then routes its
            // payload: charter pages go to handleResult, in-way codes to routeInWay, taxi and bus
            // pages to routeInquiry, and tender codes to openTenderList. Air, ResendParcel and
            // Parcel only select a tab; the parcel fragment reads the params itself when its view
            // is created.
            if (inquiryParams.getType() == InquiryType.Charter) {

                pager.setCurrentItem(getParcelBwCount());

                handleResult(inquiryParams.getTicket());
            } else if (inquiryParams.getType() == InquiryType.InWay) {

                pager.setCurrentItem(getParcelFlag());

                routeInWay(inquiryParams.getTicketNumber(), inquiryParams.getTrackingCode());

            } else if (inquiryParams.getType() == InquiryType.Taxi) {
                pager.setCurrentItem(getAirTabCount());

                routeInquiry(inquiryParams.getTicket());
            } else if (inquiryParams.getType() == InquiryType.Air) {
                pager.setCurrentItem(getCharterParcelBwCount());
            } else if (inquiryParams.getType() == InquiryType.Bus) {
                pager.setCurrentItem(getFullTabCount());

                routeInquiry(inquiryParams.getTicket());
            } else if (inquiryParams.getType() == InquiryType.Tender) {
                pager.setCurrentItem(getParcelBwCount());

                openTenderList(inquiryParams.getTicketNumber());
            } else if (inquiryParams.getType() == InquiryType.ResendParcel) {
                pager.setCurrentItem(getDefaultTabCount());
            } else if (inquiryParams.getType() == InquiryType.Parcel) {
                pager.setCurrentItem(getDefaultTabCount());
            }

        } catch (Exception e) {
        }
    }

    /**
     * Replaces the reminders tagged with orderKey. It adds one notification
     * an hour before departure and one after it, then starts the service work.
     */
    public void scheduleReminders(String orderKey) {
        try {
            // A missing ticket or a failed time conversion throws here and is swallowed. The old
            // reminders then stay in place, because the deletion comes later.
            TicketDao dao = new TicketDao(InquiryActivity.this);
            TaxiTicketInfo ticketInfo = dao.findByOrderCode(orderKey);

            NotifyDao notifyDao = new NotifyDao(this);

            long movingTime = toTimestamp(
                    ticketInfo.getDepartureDate(),
                    ticketInfo.getTimeMove());

            // Deleting the reminders tagged with this order key before inserting keeps one pair
            // per order when this runs again.
            notifyDao.deleteByParams(orderKey);

            // Reminder one hour before departure
            notifyDao.insert(
                    new Notification(
                            null,
                            String.valueOf(movingTime),
                            String.valueOf(movingTime - 3600L),
                            "2",
                            "1",
                            "1",
                            getStringRes(R.string.stringInquiryPageCharterBeforeMove),
                            getStringRes(R.string.stringInquiryPageCharterBeforeMoveDetails)
                                    .replace("aaa", ticketInfo.getOriginName() + ""
                                    ).replace("bbb", ticketInfo.getDestName() + ""
                                    ).replace("ccc", ticketInfo.getCompanyName() + ""),
                            "",
                            "/?router=notify&view=show&id=0",
                            false
                    ).setTaggedParams(orderKey));

            // The reminder after departure. Its two times are movingTime + 4200 and movingTime +
            // 3600, so with a movingTime of 100000 they are 104200 and 103600.
            notifyDao.insert(
                    new Notification(
                            null,
                            String.valueOf(movingTime + 4200L),
                            String.valueOf(movingTime + 3600L),
                            "2",
                            "0",
                            "1",
                            getStringRes(R.string.stringInquiryPageCharterAfterMove),
                            getStringRes(R.string.stringInquiryPageCharterAfterMoveDetails),
                            "",
                            "/?router=notify&view=show&id=0",
                            false
                    ).setTaggedParams(orderKey));

            // Runs only when both inserts succeeded, because any earlier exception skips it.
            AppController.getInstance().startServiceWork();

        } catch (Exception e) {
        }
    }
}
