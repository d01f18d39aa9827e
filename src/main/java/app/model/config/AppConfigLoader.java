package app.model.config;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.resources.ResourceIds2;
import app.database.DatabaseAccessor;
import app.db.approxtime.ApproximateTimeStore;
import app.bus.storage.BusTypeDao;
import app.cache.contacts.ContactCache;
import app.notify.Notification2;
import app.notify.NotifyDao;
import app.order.OrderStore;
import app.db.statustype.StatusTypeStore;
import app.db.supporttype.SupportTypeStore;
import app.db.vehicletype.VehicleTypeStore;
import app.cache.version.VersionCache;
import app.cache.words.WordCache;

import b.a.a.e;
import b.a.a.o;
import b.a.a.t;
import b.a.a.v.m;
import b.b.c;

import com.google.gson.Gson;
import b.c.b.v.TypeToken;
import com.talrilor.ticket.Utils.PersianNumberUtils;
import com.talrilor.ticket.Utils.VersionUtils;
import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.keys.NativeKeys;

public class AppConfigLoader extends BaseService {
    private boolean pending = true, isService;
    private Context context9;
    private String os = "android", mobile = "", nationalCode = "", lastTimeStamp, version, shopName;
    public ConfigListener listener5;

    @Override
    public void refresh() {
        try {
            fetchConfig();
        } catch (Exception ex) {

        }
    }

    public void load(Context context, ConfigListener listener, boolean isService) {
        listener5 = listener;
        this.pending = true;
        this.isService = isService;
        this.context9 = context;
        shopName = context.getResources().getString(ResourceIds2.shopName);
        version = new VersionUtils().getVersionName(context);
        lastTimeStamp = PreferenceStore.get(context, "keyLastTimeStampV2");
        if (lastTimeStamp.equalsIgnoreCase(""))
            lastTimeStamp = "0";
        mobile = "";
        nationalCode = "";
        if (!getIdentityId(context).trim().isEmpty() && !getIdentityId(context).trim().equalsIgnoreCase("0")
                && PersianNumberUtils.isNumeric(PersianNumberUtils.toLatinDigits(PreferenceStore.get(context, "keyUserInfoMobile")))) {
            mobile = PersianNumberUtils.toLatinDigits(PreferenceStore.get(context, "keyUserInfoMobile"));
            nationalCode = PreferenceStore.get(context, "keyUserInfoNationalityCode");
        }
        fetchConfig();
    }

