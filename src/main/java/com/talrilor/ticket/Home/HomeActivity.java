/*
 * Runs the app's home screen: a drawer, a notification badge and a tab pager whose fragments hold
 * the bus, taxi, charter and in-way search forms. Deep links from the launching intent go through
 * handleDeepLink, which maps each parsed page to the activity that shows it. The open* helpers
 * launch picker activities with fixed request codes, and onActivityResult writes each result back
 * into the matching fragment. Three state fields carry multi-step flows across those results:
 * source, then destination, then date. onResume refreshes the notification badge, syncs in-way
 * ticket data and updates the user-info entry; the static serviceStatuses list decides which
 * services may be used.
 */
package com.talrilor.ticket.Home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.VolleyError;
import app.model.config.TabInfo;
import b.d.a.b.content.ContentItemList;
import b.d.a.b.content.ContentRepository;
import app.ticket.login.LoginRequest;
import app.ticket.login.LoginResult;
import app.ticket.BusTicketInfo;
import app.ticket.TicketInfoService;
import app.params.callback.BaseActivity;
import calendar.convert.PersianDate;
import calendar.convert.CalendarConverter;
import calendar.convert.CalendarDay;
import calendar.convert.CalendarHelper;
import app.page.AboutPage;
import app.page.CharterCallbackPage;
import app.page.ContactPage;
import app.page.HelpPage;
import app.page.HomePage;
import app.page.InquiryPage;
import app.page.NotFoundPage;
import app.page.NotifyPage;
import app.page.Page;
import app.page.PageRouter;
import app.page.PageType;
import app.page.PreFactorPage;
import app.page.QuestionPage;
import app.page.RulePage;
import app.page.ServiceListPage;
import app.page.TextPage;
import app.page.UnauthorizedPage;
import app.model.discount.DiscountInfo;
import app.db.inquirychecks.InquiryCheckStore;
import app.model.menu.MenuItem;
import app.notify.NotifyDao;
import app.db.request.RequestStore;
import app.user.storage.UserDao;
import app.cache.version.VersionCache;

import com.bazargah.app.android.R;
import com.talrilor.ticket.AboutUs.AboutUsActivity;
import com.talrilor.ticket.Contact.ContactActivity;
import com.talrilor.ticket.Help.HelpActivity;
import com.talrilor.ticket.Help.HelpParams;
import com.talrilor.ticket.Help.HelpType;
import com.talrilor.ticket.Home.Bus.BusChooseDate.BusChooseDateActivity;
import com.talrilor.ticket.Home.Bus.BusChooseDate.BusDateParams;
import com.talrilor.ticket.Home.Bus.BusSearchState.BusSearchStateActivity;
import com.talrilor.ticket.Home.Charter.BusChoose.CharterBusParams;
import com.talrilor.ticket.Home.Charter.CharterChooseDate.CharterChooseDateActivity;
import com.talrilor.ticket.Home.Charter.CharterChooseDate.CharterDateParams;
import com.talrilor.ticket.Home.Charter.CharterChooseDate.TripDirection;
import com.talrilor.ticket.Home.Charter.CharterSearchCity.CharterSearchStateActivity;
import com.talrilor.ticket.Home.Charter.CharterSearchCity.SearchParams;
import com.talrilor.ticket.Home.Taxi.TaxiChooseDate.TaxiChooseDateActivity;
import com.talrilor.ticket.Home.Taxi.TaxiChooseDate.TaxiDateParams;
import com.talrilor.ticket.Home.Taxi.TaxiSearchState.TaxiSearchStateActivity;
import com.talrilor.ticket.Home.Taxi.TaxiSearchState.TaxiStateParams;
import com.talrilor.ticket.Home.tabbus.HomeState;
import com.talrilor.ticket.Home.tabbus.TabBusMarker;
import com.talrilor.ticket.Home.tabbus.TicketActionParams;
import com.talrilor.ticket.Home.taxi.TripStep;
import com.talrilor.ticket.InWayPreFactor.InWayPreFactorActivity;
import com.talrilor.ticket.InWayPreFactor.PreFactorParams;
import com.talrilor.ticket.Inquiry.InWay.BusInWaySuccessParams;
import com.talrilor.ticket.Inquiry.InWay.BusInWayTicketActivity;
import com.talrilor.ticket.Inquiry.InquiryActivity;
import com.talrilor.ticket.Inquiry.InquiryParams;
import com.talrilor.ticket.Inquiry.InquiryType;
import com.talrilor.ticket.Notification.NotificationActivity;
import com.talrilor.ticket.Questions.QuestionParams;
import com.talrilor.ticket.Questions.QuestionType;
import com.talrilor.ticket.Questions.QuestionsActivity;
import com.talrilor.ticket.Rules.RuleParams;
import com.talrilor.ticket.Rules.RulesActivity;
import com.talrilor.ticket.Rules.ServiceType;
import com.talrilor.ticket.Score.ScoreActivity;
import com.talrilor.ticket.Score.ScoreParams;
import com.talrilor.ticket.Service.ServiceActivity;
import com.talrilor.ticket.Service.ServiceParams;
import com.talrilor.ticket.ServiceTaxi.ServiceTaxiParams;
import com.talrilor.ticket.ServiceTaxi.ServiceTaxiTaxiActivity;
import com.talrilor.ticket.Unauthorized.UnauthorizedActivity;
import com.talrilor.ticket.Unauthorized.UnauthorizedParams;
import com.talrilor.ticket.Unauthorized.UnauthorizedType;
import com.talrilor.ticket.User.Info.UserInfoActivity;
import com.talrilor.ticket.Utils.TimeUtils;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecialCircleBackground;
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in setupViewPager as the tab listener, so tab taps reach onTabSelected. The pager
 * adapter's fragments must be reachable through pagerAdapter's find* lookups for the result and
 * tab handlers to work.
 */
