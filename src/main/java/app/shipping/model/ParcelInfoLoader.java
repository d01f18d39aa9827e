/*
 * Fetches the parcel configuration for the signed-in user from the server and caches it on the
 * device. load fills fields with the user id, shop name, device id and last time stamp, then
 * requestParcelInfo posts them as JSON through the app-wide Volley queue. On success the reply is
 * parsed into ParcelInfo, its scalars go to preferences and its lists to their stores, the
 * listener is told, and the launcher badge is refreshed. On failure the listener gets an error,
 * except that the first failed request after a load triggers init instead.
 */
package app.shipping.model;

import android.content.Context;

import app.address2.AddressStore;
import app.base.BaseService;
import app.base.ErrorCallback;
import app.cache.courier.CourierVehicleCache;
import app.content.ContentStore;
import app.db.time.TimeListDao;
import app.db.valuelist.ValueListStore;
import app.db.weight.WeightListStore;
import app.keys.NativeKeys;
import app.notify.NotifyDao;
import app.origin.OriginStore;
import app.parcel2.PackageStore;
import app.resources.ResourceIds2;
import app.user.storage.UserDao;
import app.user.storage.UserInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.AuthFailureError;
import b.a.a.VolleyError;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrilor.ticket.Utils.DeviceIdUtils;
import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import me.leolin.shortcutbadger.ShortcutBadger;

public class ParcelInfoLoader extends BaseService {

    /**
     * The fields below are filled by load and reused by each later requestParcelInfo or refresh,
     * so a request sent before load has no context, user or device values.
     */
    private String userId;
    private String deviceId;
    private String lastTimeStamp;
    private String osName = "android";
    private Context context;
    public ParcelInfoListener listener;
    private String shopName;
    /**
     * Allows one re-authentication per load; load sets it back to true and the error handler
     * clears it before calling init.
     */
    private boolean retryAllowed = true;

    /**
     * Re-sends the request with the fields load already set. Any exception, including a
     * JSONException from building the body, is swallowed, so a failure here reaches no one.
     */
    @Override
    public void refresh() {
        try {
            requestParcelInfo();
        } catch (Exception ignored) {
        }
    }

    /**
     * Entry point that fills the shared fields and sends the first request; it also resets the
     * retry allowance so each load gets its own single re-authentication.
     */
    public void load(Context context, ParcelInfoListener listener) throws JSONException {
        retryAllowed = true;
        UserDao userDb = new UserDao(context);
        UserInfo user = userDb.getUser();
        // With no stored user, or a null or empty user id, the call ends with no request and no
        // callback.
        if (user == null || user.getId() == null || user.getId().isEmpty())
            return;
        userId = user.getId();
        this.listener = listener;
        this.context = context;
        shopName = context.getResources().getString(ResourceIds2.shopName);
        deviceId = new DeviceIdUtils().getDeviceId(context);
        // An empty stored time stamp is sent as "0" rather than as an empty string.
        lastTimeStamp = prefs.getString(context, "keyLastTimeStampV2");
        if (lastTimeStamp.equalsIgnoreCase("")) {
            lastTimeStamp = "0";
        }
        requestParcelInfo();
    }

