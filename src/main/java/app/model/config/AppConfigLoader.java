/*
 * Downloads the app configuration and spreads it across local preferences, caches and database
 * stores. load collects the request inputs and then calls fetchConfig. Those inputs are the shop
 * name, the version name, the last sync timestamp, and the user's mobile and national code when a
 * user identity exists. fetchConfig posts them and, when ErrorCode is "0", parses the Response
 * JSON into AppConfig. It then writes the results out, notifies configListener and updates the
 * launcher badge. Server error codes, parse failures and transport errors all reach
 * configListener.onError. The exception is the single re-initialisation that a qualifying
 * transport error triggers.
 */
package app.model.config;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.resources.ResourceIds2;
import app.database.DatabaseAccessor;
import app.db.approxtime.ApproximateTimeStore;
import app.bus.storage.BusTypeDao;
import app.cache.contacts.ContactCache;
import app.notify.Notification;
import app.notify.NotifyDao;
import app.order.OrderStore;
import app.db.statustype.StatusTypeStore;
import app.db.supporttype.SupportTypeStore;
import app.db.vehicletype.VehicleTypeStore;
import app.cache.version.VersionCache;
import app.cache.words.WordCache;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import me.leolin.shortcutbadger.ShortcutBadger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
    /**
     * retryAllowed permits one re-initialisation per load; isService is echoed to the server as
     * the "IsService" string.
     */
    private boolean retryAllowed = true, isService;
    private Context requestContext;
    /**
     * os is always "android"; mobile and nationalCode stay empty unless load finds a usable
     * identity.
     */
    private String os = "android", mobile = "", nationalCode = "", lastTimeStamp, version, shopName;
    /**
     * Receives all outcomes; the callbacks call it without a null check, so it must be set, as
     * load does, before fetchConfig runs.
     */
    public ConfigListener configListener;

    @Override
    public void refresh() {
        // Exceptions from fetchConfig are swallowed here.
        try {
            fetchConfig();
        } catch (Exception ex) {

        }
    }

    public void load(Context context, ConfigListener listener, boolean isService) {
        configListener = listener;
        this.retryAllowed = true;
        this.isService = isService;
        this.requestContext = context;
        // Reads the shop name resource and the current version name once per load; both are sent
        // in the body.
        shopName = context.getResources().getString(ResourceIds2.shopName);
        version = new VersionUtils().getVersionName(context);
        lastTimeStamp = prefs.getString(context, "keyLastTimeStampV2");
        // An empty stored timestamp becomes "0", so a first sync asks for everything from zero.
        if (lastTimeStamp.equalsIgnoreCase(""))
            lastTimeStamp = "0";
        // Cleared on every load so values from an earlier user are not resent when the identity
        // check fails.
        mobile = "";
        nationalCode = "";
        // Mobile and national code are sent only when the identity ID is neither blank nor "0" and
        // the stored mobile, after conversion to Latin digits, is numeric. With identity "0", both
        // stay empty.
        if (!getIdentityId(context).trim().isEmpty() && !getIdentityId(context).trim().equalsIgnoreCase("0")
                && PersianNumberUtils.isNumeric(PersianNumberUtils.toLatinDigits(prefs.getString(context, "keyUserInfoMobile")))) {
            mobile = PersianNumberUtils.toLatinDigits(prefs.getString(context, "keyUserInfoMobile"));
            nationalCode = prefs.getString(context, "keyUserInfoNationalityCode");
        }
        fetchConfig();
    }

    /**
     * Public, but it depends on load having set requestContext, configListener and the body
     * fields.
     */
    public void fetchConfig() {
        // Without a token type, init receives the context and listener, and no request is made on
        // this call.
        if (currentAuth.getTokenType().isEmpty()) {
            init(requestContext, configListener);
            return;
        }
        StringRequest r = new StringRequest(
                Request.Method.POST,
                new NativeKeys().loadNativeKey50(requestContext),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonMain = new JSONObject(response);
                            // ErrorCode is compared as the string "0"; any other value goes to
                            // onError with the server's Description and ErrorCode.
                            if (jsonMain.getString("ErrorCode").equalsIgnoreCase("0")) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<AppConfig>() {
                                }.getType();
                                // Response holds a JSON string that Gson parses into AppConfig.
                                AppConfig appConfig = gson.fromJson(jsonMain.getString("Response"), type);
                                //client side data start assigning here!
                                prefs.putString(requestContext, "IdentityIDs",appConfig.getIdentityId());
                                // The returned timestamp replaces keyLastTimeStampV2, which the
                                // next load reads back as LastTimeStamp, so later requests resume
                                // from this point.
                                prefs.putString(requestContext, "keyLastTimeStampV2", appConfig.getLastTimeStamp());
                                prefs.putString(requestContext, "NextTimeStamp", appConfig.getNextTimeStamp());
                                // The boolean is stored as text by concatenation, "true" or
                                // "false".
                                prefs.putString(requestContext, "DisplayApproximateTimeBW", appConfig.isDisplayApproximateTimeBw() + "");
                                prefs.putString(requestContext, "MaxRequestCountBW", appConfig.getMaxRequestCountBw());
                                prefs.putString(requestContext,"keyTypeOfSwitchBeatWeenPageLink",appConfig.getSearchServicesStatus());
                                prefs.putString(requestContext,"KeyCheckServicesUntilHourLater",appConfig.getCheckServicesUntilHourLater());
                                prefs.putString(requestContext,"keyDisplayServiceInRow",appConfig.getDisplayServiceInRow());
                                prefs.putString(requestContext, "keyCurrency", appConfig.getCurrency());
                                prefs.putString(requestContext, "keyCardToCardFee", appConfig.getCardToCardFee());
                                prefs.putString(requestContext, "keyIsActiveBW", appConfig.getIsActiveBw());
                                prefs.putString(requestContext, "keyIsActiveParcel", appConfig.getActiveParcel());
                                prefs.putString(requestContext, "IsActiveTaxi", appConfig.getActiveTaxi());
                                prefs.putString(requestContext, "IsActiveTicket", appConfig.getActiveTicket());
                                prefs.putString(requestContext, "IsActiveCharter", appConfig.getActiveCharter());
                                // The word list is saved only when the server sends one; a missing
                                // list leaves the cached words untouched.
                                if (appConfig.getUnauthorizedWords() != null) {
                                    List<String> unauthorizedWords = appConfig.getUnauthorizedWords();
                                    WordCache wordCache = new WordCache(requestContext);
                                    wordCache.saveWords(unauthorizedWords);
                                }
                                // The update notice is upserted when a newer version is reported
                                // for the running version name. Otherwise it is deleted, so an
                                // outdated notice disappears after updating.
                                if (appConfig.isUpdateAvailable(new VersionUtils().getVersionName(requestContext)))
                                    new NotifyDao(requestContext).upsertUpdateNotification(appConfig.getDescription(), shopName);
                                else
                                    new NotifyDao(requestContext).deleteUpdateNotification();
                                List<Notification> notifyList = appConfig.getNotifyList();
                                if (notifyList != null) {
                                    // Each notification is inserted through its own NotifyDao
                                    // instance.
                                    for (int i = 0; i < notifyList.size(); i++)//save notifications
                                        new NotifyDao(requestContext).insert(notifyList.get(i));
                                }
                                // The lookup lists, support phone contacts and orders are handed
                                // to their stores exactly as received, without null checks.
                                new ApproximateTimeStore(requestContext).saveAll(appConfig.getApproximateTimeListBw());
                                new StatusTypeStore(requestContext).saveAll(appConfig.getStatusListBw());
                                new VehicleTypeStore(requestContext).saveAll(appConfig.getVehicleListBw());
                                new SupportTypeStore(requestContext).saveAll(appConfig.getSupportListBw());
                                new ContactCache(requestContext).saveContacts(appConfig.getSupportTellList());
                                new OrderStore(requestContext).saveOrders(appConfig.getOrderList());
                                // The listener hears of success before the bus types, page
                                // versions and queries below are written and before the badge is
                                // set. Code reacting to it at once sees those stores before this
                                // update.
                                configListener.onConfigLoaded(appConfig);
                                if (appConfig.getBusTypes() != null) {
                                    List<SelectItem> access = appConfig.getBusTypes();
                                    new BusTypeDao(requestContext).insertAll(access);
                                }
                                if (appConfig.getPageContentVersions() != null) {
                                    List<VersionInfo> pageContentVersions = appConfig.getPageContentVersions();
                                    VersionCache vc = new VersionCache(requestContext);
                                    for (int i = 0; i < pageContentVersions.size(); i++)
                                        vc.saveVersion(pageContentVersions.get(i));
                                }
                                // Each QueryItem's query text is executed by DatabaseAccessor in
                                // list order.
                                if (appConfig.getQueryList() != null) {
                                    List<QueryItem> queryList = appConfig.getQueryList();
                                    DatabaseAccessor databaseAccessor = new DatabaseAccessor(requestContext);
                                    for (int i = 0; i < queryList.size(); i++)
                                        databaseAccessor.execute(queryList.get(i).getQuery());
                                }
                                // The badge is set after the notification inserts, so it counts
                                // the new pending notifications too.
                                ShortcutBadger.applyCount(requestContext, new NotifyDao(requestContext).countPendingNotifications());
                            } else {
                                configListener.onError(
                                        new VolleyError(jsonMain.getString("Description"),
                                                jsonMain.getString("ErrorCode")));
                            }
                        } catch (Exception ex) {
                            // Any exception during parsing or storing is reported as onError with
                            // the exception text. If it happens after onConfigLoaded, the listener
                            // gets both callbacks.
                            configListener.onError(new VolleyError(ex.toString()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // Same retry rule as elsewhere: a status below 400, or an exhausted retry, is
                    // reported at once. Otherwise one init follows; for example, a first timeout
                    // with no network response triggers init, and a second timeout is reported.
                    if (!retryAllowed || (error != null && error.networkResponse != null &&
                            error.networkResponse.statusCode < 400))
                        configListener.onError(new VolleyError(error));
                    else {
                        retryAllowed = false;
                        AppConfigLoader.this.init(requestContext, configListener);
                    }
                } catch (Exception ex) {
                    // If the handling itself throws, the original error is still passed to the
                    // listener.
                    configListener.onError(new VolleyError(error));
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    JSONObject jsonBody = new JSONObject();
                    // LastTimeStamp, IsService and the other values all go out as strings;
                    // IsService becomes "true" or "false".
                    jsonBody.put("LastTimeStamp", String.valueOf(lastTimeStamp));
                    jsonBody.put("OS", String.valueOf(os));
                    jsonBody.put("IsService", String.valueOf(isService));
                    jsonBody.put("Mobile", String.valueOf(mobile));
                    jsonBody.put("NationalCode", String.valueOf(nationalCode));
                    jsonBody.put("IdentityID", String.valueOf(getIdentityId(requestContext)));
                    jsonBody.put("Version", String.valueOf(version));
                    jsonBody.put("Shop", String.valueOf(shopName));
                    return jsonBody.toString().getBytes();
                } catch (Exception ex) {

                }
                // Reached only if building the JSON throws; the default body is empty because
                // getParams returns an empty map.
                return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = super.getHeaders();
                // The default empty header map cannot be modified, so a HashMap replaces it before
                // the puts.
                if (params == null || params.equals(Collections.emptyMap()))
                    params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("IdentityID", getIdentityId(requestContext));
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // 30-second timeout with one retry at the same timeout.
        r.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
// Disable caching
        r.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(r);
    }

    /**
     * Adds the success callback to the error callback that ErrorCallback supplies; fetchConfig
     * calls exactly one of them per outcome, except when onConfigLoaded or a later store step
     * throws.
     */
    public interface ConfigListener extends ErrorCallback {
        void onConfigLoaded(AppConfig appConfig);
    }
}