public class HomeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, TabBusMarker {
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private HomeFragmentAdapter pagerAdapter;
    /**
     * Bus-tab flow state. Start on first use; Going while the first destination and date are still
     * to come; GoingSourceDestination while only a new destination is awaited; Block once the flow
     * ends or any picker returns without RESULT_OK.
     */
    private HomeState busState = HomeState.Start;
    /**
     * Taxi-tab counterpart of busState, moving through the same steps on request codes 7512, 7513
     * and 7514. A cancelled picker does not reset it.
     */
    private TripStep taxiState = TripStep.Start;
    /**
     * Flow state for the in-way fragment's own source and destination pickers (5012, 5013). It
     * never reaches a date step: a chosen destination always sets Block.
     */
    private HomeState returnBusState = HomeState.Start;
    /**
     * True for two seconds after the first back press; a second press in that window exits.
     */
    private boolean exitPending = false;
    /**
     * Raw data URI of the launching intent, kept public; null when the intent carried no data.
     */
    public String dataString = "";
    public static ArrayList<MenuItem> taxiStations;
    public static ArrayList<DiscountInfo> busStations;
    /**
     * Shared by every instance because it is static. While it is null, isServiceAvailable treats
     * every service as usable and getServiceStatus answers -1.
     */
    public static List<TabInfo> serviceStatuses;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home_layout);
        // Runs before setupViewPager, which builds the adapter from getTabFlagMap().
        loadActiveFlags();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The pager must exist before the deep-link code below, because that code selects pages
        // and looks up fragments through pagerAdapter.
        setupViewPager();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle only listens to drawer events here; the custom openNavigation button is what
        // opens the drawer on the END side.
        drawerLayout.setDrawerListener(drawerToggle);


        findViewById(R.id.openNavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNavigation(null);
            }
        });
        findViewById(R.id.notification_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotification(null);
            }
        });

        // When the intent has no data URI, handleDeepLink is skipped. An exception inside it also
        // skips the last-page selection that follows.
        try {
            dataString = getIntent().getDataString();
            if (dataString != null) {
                handleDeepLink(dataString);
            }

            // pagerAdapter.getCount() is the page count, so this selects the last page.
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        } catch (Exception e) {
        }
        // With no extras, extras is null, so the getString call throws and the catch ends this
        // step. A missing key yields "", which handleDeepLink ignores because it has no "?".
        try {
            Bundle extras = getIntent().getExtras();
            String param = extras.getString("ParamsDataIntent", "");
            handleDeepLink(param);
        } catch (Exception e) {
        }

        // The score prompt also refreshes the user-info entry (see showScoreDialog); the help
        // banner check runs after it.
        showScoreDialog();
        showHelpLayout();
    }

    public void handleDeepLink(String url) {
        String[] urls = url.split("\\?");
        if (urls.length >= 2) {
            // Both words must appear anywhere in the query; their order and position are not
            // checked.
            if (urls[1].contains("router") && urls[1].contains("view")) {
                PageRouter parser = new PageRouter();
                Page page = parser.parseRoute(urls[1]);
                // Charter callbacks open the inquiry screen with the whole parsed page and the
                // Charter type, not through openInquiry.
                boolean isCharterCallbackPage = page instanceof CharterCallbackPage;
                if (isCharterCallbackPage) {
                    Intent inquiryIntent = new Intent(HomeActivity.this, InquiryActivity.class);
                    inquiryIntent.putExtra("ParamsDataIntent", new InquiryParams(page, InquiryType.Charter));
                    startActivity(inquiryIntent);
                } else if (page instanceof ContactPage) {
                    onClickContact(null);
                } else if (page instanceof AboutPage) {
                    onClickAboutUs(null);
                } else if (page instanceof HelpPage) {
                    // Packet, Bus and Taxi map to the help type of the same name; any other page
                    // type, including an unknown one, falls through to Charter.
                    openHelp(page.getType() == PageType.Packet ? HelpType.Packet : page.getType() == PageType.Bus ? HelpType.Bus : page.getType() == PageType.Taxi ? HelpType.Taxi : HelpType.Charter);
                } else if (page instanceof RulePage) {
                    // Only Bus keeps its own rules type; every other type opens the Charter rules.
                    openRules(page.getType() == PageType.Bus ? ServiceType.Bus : ServiceType.Charter);
                } else if (page instanceof UnauthorizedPage) {
                    // Only Packet is handled; other unauthorized page types do nothing.
                    if (page.getType() == PageType.Packet) {
                        openUnauthorized(UnauthorizedType.Packet);
                    }
                } else if (page instanceof QuestionPage) {
                    // Same mapping as the help branch: Packet, Bus and Taxi keep their type,
                    // anything else becomes Charter.
                    openQuestions(page.getType() == PageType.Packet ? QuestionType.Packet : page.getType() == PageType.Bus ? QuestionType.Bus :
                            page.getType() == PageType.Taxi ? QuestionType.Taxi : QuestionType.Charter);
                } else if (page instanceof InquiryPage) {
                    InquiryPage inq = (InquiryPage) page;
                    // Parcel, ResendParcel, Taxi and Tender pass the link's code on. Bus passes ""
                    // and the final fallback opens Charter with "", so any code in the link is
                    // dropped for those.
                    if (inq.getType() == PageType.Parcel) {
                        openInquiry(InquiryType.Parcel, inq.getBwCode());
                    } else if (inq.getType() == PageType.ResendParcel) {
                        openInquiry(InquiryType.ResendParcel, inq.getBwCode());
                    } else if (page.getType() == PageType.Bus) {
                        openInquiry(InquiryType.Bus, "");
                    } else if (page.getType() == PageType.Taxi) {
                        openInquiry(InquiryType.Taxi, inq.getBwCode());

                    } else if (page.getType() == PageType.Tender) {
                        openInquiry(InquiryType.Tender, inq.getBwCode());
                    } else if (page.getType() == PageType.InWay) {
                        // The status code decides between the inquiry screen and the pre-factor
                        // screen; see openInquiryWithRange.
                        openInquiryWithRange(InquiryType.InWay, inq.getBwCode(), inq.getStatusCode());
                    } else {
                        openInquiry(InquiryType.Charter, "");
                    }
                } else if (page instanceof NotifyPage) {
                    openNotification(null);
                } else if (page instanceof ServiceListPage) {
                    ServiceListPage entity = (ServiceListPage) page;
                    // Only the List type opens the service list; other types are ignored.
                    if (page.getType() == PageType.List) {
                        openServiceFromList(entity);
                    }
                } else if (page instanceof PreFactorPage) {
                    // Only InWay pre-factor links act; the page's type, code and status are handed
                    // to openInWayPreFactor.
                    if (page.getType() == PageType.InWay) {
                        PreFactorPage preFactorPage = (PreFactorPage) page;
                        openInWayPreFactor(page.getType(), preFactorPage.getBwCode(), preFactorPage.getStatusCode());
                    }
                } else if (page instanceof HomePage) {
                    // The in-way result page is only shown when the in-way tab exists. In that
                    // case it sits right after the parcel tab, at pager index getParcelFlag().
                    if (page.getType() == PageType.InWay && isBwActive) {
                        // Selects the in-way page first so that the fragment returned by
                        // findInWayFragment is the one being shown.
                        viewPager.setCurrentItem(getParcelFlag());
                        pagerAdapter.findInWayFragment().prepareInWay(true);

                    }
                }
            } else {
                // Non-router queries still reach the inquiry screen, wrapped as text and typed as
                // Bus.
                openInquiryFromResult(new TextPage(urls[1]));
            }
        }
    }

    /**
     * Turns a service-list deep link into a ServiceActivity launch. The link's "a/b/c" date is
     * split into three integers and converted in the user's calendar type, and an HTML day label
     * plus Julian day numbers are built for the target screen. Any parse or index failure is
     * caught, and then nothing opens.
     */
    private void openServiceFromList(ServiceListPage e) {
        try {
            String[] months = getResources().getStringArray(R.array.month_year);
            String[] ds = getResources().getStringArray(R.array.week_days);
            String[] d = e.getDate().split("/");
            // CalendarHelper must be initialised before getCalendarType() is read on the next
            // line.
            CalendarHelper.init(this);
            PersianDate date = CalendarConverter.createDate(CalendarHelper.getCalendarType(), Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));

            // The weekday is taken modulo 7 so a value of 7 maps to index 0 of week_days; months
            // are 1-based, so month 1 reads months[0]. Each part sits in its own span for the
            // target screen to render.
            String dd = "<span>" + ds[date.getWeekday() % 7] + "</span> <span>" + date.getDay() + "</span> <span>" + months[date.getMonth() - 1] + "</span> <span>" + date.getYear() + "</span>";
            Intent i = new Intent(HomeActivity.this, ServiceActivity.class);
            i.putExtra("ParamsDataIntent", new ServiceParams(e.getOrigin(), e.getDestination(), e.getDate(), dd, CalendarConverter.toJulianDay(date), CalendarConverter.getTodayJulianDay(), e.isDiscount(), e.isBetween(), e.isCoupon(), e.isFreeSeat(), e.isMorning(), e.isNoon(), e.isEvening(), e.isNight(), e.getCars(), e.getTerminals(), e.getCompanies()));
            // Runs before the activity starts, so saved in-way passenger details can fill the
            // user-info keys first.
            prefillUserInfo();
            startActivity(i);

        } catch (Exception es) {
        }

    }

    /**
     * Builds the tab strip and pager and links them both ways. Swipes move the selected tab
     * through TabLayoutOnPageChangeListener, and tab taps move the pager through onTabSelected.
     */
    public void setupViewPager() {
        TabLayout ti = setupTabs(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new HomeFragmentAdapter(this, getSupportFragmentManager(), getTabFlagMap());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(ti));
        ti.addOnTabSelectedListener(this);
        // Starts on the page at index getFullTabCount(); onCreate and goToLastPage later select
        // getCount() - 1.
        viewPager.setCurrentItem(getFullTabCount());
        // A limit equal to the page count keeps every page's fragment alive when it is off screen,
        // so the find*Fragment lookups in the result handlers have a live fragment to update.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    /**
     * Asks the user to rate the trip whose code InquiryCheckStore reports as latest. Nothing is
     * requested when there is no such code. The dialog appears only after TicketInfoService
     * answers successfully; the response itself is not read.
     */
    public void showScoreDialog() {
        try {
            showUserInfoLayout();

            InquiryCheckStore inquiryCheckStore = new InquiryCheckStore(this);
            String lastCode = inquiryCheckStore.getLatestCode();
            // getLatestCode returning null means there is nothing to rate, so no network request
            // is made.
            if (lastCode != null) {
                TicketInfoService ticketInfoService = new TicketInfoService();
                ticketInfoService.fetch(getApplicationContext(), new TicketInfoService.TicketInfoListener() {
                    @Override
                    public void onTicketInfo(BusTicketInfo response) {
                        try {
                            DialogInterface.OnClickListener mDialogOnClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Both buttons share this listener; only the positive button
                                    // opens ScoreActivity, with "1" and the stored code, and the
                                    // negative one just closes the dialog.
                                    if (id == DialogInterface.BUTTON_POSITIVE) {
                                        //go score
                                        try {
                                            Intent it = new Intent(HomeActivity.this, ScoreActivity.class);
                                            it.putExtra("ParamsDataIntent", new ScoreParams("1", lastCode));
                                            startActivity(it);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            };

                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(HomeActivity.this);
                            mBuilder.setMessage(getStringRes(R.string.stringHomePageTabInWayQuestionScore));
                            mBuilder.setPositiveButton(getStringRes(R.string.yes), mDialogOnClickListener);
                            mBuilder.setNegativeButton(getStringRes(R.string.no), mDialogOnClickListener);


                            // The dialog is shown before the styling below, because the message
                            // and button views are looked up through its window afterwards.
                            Dialog dialog = mBuilder.create();
                            dialog.show();

                            Typeface customFont = AppController.getInstance().getFont(0);
                            // Font, colour and size are changed only when the app font loads;
                            // otherwise the default dialog styling stays.
                            if (customFont != null) {
                                ((TextView) (dialog.getWindow().findViewById(android.R.id.message))).setTypeface(customFont);
                                ((TextView) (dialog.getWindow().findViewById(android.R.id.message))).setTextColor(getResources().getColor(R.color.colorGrayDark));
                                ((TextView) (dialog.getWindow().findViewById(android.R.id.message))).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

                                ((Button) (dialog.getWindow().findViewById(android.R.id.button1))).setTypeface(customFont);
                                ((Button) (dialog.getWindow().findViewById(android.R.id.button1))).setTextColor(getResources().getColor(R.color.colorGrayDark));
                                ((Button) (dialog.getWindow().findViewById(android.R.id.button1))).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

                                ((Button) (dialog.getWindow().findViewById(android.R.id.button2))).setTypeface(customFont);
                                ((Button) (dialog.getWindow().findViewById(android.R.id.button2))).setTextColor(getResources().getColor(R.color.colorGrayDark));
                                ((Button) (dialog.getWindow().findViewById(android.R.id.button2))).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_font_size_small));

                            }

                            // The code is marked answered once the dialog is up, whatever button
                            // the user later picks.
                            new InquiryCheckStore(HomeActivity.this).markAnswered(lastCode);
                        } catch (Exception e) {
                        }
                    }

                    // On a network error, no dialog appears and the code stays unmarked.
                    @Override
                    public void onError(VolleyError response) {
                    }
                }, lastCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the help banner only when VersionCache reports a newer version for the
     * "help-busticket" key; it is never hidden here.
     */
    public void showHelpLayout() {
        try {
            VersionCache storeCache = new VersionCache(this);
            if (storeCache.hasUpVersion("help-busticket")) {
                findViewById(R.id.HelpLayout).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the user-info entry once at least one user row exists. It never hides it, so it stays
     * visible after the rows are gone until the layout is rebuilt.
     */
    public void showUserInfoLayout() {
        try {
            UserDao userStore = new UserDao(this);
            if (userStore.count() > 0) {
                findViewById(R.id.userInfo).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The drawer opens from the END edge; closing is skipped when it is already shut, so every
     * menu handler can call this freely.
     */
    public void closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    public void onClickHome(View view) {
        closeDrawer();
    }

    public void onClickContact(View view) {
        startActivity(new Intent(this, ContactActivity.class));
        closeDrawer();
    }

    public void onClickAboutUs(View view) {
        startActivity(new Intent(this, AboutUsActivity.class));
        closeDrawer();
    }

    public void onClickUnauthorized(View view) {
        openUnauthorized(UnauthorizedType.Packet);
    }

    /**
     * Opens the inquiry screen with an empty NotFoundPage and the Bus type, the same route used
     * for unparsed deep links.
     */
    public void onClickInquiry(View view) {
        openInquiryFromResult(new NotFoundPage());
    }

    public void onClickUserInfo(View view) {
        startActivity(new Intent(this, UserInfoActivity.class));
        closeDrawer();
    }

    /**
     * Opens the store rating page chosen by the shopName string resource, compared
     * case-insensitively. Any exception, including a missing target app in the non-Google
     * branches, shows an error snackbar. The drawer closes in every case.
     */
    public void onClickScore(View view) {
        try {
            Intent goScoreIntent;

            if (getStringRes(R.string.shopName).equalsIgnoreCase("google")) {
                goScoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStringRes(R.string.stringScoreAppUri) + getPackageName()));
                // The flags keep the store page out of this task's back stack and open it as a
                // separate document.
                goScoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goScoreIntent);
                } catch (ActivityNotFoundException anfe) {
                    // Used when nothing handles the store URI; this falls back to a web page for
                    // the same package. A failure here reaches the outer catch and the snackbar.
                    goScoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(goScoreIntent);
                }
            } else if (getStringRes(R.string.shopName).equalsIgnoreCase("myket")) {
                // For this shop name, the rating URI resource gets the package name appended and
                // is opened with ACTION_VIEW, with no target package set.
                goScoreIntent = new Intent();
                goScoreIntent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(getStringRes(R.string.stringScoreAppUri) + getPackageName());
                goScoreIntent.setData(uri);
                startActivity(goScoreIntent);
            } else if (getStringRes(R.string.shopName).equalsIgnoreCase("charkhoneh")) {
                goScoreIntent = new Intent();
                goScoreIntent.setAction(Intent.ACTION_VIEW);
                // Unlike the other branches, the package name is not appended here; the URI
                // resource is used exactly as stored.
                Uri uri = Uri.parse(getStringRes(R.string.stringScoreAppUri));
                goScoreIntent.setData(uri);
                startActivity(goScoreIntent);
            } else {
                // The default branch sends ACTION_EDIT only to the package named in the
                // stringScoreAppPackageName resource, so it fails when that app is not installed.
                goScoreIntent = new Intent(Intent.ACTION_EDIT);
                goScoreIntent.setData(Uri.parse(getStringRes(R.string.stringScoreAppUri) + getPackageName()));
                goScoreIntent.setPackage(getStringRes(R.string.stringScoreAppPackageName));
                startActivity(goScoreIntent);

            }
        } catch (Exception ee) {
            // Reached for every failure above except the Google branch's first
            // ActivityNotFoundException, which falls back to the web page instead.
            SnackbarUtils.makeSnackbar(findViewById(android.R.id.content), getStringRes(R.string.stringAppErrorInstall), getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite)).show();
        }
        closeDrawer();
    }

    public void onClickRules(View view) {
        openRules(ServiceType.Bus);
    }

    public void onClickQuestion(View view) {
        openQuestions(QuestionType.Bus);
    }

    public void onClickHelp(View view) {
        openHelp(HelpType.Bus);
    }

    /**
     * Builds the share text from server content fetched with the shareApp key, then opens the
     * system chooser. A failed load or an empty list sends nothing, because the listener errors
     * are ignored and the index failure is caught.
     */
    public void onClickShare(View view) {
        try {
            ContentRepository contentRepository = new ContentRepository();
            contentRepository.load(this, new ContentRepository.ContentListener() {
                @Override
                public void onContentLoaded(ContentItemList response) {
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Message layout: the first content item's value, then the share URL
                        // followed by this app's package name, then the install description and
                        // install URI, separated by blank lines.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, response.get(0).getKeyValue() + " \n\n\n " + getStringRes(R.string.stringShareAppUrl) + getPackageName() + " \n\n " + getStringRes(R.string.stringAppInstallDescription) + " \n\n " + getStringRes(R.string.stringAppInstallUri));
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, ""));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(VolleyError response) {
                }
            }, contentRepository.shareApp);
        } catch (Exception e) {
        }

        // Runs as soon as the content request starts, so the drawer closes before the share
        // chooser appears.
        closeDrawer();
    }

    public void onClickUpdate(View view) {
        rateApp();
        closeDrawer();
    }

    /**
     * Opens the drawer on the END edge, matching closeDrawer and onBackPressed.
     */
    public void openNavigation(View view) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Keeps the pager in step with a tapped tab, then runs the tab-specific side effects. For
     * example, with getParcelFlag() at 1 and isBwActive true, tab 1 is in-way and tab 2 shows the
     * charter help. With isBwActive false, tab 1 is charter.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        // Tab indexes shift with the parcel tab (first, when active) and isBwActive. The in-way tab
        // is at getParcelFlag(); charter follows it, or takes its index when it is absent.
        if ((tab.getPosition() == getParcelFlag() + 1 && isBwActive) || (tab.getPosition() == getParcelFlag() && !isBwActive)) {
            pagerAdapter.findCharterTabFragment().showCharterHelp();
        }
        // Selecting the in-way tab while the in-way fragment already has a result jumps straight
        // to its result page, on that tab.
        if (tab.getPosition() == getParcelFlag() && isBwActive && pagerAdapter.findInWayFragment().prepareAndShowInWay()) {
            viewPager.setCurrentItem(getParcelFlag());
        }
        // Runs on every visit to the in-way tab; with true, a non-empty login response opens the
        // in-way ticket screen.
        if (tab.getPosition() == getParcelFlag() && isBwActive) {
            checkInWayTickets(true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Each launcher below uses its own request code, which onActivityResult matches to pick the
     * fragment and next step. Charter search (3219) sets the source and then reopens the picker as
     * 3213 for the destination.
     */
    public void openCharterSearch() {
        Intent charterSearch = new Intent(this, CharterSearchStateActivity.class);
        charterSearch.putExtra("ParamsDataIntent", new SearchParams("", ""));
        startActivityForResult(charterSearch, 3219);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openBusSearch() {
        Intent searchIntent = new Intent(this, BusSearchStateActivity.class);
        searchIntent.putExtra("ParamsDataIntent", new com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams(""));
        // 1012 starts the bus flow: its result sets the tab's source and may chain to 1013
        // (destination) and then 1011 (date).
        startActivityForResult(searchIntent, 1012);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openBusReturnSearch() {
        Intent searchIntent = new Intent(this, BusSearchStateActivity.class);
        searchIntent.putExtra("ParamsDataIntent", new com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams(""));
        // Same picker as openBusSearch, but code 5012 sends the result to the in-way fragment
        // instead of the bus tab.
        startActivityForResult(searchIntent, 5012);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Starts the taxi flow with an empty preselection (7512); openTaxiSearch passes a city through
     * TaxiStateParams under 7513 to pick the destination.
     */
    public void openTaxiSearchDefault() {
        Intent searchIntent = new Intent(this, TaxiSearchStateActivity.class);
        searchIntent.putExtra("ParamsDataIntent", new TaxiStateParams(""));
        startActivityForResult(searchIntent, 7512);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openTaxiSearch(String selected) {
        Intent searchIntent = new Intent(this, TaxiSearchStateActivity.class);
        searchIntent.putExtra("ParamsDataIntent", new TaxiStateParams(selected));
        startActivityForResult(searchIntent, 7513);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openTaxiChooseDate(int year, int month, int day, long d) {
        Intent dateIntent = new Intent(this, TaxiChooseDateActivity.class);
        dateIntent.putExtra("ParamsDataIntent", new TaxiDateParams(year, month, day, d));
        startActivityForResult(dateIntent, 7514);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openTaxiService(String from, String to, String dateMove, String dayLabelHtml, long julianDay, long baseJulianDay) {
        Intent dateIntent = new Intent(this, ServiceTaxiTaxiActivity.class);
        dateIntent.putExtra("ParamsDataIntent", new ServiceTaxiParams(from, to, dateMove, dayLabelHtml, julianDay, baseJulianDay));
        // Code 7663 is accepted in onActivityResult but does nothing; unlike the pickers, no slide
        // animation is applied.
        startActivityForResult(dateIntent, 7663);

    }


    public void openBusChooseDate(int year, int month, int day, long d) {
        Intent dateIntent = new Intent(this, BusChooseDateActivity.class);
        dateIntent.putExtra("ParamsDataIntent", new BusDateParams(year, month, day, d));
        startActivityForResult(dateIntent, 1011);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openCharterChooseReturnDate(int year, int month, int day, long d, String code) {
        Intent dateIntent = new Intent(this, CharterChooseDateActivity.class);
        dateIntent.putExtra("ParamsDataIntent", new CharterDateParams(year, month, day, d, code, TripDirection.Back));
        // The Back direction and code 2026 route the result to onBackingDateSelected; the Went
        // variant below uses 2025 and onGoingDateSelected.
        startActivityForResult(dateIntent, 2026);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openCharterChooseWentDate(int year, int month, int day, long d, String code) {
        Intent dateIntent = new Intent(this, CharterChooseDateActivity.class);
        dateIntent.putExtra("ParamsDataIntent", new CharterDateParams(year, month, day, d, code, TripDirection.Went));
        startActivityForResult(dateIntent, 2025);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openCharterSearchWithCities(String from, String to) {
        Intent charterSearch = new Intent(this, CharterSearchStateActivity.class);
        charterSearch.putExtra("ParamsDataIntent", new SearchParams(from, to));
        // Second step of the charter flow; its result (3213) fills only the destination.
        startActivityForResult(charterSearch, 3213);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openBusSearchState(String from) {
        Intent searchIntent = new Intent(this, BusSearchStateActivity.class);
        searchIntent.putExtra("ParamsDataIntent", new com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams(from));
        // Second step of the bus flow; the city from the source step is passed through the params.
        startActivityForResult(searchIntent, 1013);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openBusReturnSearchState(String from) {
        Intent searchIntent = new Intent(this, BusSearchStateActivity.class);
        searchIntent.putExtra("ParamsDataIntent", new com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams(from));
        // Destination step for the in-way fragment; its result always sets returnBusState to
        // Block.
        startActivityForResult(searchIntent, 5013);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void openBusService(String from, String to, String dateMove, String dayLabelHtml, long julianDay, long baseJulianDay) {
        Intent serviceIntent = new Intent(this, ServiceActivity.class);
        serviceIntent.putExtra("ParamsDataIntent", new ServiceParams(from, to, dateMove, dayLabelHtml, julianDay, baseJulianDay));
        // A RESULT_OK here may carry TicketActionParams asking to move the bus tab's cities into
        // the in-way fragment.
        startActivityForResult(serviceIntent, 8763);
    }

    /**
     * Opens the in-way pre-factor only while its stored deadline is still ahead. For a value
     * "a---b---t", a and b go to PreFactorParams, and t must be longer than 7 characters and
     * greater than the current time in seconds. Fewer than three parts or a non-numeric t throws
     * and is caught, so nothing opens.
     */
    public void openInWayPreFactor(PageType type, String code, String statusCode) {
        try {
            // the stored value for this code holds three parts separated by "---"
            String[] values = settings.getString(this, code).split("---");
            String time = values[2];
            // Length is checked first, so a short value is rejected without being parsed.
            if (time.length() > 7 && Long.parseLong(time) > TimeUtils.currentTimeSeconds()) {
                Intent preFactorIntent = new Intent(this, InWayPreFactorActivity.class);
                preFactorIntent.putExtra("ParamsDataIntent", new PreFactorParams(values[0], values[1], time));
                startActivityForResult(preFactorIntent, 2069);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always uses the Bus type; the page carries the actual inquiry content.
     */
    public void openInquiryFromResult(Page page) {
        Intent busChooseIntentPage = new Intent(HomeActivity.this, InquiryActivity.class);
        busChooseIntentPage.putExtra("ParamsDataIntent", new InquiryParams(page, InquiryType.Bus));
        startActivity(busChooseIntentPage);
        closeDrawer();
    }


    public void openInquiry(InquiryType t, String code) {
        Intent busChooseIntentPage = new Intent(HomeActivity.this, InquiryActivity.class);
        busChooseIntentPage.putExtra("ParamsDataIntent", new InquiryParams(t, code));
        startActivity(busChooseIntentPage);
        closeDrawer();
    }

    /**
     * Same as openInquiry but with a status of "1", and it leaves the drawer as it is.
     */
    public void openInquiryWithOne(InquiryType t, String code) {
        Intent busChooseIntentPage = new Intent(HomeActivity.this, InquiryActivity.class);
        busChooseIntentPage.putExtra("ParamsDataIntent", new InquiryParams(t, code, "1"));
        startActivity(busChooseIntentPage);

    }

    /**
     * A status starting with "-", such as "-1", goes to the pre-factor screen instead of the
     * inquiry screen; any other status, or null, opens the inquiry screen with that status. The
     * drawer closes either way.
     */
    public void openInquiryWithRange(InquiryType t, String code, String statusCode) {
        if (statusCode != null && statusCode.startsWith("-")) {
            openInWayPreFactor(null, code, statusCode);
        } else {
            Intent busChooseIntentPage = new Intent(HomeActivity.this, InquiryActivity.class);
            busChooseIntentPage.putExtra("ParamsDataIntent", new InquiryParams(t, code, statusCode));
            startActivity(busChooseIntentPage);
        }
        closeDrawer();
    }

    /**
     * This and the following openers each wrap a single enum value in a params object under the
     * "ParamsDataIntent" extra and close the drawer after launching.
     */
    public void openHelp(HelpType t) {
        Intent rulesIntentPage = new Intent(HomeActivity.this, HelpActivity.class);
        rulesIntentPage.putExtra("ParamsDataIntent", new HelpParams(t));
        startActivity(rulesIntentPage);
        closeDrawer();
    }

    public void openNotification(View view) {
        startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
        closeDrawer();
    }

    public void openQuestions(QuestionType t) {
        Intent rulesIntentPage = new Intent(HomeActivity.this, QuestionsActivity.class);
        rulesIntentPage.putExtra("ParamsDataIntent", new QuestionParams(t));
        startActivity(rulesIntentPage);
        closeDrawer();
    }

    public void openRules(ServiceType t) {
        Intent rulesIntentPage = new Intent(HomeActivity.this, RulesActivity.class);
        rulesIntentPage.putExtra("ParamsDataIntent", new RuleParams(t));
        startActivity(rulesIntentPage);
        closeDrawer();
    }

    public void openUnauthorized(UnauthorizedType t) {
        Intent rulesIntentPage = new Intent(HomeActivity.this, UnauthorizedActivity.class);
        rulesIntentPage.putExtra("ParamsDataIntent", new UnauthorizedParams(t));
        startActivity(rulesIntentPage);
        closeDrawer();
    }

    /**
     * Scans serviceStatuses for the entry whose tab type equals serviceType written in decimal, so
     * 3 matches "3". The first matching entry with status "0", "1" or "2" decides: "0" and "1"
     * return true, with "1" optionally showing the update dialog, and "2" returns false,
     * optionally showing the error dialog.
     */
    public boolean isServiceAvailable(int serviceType, boolean showMessage) {
        if (serviceStatuses == null) return true;
        for (int i = 0; i < serviceStatuses.size(); i++) {
            if (serviceStatuses.get(i).getTabType().equalsIgnoreCase(String.valueOf(serviceType))) {
                if (serviceStatuses.get(i).getVersionStatus().equalsIgnoreCase("0")) {//در دسترس
                    return true;
                } else if (serviceStatuses.get(i).getVersionStatus().equalsIgnoreCase("1")) {//آپدیت پذیر
                    if (showMessage) {
                        showUpdateAppDialog();
                    }
                    return true;
                } else if (serviceStatuses.get(i).getVersionStatus().equalsIgnoreCase("2")) {//قفل
                    if (showMessage) {
                        showUpdateErrorDialog();

                    }
                    return false;
                }
            }
        }
        // No entry matched, or matching entries had some other status, so the service counts as
        // unavailable; only a null list defaults to available.
        return false;
    }

    /**
     * Same lookup as isServiceAvailable, returning the status as 0, 1 or 2, or -1 when the list is
     * null or nothing matches.
     */
    public int getServiceStatus(int serviceType) {
        if (serviceStatuses == null) return -1;
        for (int i = 0; i < serviceStatuses.size(); i++) {
            if (serviceStatuses.get(i).getTabType().equalsIgnoreCase(String.valueOf(serviceType))) {
                if (serviceStatuses.get(i).getVersionStatus().equalsIgnoreCase("0")) {//در دسترس
                    return 0;
                } else if (serviceStatuses.get(i).getVersionStatus().equalsIgnoreCase("1")) {//آپدیت پذیر
                    return 1;
                } else if (serviceStatuses.get(i).getVersionStatus().equalsIgnoreCase("2")) {//قفل
                    return 2;
                }
            }
        }
        return -1;
    }

    /**
     * Routes each picker result by request code into the right fragment and advances the flow
     * states. Only RESULT_OK results are read. Codes 2232, 8763, 7663, 2025 and 2026 return before
     * super.onActivityResult; every other code, including unhandled ones, reaches it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A charter bus choice is handed straight to the charter fragment.
            if (requestCode == 2232) {
                CharterBusParams par = (CharterBusParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findCharterTabFragment().setBusSelection(par);
                return;
            } else if (requestCode == 8763) {
                try {
                    TicketActionParams par = (TicketActionParams) data.getSerializableExtra("ParamsDataIntent");
                    // When asked, the bus tab's source and destination are copied into the in-way
                    // fragment after switching to its page, getParcelFlag().
                    if (par != null && par.getGoToBeatWeen()) {
                        String source = pagerAdapter.findTabBusFragment().getSource();
                        String destination = pagerAdapter.findTabBusFragment().getDestination();
                        viewPager.setCurrentItem(getParcelFlag());
                        pagerAdapter.findInWayFragment().setSource(source);
                        pagerAdapter.findInWayFragment().setDestination(destination);
                    }
                } catch (Exception e) {
                }
                return;
            } else if (requestCode == 7663) {
                return;
            } else if (requestCode == 2025) {
                CharterDateParams par = (CharterDateParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findCharterTabFragment().onGoingDateSelected(par);
                return;
            } else if (requestCode == 2026) {
                CharterDateParams par = (CharterDateParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findCharterTabFragment().onBackingDateSelected(par);
                return;
            } else if (requestCode == 3219) {
                // Sets the source, clears any old destination, and immediately opens the
                // destination picker (3213) seeded with both cities.
                SearchParams par = (SearchParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findCharterTabFragment().setSource(par.getFrom(), par.getTo());
                pagerAdapter.findCharterTabFragment().clearDestination();
                openCharterSearchWithCities(par.getFrom(), par.getTo());
            } else if (requestCode == 3213) {
                SearchParams par = (SearchParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findCharterTabFragment().setDestination(par.getFrom(), par.getTo());

            } else if (requestCode == 1012) {
                com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams par = (com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findTabBusFragment().setSource(par.getCity());
                // First run with no destination: move to Going and open the destination picker,
                // which then leads to the date picker. From Block, move to GoingSourceDestination,
                // which re-picks the destination only. In any other state nothing further opens.
                if (busState == HomeState.Start && pagerAdapter.findTabBusFragment().getDestination().trim().isEmpty()) {
                    busState = HomeState.Going;
                    openBusSearchState(par.getCity());
                } else if (busState == HomeState.Block) {
                    busState = HomeState.GoingSourceDestination;
                    openBusSearchState(par.getCity());
                }
                // Runs after the chained picker is launched but before its result arrives, so the
                // old destination is cleared in every state.
                pagerAdapter.findTabBusFragment().clearDestination();

            } else if (requestCode == 1013) {
                com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams par = (com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findTabBusFragment().setDestination(par.getCity());
                if (busState == HomeState.Going) {
                    // Only a first run (Going) continues to the date picker, starting from the
                    // tab's selected day; a re-pick just returns to Block.
                    CalendarDay today = pagerAdapter.findTabBusFragment().getSelectedDay();
                    openBusChooseDate(today.getYear(), today.getMonth(), today.getDay(), today.getJulianDay());
                } else if (busState == HomeState.GoingSourceDestination) {
                    busState = HomeState.Block;
                }
            } else if (requestCode == 7512) {
                TaxiStateParams par = (TaxiStateParams) data.getSerializableExtra("ParamsDataIntent");
                // Mirrors the bus source step for the taxi tab, with TripStep in place of
                // HomeState.
                pagerAdapter.findTaxiTabFragment().setSource(par.getCity());
                if (taxiState == TripStep.Start && pagerAdapter.findTaxiTabFragment().getDestinationText().trim().isEmpty()) {
                    taxiState = TripStep.Going;
                    openTaxiSearch(par.getCity());
                } else if (taxiState == TripStep.Block) {
                    taxiState = TripStep.GoingSourceDestination;
                    openTaxiSearch(par.getCity());
                }
                pagerAdapter.findTaxiTabFragment().clearDestination();

            } else if (requestCode == 7513) {
                TaxiStateParams par = (TaxiStateParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findTaxiTabFragment().setDestination(par.getCity());
                if (taxiState == TripStep.Going) {
                    // Taxi counterpart of the bus destination step, opening the taxi date picker
                    // only in Going.
                    CalendarDay today = pagerAdapter.findTaxiTabFragment().getSelectedDate();
                    openTaxiChooseDate(today.getYear(), today.getMonth(), today.getDay(), today.getJulianDay());
                } else if (taxiState == TripStep.GoingSourceDestination) {
                    taxiState = TripStep.Block;
                }
            } else if (requestCode == 5012) {
                com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams par = (com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams) data.getSerializableExtra("ParamsDataIntent");
                // In-way fragment source: same rules as the bus source step, but driven by
                // returnBusState and chaining to 5013.
                pagerAdapter.findInWayFragment().setSource(par.getCity());
                if (returnBusState == HomeState.Start && pagerAdapter.findInWayFragment().getDestination().trim().isEmpty()) {
                    returnBusState = HomeState.Going;
                    openBusReturnSearchState(par.getCity());
                } else if (returnBusState == HomeState.Block) {
                    returnBusState = HomeState.GoingSourceDestination;
                    openBusReturnSearchState(par.getCity());
                }
                pagerAdapter.findInWayFragment().clearDestination();

            } else if (requestCode == 5013) {
                com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams par = (com.talrilor.ticket.Home.Bus.BusSearchState.SearchParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findInWayFragment().setDestination(par.getCity());
                // No date step follows for the in-way fragment, so the flow ends here.
                returnBusState = HomeState.Block;
            } else if (requestCode == 1011) {
                // A chosen date ends the bus flow; the params carry milliseconds, which the
                // fragment uses to select the day.
                busState = HomeState.Block;
                BusDateParams par = (BusDateParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findTabBusFragment().selectDate(Long.valueOf(par.getTimeMillis()));
            } else if (requestCode == 7514) {
                // Ends the taxi flow and selects the returned day by milliseconds.
                taxiState = TripStep.Block;
                TaxiDateParams par = (TaxiDateParams) data.getSerializableExtra("ParamsDataIntent");
                pagerAdapter.findTaxiTabFragment().selectDateByMillis(Long.valueOf(par.getTimeMillis()));
            }
        } else {
            // Any cancelled or failed result, from any picker, resets only the bus flow to Block;
            // taxiState and returnBusState keep their values.
            busState = HomeState.Block;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes an open drawer. Otherwise a first press only shows a hint, and a second
     * press within two seconds leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(HomeActivity.this, getStringRes(R.string.stringHomePageExitRepeatClick), Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a later single press shows the hint again instead
            // of exiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }

    }

    /**
     * Like updateNotificationBadge, but also plays the shake animation on the icon when there are
     * pending notifications.
     */
    public void updateNotificationIcon() {
        try {
            NotifyDao store = new NotifyDao(HomeActivity.this);
            int size = store.countPendingNotifications();
            if (size > 0) {
                Animation shake = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.anim_notification);
                findViewById(R.id.notification_icon).startAnimation(shake);

                ((TextViewSpecialCircleBackground)findViewById(R.id.notificationCount)).setText(String.valueOf(size));
                findViewById(R.id.notificationCount).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.notificationCount).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Selects the final page, the same page onCreate shows after deep-link handling; errors are
     * ignored.
     */
    public void goToLastPage() {
        try {
            viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the in-way passenger details into the general user-info keys, but only when no
     * passenger name is saved yet, so existing user info is never overwritten. It also stores
     * "YES" under keyRule.
     */
    public void prefillUserInfo() {
        try {
            int womenCount = parseIntSafe(settings.getString(this, "keyInWayWomenCountNumber"));
            int menCount = parseIntSafe(settings.getString(this, "keyInWayMenCountNumber"));
            String gender = "man";
            // Gender follows whichever stored count is larger; a tie, such as one woman and one
            // man, gives "man", while two women and one man give "woman".
            if (womenCount > menCount) {
                gender = "woman";
            }
            if (settings.getString(this, "keyUserInfoPassengerName").isEmpty()) {
                settings.putString(this, "keyUserInfoPassengerName", settings.getString(this, "keyInWayUserInfoPassengerName"));
                settings.putString(this, "keyUserInfoMobile", settings.getString(this, "keyInWayUserInfoMobile"));
                settings.putString(this, "keyUserInfoNationalityCode", settings.getString(this, "keyInWayUserInfoNationalityCode"));
                settings.putString(this, "keyUserInfoGenderIcon", gender);
                settings.putString(this, "keyCountry", settings.getString(this, "keyInWayCountry"));
                settings.putString(this, "keyRule", "YES");
            }


        } catch (Exception e) {
        }
    }

    /**
     * Runs on every return to the screen: refresh the badge, sync in-way tickets without opening
     * them, then show the user-info entry if users exist.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateNotificationBadge();
        checkInWayTickets(false);
        showUserInfoLayout();

    }

    /**
     * Shows the pending-notification count on the badge, or hides the badge when the count is
     * zero.
     */
    public void updateNotificationBadge() {
        try {
            NotifyDao store = new NotifyDao(HomeActivity.this);
            int size = store.countPendingNotifications();
            if (size > 0) {
                ((TextViewSpecialCircleBackground)findViewById(R.id.notificationCount)).setText(String.valueOf(size));
                findViewById(R.id.notificationCount).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.notificationCount).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls the login service with the in-way mobile number and national code saved in settings. A
     * non-empty response updates RequestStore's publish time to the current time in seconds. The
     * ticket screen opens only when openTicket is true. Errors from the request are ignored.
     */
    public void checkInWayTickets(boolean openTicket) {
        try {
            final String mobile = settings.getString(this, "keyInWayUserInfoMobile");
            final String nationalCode = settings.getString(this, "keyInWayUserInfoNationalityCode");
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.start(HomeActivity.this, new LoginRequest.LoginListener() {
                @Override
                public void onLogin(LoginResult response) {
                    // An empty response string means no ticket data, so the store is left as it is
                    // and nothing opens.
                    if (!response.getResponse().isEmpty()) {
                        RequestStore requestStore = new RequestStore(HomeActivity.this);
                        requestStore.updatePublishDown(nationalCode, mobile, String.valueOf(TimeUtils.currentTimeSeconds()));
                        try {
                            if (openTicket) {
                                Intent tripIntent = new Intent(HomeActivity.this, BusInWayTicketActivity.class);

                                // The raw response string is passed to the ticket screen
                                // unchanged.
                                tripIntent.putExtra("ParamsDataIntent", new BusInWaySuccessParams(response.getResponse()));
                                startActivity(tripIntent);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onError(VolleyError response) {
                }
            }, nationalCode, mobile);
        } catch (Exception e) {
        }

    }


}
