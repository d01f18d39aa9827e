/*
 * Loads the destination list for a tag, first from ApiCache and otherwise over a Volley GET. A
 * cached copy is used only if it parses to a non-empty list. A network result goes to the callback
 * and is then saved under the same tag, so later calls with that tag skip the request. A one-item
 * list holding a negative number is reported through onError.
 */
package app.ticket.destination;

import android.content.Context;

import app.apicache.ApiCache;
import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DestinationLoader extends BaseService {

    public void fetchDestinations(final Context activity, final DestinationCallback callback, final String tag) throws UnsupportedEncodingException {
        try {
            ApiCache apiCache = new ApiCache(activity);
            String response = apiCache.getDestination(tag);
            // Any failure on the cache path is swallowed and falls through to the network request.
            // This includes a parse error, or a null from Gson on an empty string making size()
            // throw.
            if (response != null) {
                DestinationList target = new Gson().fromJson(response, new TypeToken<DestinationList>() {
                }.getType());
                if (target.size() > 0) {
                    callback.onDestinationsLoaded(target);
                    return;
                }
            }
        } catch (Exception ignored) {
        }

        NativeKeys keys = new NativeKeys();
        // The tag is URL-encoded as UTF-8 before the key loader builds the URL. The encode call is
        // why the method declares UnsupportedEncodingException.
        String url = keys.loadNativeKey56(activity, URLEncoder.encode(tag, "UTF-8"));

        StringRequest sr = new StringRequest(0 /* GET */, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    DestinationList target = new Gson().fromJson(response, new TypeToken<DestinationList>() {
                    }.getType());
                    // A single negative number is a server error code, e.g. ["-2"] goes to onError
                    // with "-2". A single "-x" makes parseInt throw, and the catch below turns
                    // that into onError as well.
                    if (target.size() == 1 && target.get(0).startsWith("-") && Integer.parseInt(target.get(0)) < 0)
                        callback.onError(new VolleyError("Exception Error : not Valid Dests List data.", target.get(0)));
                    else {
                        // The callback runs before the save, so an exception thrown by it skips
                        // caching and lands in onError.
                        callback.onDestinationsLoaded(target);
                        ApiCache apiCache = new ApiCache(activity);
                        apiCache.saveDestination(tag, response);
                    }

                } catch (Exception ce) {
                    callback.onError(new VolleyError(ce.toString()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                callback.onError(new VolleyError(error));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default headers are an empty immutable map, so it is swapped for a
                // HashMap before entries are added.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<String, String>();
                }
                params.put("Accept", "application/json");
                params.put("IdentityID", getIdentityId(activity));

                return params;
            }


            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }

        };

        // 30 s timeout and one retry; with multiplier 1.0 Volley grows the retry's timeout to 60
        // s.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1.0f));
        // Persistence is handled by ApiCache, not by Volley's response cache.
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);


    }

    /**
     * Success arrives through onDestinationsLoaded; failures use onError inherited from
     * ErrorCallback.
     */
    public interface DestinationCallback extends ErrorCallback {

        void onDestinationsLoaded(DestinationList destinations);
    }
}