    /**
     * With no token type yet, it calls init with the stored context and listener and returns
     * without sending anything.
     */
    public void requestParcelInfo() throws JSONException {
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }
        JSONObject parameters = new JSONObject();
        parameters.put("Version", deviceId);
        parameters.put("Shop", shopName);
        parameters.put("OS", osName);
        parameters.put("LastTimeStamp", lastTimeStamp);
        parameters.put("UserID", userId);
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey28(context), parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // ErrorCode is compared as a string, and only "0" counts as success;
                            // anything else takes the Description branch.
                            String code = response.getString("ErrorCode");
                            if (code.equalsIgnoreCase("0")) {
                                Gson gson = new Gson();
                                // Response is read as text and then parsed by Gson. A member
                                // missing from it leaves the matching ParcelInfo field null or
                                // false.
                                Type type = new TypeToken<ParcelInfo>() {
                                }.getType();
                                ParcelInfo info = gson.fromJson(response.getString("Response"), type);
                                // Scalar settings go to preferences under fixed keys;
                                // RequiredInsurance is stored as the text "true" or "false".
                                prefs.putString(context, "KeyParcelStartDate", info.getParcelStartDate());
                                prefs.putString(context, "KeyParcelEndDate", info.getParcelEndDate());
                                prefs.putString(context, "HasLiquidAndBreakingInSystem", info.getHasLiquidAndBreakingInSystem());
                                prefs.putString(context, "MaxParcelValue", info.getMaxParcelValue());
                                prefs.putString(context, "MinParcelValue", info.getMinParcelValue());
                                prefs.putString(context, "WaitingForCourier", info.getWaitingForCourier());
                                prefs.putString(context, "RequiredInsurance", String.valueOf(info.isRequiredInsurance()));
                                prefs.putString(context, "MaxNumberOfSubs", info.getMaxNumberOfSubs());
                                prefs.putString(context, "MaxNumberOfEachSub", info.getMaxNumberOfEachSub());
                                prefs.putString(context, "UnconventionalHeight", info.getUnconventionalHeight());
                                prefs.putString(context, "UnconventionalWidth", info.getUnconventionalWidth());
                                prefs.putString(context, "UnconventionalLength", info.getUnconventionalLength());

                                // Each list is handed to its own store before the listener runs,
                                // so onParcelInfoLoaded code sees stores that already hold this
                                // response.
                                OriginStore originDao = new OriginStore(context);
                                originDao.saveOrigins(info.getOrigins());

                                AddressStore addressDao = new AddressStore(context);
                                addressDao.saveAddresses(info.getAddresses());

                                ValueListStore valueListDao = new ValueListStore(context);
                                valueListDao.save(info.getValues());

                                WeightListStore weightListDao = new WeightListStore(context);
                                weightListDao.saveAll(info.getWeights());

                                ContentStore contentDao = new ContentStore(context);
                                contentDao.saveContents(info.getContents());

                                PackageStore packageDao = new PackageStore(context);
                                packageDao.savePackages(info.getPackages());

                                CourierVehicleCache vehicleDao = new CourierVehicleCache(context);
                                vehicleDao.saveVehicles(info.getVehicles());

                                TimeListDao timeListDao = new TimeListDao(context);
                                timeListDao.saveTimes(info.getTimes());

                                // This call sits inside the try block, so an exception thrown by
                                // the listener is caught below and is also reported through
                                // onError after success was signalled.
                                listener.onParcelInfoLoaded(info);

                                // The launcher badge is set to the pending notification count from
                                // NotifyDao after each successful load.
                                NotifyDao notifyDao = new NotifyDao(context);
                                ShortcutBadger.applyCount(context, notifyDao.countPendingNotifications());

                            } else {
                                // The server's Description text and ErrorCode are wrapped into the
                                // app's VolleyError for the listener.
                                String message = response.getString("Description");
                                String errorCode = response.getString("ErrorCode");
                                listener.onError(new VolleyError(message, errorCode));
                            }
                        } catch (Exception e) {
                            // Any JSON, parsing or storage failure ends here with only the
                            // exception text and skips the saves that had not yet run.
                            listener.onError(new VolleyError(e.toString()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        try {
                            // Re-authenticates once when no response arrived or the server answers 400 or above
                            if (!retryAllowed || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                                listener.onError(new VolleyError(error));
                            } else {
                                // Cleared before init, so a request that fails after this
                                // re-authentication goes straight to the listener instead of
                                // looping.
                                retryAllowed = false;
                                init(context, listener);
                            }
                        } catch (Exception exp) {
                            listener.onError(new VolleyError(error));
                        }
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base getHeaders returns an immutable empty map, so it is swapped for a
                // HashMap before anything is put into it.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                // Built from currentAuth each time headers are read, so a token renewed by init is
                // used by the next request; token type Bearer with token abc gives "Bearer abc".
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }
        };
        // A 30 second initial timeout with one retry. With backoff multiplier 1, Volley adds the
        // current timeout to itself, so the retry waits 60 seconds and the worst case is about 90
        // seconds before the error listener runs.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, (float) 1));
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Callers receive either onParcelInfoLoaded with the parsed data or onError, which comes from
     * ErrorCallback.
     */
    public interface ParcelInfoListener extends ErrorCallback {
        void onParcelInfoLoaded(ParcelInfo info);
    }

}
