/*
 * Loads the city list for a CityCallback, answering from CityCache when it has entries and
 * otherwise downloading it. start stores the context and callback, resets retryAllowed and calls
 * fetchCities; refresh calls fetchCities again and drops any exception. A downloaded reply is
 * parsed by Gson into a CityList and delivered with fromCache false. Empty lists, parse failures
 * and network errors go to onError, except the first qualifying network error, which calls the
 * inherited init with the same context and callback.
 */
package app.city.list;

import android.content.Context;

import app.cache.city.CityCache;
import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.keys.NativeKeys;

public class CityRequest extends BaseService {

    public interface CityCallback extends ErrorCallback {
        void onCitiesLoaded(CityList cities, boolean fromCache);
    }

    public CityCallback callback;
    public CityCache cache;
    /**
     * Only start sets this back to true; the error listener clears it before calling init, so a
     * request resent through refresh reports its next failure.
     */
    private boolean retryAllowed = true;

    public CityRequest() {
        super();
    }

    @Override
    public void refresh() {
        try {
            fetchCities();
        } catch (Exception ignored) {
        }
    }

    public void start(Context context, CityCallback callback) {
        retryAllowed = true;
        this.context = context;
        this.callback = callback;
        fetchCities();
    }

    public void fetchCities() {
        // Built from the inherited context, so context must already be set, as start does.
        cache = new CityCache((context));
        try {
            // cached cities are used when present
            if (cache.count() > 0) {
                CityList cities = cache.loadCities("30");
                callback.onCitiesLoaded(cities, true);
                // Returning skips the download; an exception from count or loadCities is swallowed
                // and the network request is made instead.
                return;
            }
        } catch (Exception ignored) {
        }

        Request<String> stringRequest = new StringRequest(Request.Method.GET,
                new NativeKeys().loadNativeKey43(context),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            // check if charter city list is valid
                            Gson gson = new Gson();
                            // A null parse result, as Gson gives for an empty body, throws on
                            // size() and reaches the catch, which reports the exception text.
                            CityList cities = gson.fromJson(response,
                                    new TypeToken<CityList>() {
                                    }.getType());
                            if (cities.size() == 0) {
                                callback.onError(new VolleyError("Exception Error : not valid charter city list."," list is empty!"));
                                return;
                            }

                            callback.onCitiesLoaded(cities, false);
                        } catch (Exception e) {
                            callback.onError(new VolleyError(e.toString()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // errors with a status below 400, or after the first retry, are reported;
                    // the rest re-initialise the service
                    if (!retryAllowed || (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode < 400)) {
                        // Example: a 401 on the first failure, or a timeout with no
                        // networkResponse, takes the init branch; a later 401, or a 304 at any
                        // time, is reported here.
                        callback.onError(new VolleyError(error));
                    } else {
                        retryAllowed = false;
                        init(context, callback);
                    }
                } catch (Exception e) {
                    callback.onError(new VolleyError(error));
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Volley's base getHeaders returns an immutable empty map, so it is replaced by a
                // HashMap before the put calls.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }

                headers.put("Accept", "application/json");
                headers.put("IdentityID", getIdentityId(context));
                headers.put("Content-Type", "application/json");
                // Read from currentAuth each time Volley asks for headers, e.g. token type T and
                // access token X give the value "T X".
                headers.put("Authorization", currentAuth.getTokenType()
                        + " " + currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };

        // 30000 ms is the initial timeout; Volley retries with its default count and backoff
        // before the error listener runs.
        stringRequest
                .setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