    public void fetchConfig() {
        if (currentAuth.getType().isEmpty()) {
            init(context9, listener5);
            return;
        }
        m r = new m(
                1,
                new NativeKeys().loadNativeKey50(context9),
                new o.b_2<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            JSONObject jsonMain = new JSONObject(response);
                            if (jsonMain.getString("ErrorCode").equalsIgnoreCase("0")) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<AppConfig>() {
                                }.getType();
                                AppConfig appConfig = gson.fromJson(jsonMain.getString("Response"), type);
                                //client side data start assigning here!
                                PreferenceStore.put(context9, "IdentityIDs",appConfig.getIdentityId());
                                PreferenceStore.put(context9, "keyLastTimeStampV2", appConfig.getLastTimeStamp());
                                PreferenceStore.put(context9, "NextTimeStamp", appConfig.getNextTimeStamp());
                                PreferenceStore.put(context9, "DisplayApproximateTimeBW", appConfig.isDisplayApproximateTimeBw() + "");
                                PreferenceStore.put(context9, "MaxRequestCountBW", appConfig.getMaxRequestCountBw());
                                PreferenceStore.put(context9,"keyTypeOfSwitchBeatWeenPageLink",appConfig.getSearchServicesStatus());
                                PreferenceStore.put(context9,"KeyCheckServicesUntilHourLater",appConfig.getCheckServicesUntilHourLater());
                                PreferenceStore.put(context9,"keyDisplayServiceInRow",appConfig.getDisplayServiceInRow());
                                PreferenceStore.put(context9, "keyCurrency", appConfig.getCurrency());
                                PreferenceStore.put(context9, "keyCardToCardFee", appConfig.getCardToCardFee());
                                PreferenceStore.put(context9, "keyIsActiveBW", appConfig.getIsActiveBw());
                                PreferenceStore.put(context9, "keyIsActiveParcel", appConfig.getActiveParcelName());
                                PreferenceStore.put(context9, "IsActiveTaxi", appConfig.getActiveTaxi());
                                PreferenceStore.put(context9, "IsActiveTicket", appConfig.getActiveTicket());
                                PreferenceStore.put(context9, "IsActiveCharter", appConfig.getActiveCharter());
                                if (appConfig.getUnauthorizedWords() != null) {
                                    List<String> unauthorizedWords = appConfig.getUnauthorizedWords();
                                    WordCache wordCache = new WordCache(context9);
                                    wordCache.saveWords(unauthorizedWords);
                                }
                                if (appConfig.isUpdateAvailable(new VersionUtils().getVersionName(context9)))
                                    new NotifyDao(context9).upsertUpdateNotification(appConfig.getDescription(), shopName);
                                else
                                    new NotifyDao(context9).deleteUpdateNotification();
                                List<Notification2> notifyList = appConfig.getNotifyList();
                                if (notifyList != null) {
                                    notifyList = appConfig.getNotifyList();
                                    for (int i = 0; i < notifyList.size(); i++)//save notifications
                                        new NotifyDao(context9).insert(notifyList.get(i));
                                }
                                new ApproximateTimeStore(context9).saveAll(appConfig.getApproximateTimeListBw());
                                new StatusTypeStore(context9).saveAll(appConfig.getStatusListBw());
                                new VehicleTypeStore(context9).saveAll(appConfig.getVehicleListBw());
                                new SupportTypeStore(context9).saveAll(appConfig.getSupportListBw());
                                new ContactCache(context9).saveContacts(appConfig.getSupportTellList());
                                new OrderStore(context9).saveOrders(appConfig.getOrderList());
                                listener5.onConfigLoaded(appConfig);
                                if (appConfig.getBusTypes() != null) {
                                    List<SelectItem> access = appConfig.getBusTypes();
                                    new BusTypeDao(context9).insertAll(access);
                                }
                                if (appConfig.getPageContentVersions() != null) {
                                    List<VersionInfo> pageContentVersions = appConfig.getPageContentVersions();
                                    VersionCache vc = new VersionCache(context9);
                                    for (int i = 0; i < pageContentVersions.size(); i++)
                                        vc.saveVersion(pageContentVersions.get(i));
                                }
                                if (appConfig.getQueryList() != null) {
                                    List<QueryItem> queryList = appConfig.getQueryList();
                                    DatabaseAccessor databaseAccessor = new DatabaseAccessor(context9);
                                    for (int i = 0; i < queryList.size(); i++)
                                        databaseAccessor.execute(queryList.get(i).getQuery());
                                }
                                c.a(context9, new NotifyDao(context9).countPendingNotifications());
                            } else {
                                listener5.onError(
                                        new t(jsonMain.getString("Description"),
                                                jsonMain.getString("ErrorCode")));
                            }
                        } catch (Exception ex) {
                            listener5.onError(new t(ex.toString()));
                        }
                    }
                }, new o.a_2() {
            @Override
            public void a(t error) {
                try {
                    if (error != null && error.b != null &&
                            (error.b.a < 400 || !pending))
                        listener5.onError(error);
                    else {
                        pending = false;
                        AppConfigLoader.this.init(context9, listener5);
                    }
                } catch (Exception ex) {
                    listener5.onError(error);
                }
            }
        }) {
            @Override
            public byte[] a() {
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("LastTimeStamp", String.valueOf(lastTimeStamp));
                    jsonBody.put("OS", String.valueOf(os));
                    jsonBody.put("IsService", String.valueOf(isService));
                    jsonBody.put("Mobile", String.valueOf(mobile));
                    jsonBody.put("NationalCode", String.valueOf(nationalCode));
                    jsonBody.put("IdentityID", String.valueOf(getIdentityId(context9)));
                    jsonBody.put("Version", String.valueOf(version));
                    jsonBody.put("Shop", String.valueOf(shopName));
                    return jsonBody.toString().getBytes();
                } catch (Exception ex) {

                }
                return super.a();
            }

            @Override
            public String b() {
                return "application/json";
            }

            @Override
            public Map<String, String> e() {
                Map<String, String> params = super.e();
                if (params == null || params.equals(Collections.emptyMap()))
                    params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("IdentityID", getIdentityId(context9));
                params.put("Authorization", currentAuth.getType() + " " + currentAuth.getToken());
                return params;
            }

            @Override
            protected Map<String, String> g() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        r.a(new e(30000, 1, 1.0F));
// Disable caching
        r.a(false);
        AppController.getInstance().addToRequestQueue(r);
    }

    public interface ConfigListener extends ErrorCallback {
        void onConfigLoaded(AppConfig appConfig);
    }
}
