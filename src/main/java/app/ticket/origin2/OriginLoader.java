/*
 * Loads the list of origins, serving it from ApiCache when a non-empty cached copy parses and
 * otherwise fetching it with an HTTP GET through the shared Volley queue. A fresh response is
 * checked for a lone negative error code, handed to OriginCallback, and only then written back to
 * the cache, so a later call can skip the network. Parse failures, server error codes and
 * transport errors all end in onError rather than in an exception thrown to the caller.
 */
package app.ticket.origin2;

import android.content.Context;

import app.apicache.ApiCache;
import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OriginLoader extends BaseService {

    /**
     * onOrigins receives the parsed list; failures arrive through the inherited onError.
     */
    public interface OriginCallback extends ErrorCallback {
        void onOrigins(OriginList list);
    }


    /**
     * Returns without waiting for a response; a cache hit calls back before this method returns,
     * while a miss calls back later from the Volley listener.
     */
    public void fetchOrigins( final Context context, final OriginCallback callback) {
        OriginList list = null;
        // A non-empty cached list is served without a network request
        try {
            ApiCache cache = new ApiCache(context);
            String source = cache.getSource();
            if (source != null) {
                Gson gson = new Gson();
                Type listType = new TypeToken<OriginList>() {
                }.getType();

                // A cached "[]" parses to an empty list and falls through to the network. A parse
                // failure or null result throws inside the try, and the empty catch lets the
                // request go out the same way.
                list = gson.fromJson(source, listType);
                if (list.size() > 0) {
                    if (callback != null) callback.onOrigins(list);
                    return;
                }
            }

        } catch (Exception e) {

        }

        // The URL comes from NativeKeys, and this request sends an IdentityID header rather than
        // an Authorization token.
        Request<String> request = new StringRequest(Request.Method.GET, new NativeKeys().loadNativeKey32(context), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {

                OriginList list;
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<OriginList>() {
                    }.getType();

                    list = gson.fromJson(json, listType);
                    // A single negative number is an error code from the server
                    if (list.size() == 1 && list.get(0).startsWith("-") && Integer.parseInt(list.get(0)) < 0) {
                        // For example, ["-3"] reports code "-3", and ["-x"] fails parseInt and
                        // reaches the catch with the exception text. ["5"], or a list with more
                        // than one entry, is delivered as normal data.
                        callback.onError(new VolleyError("Exception Error : not Valid Orginis List data.", list.get(0)));
                        return;
                    }
                    if (callback != null) callback.onOrigins(list);

                    // Saved only after onOrigins returns, so an exception thrown by the callback
                    // skips the save and is reported through onError. An empty [] from the server
                    // is saved, but it will not satisfy the cache check on the next call.
                    ApiCache cache = new ApiCache(context);
                    cache.saveSource(json);
                } catch (Exception error) {
                    if (callback != null)
                        callback.onError(new VolleyError(error.toString()));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (callback != null) callback.onError(new VolleyError(error));

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base getHeaders returns an immutable empty map, so it is swapped for a
                // HashMap before any put.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap()))
                    params = new HashMap<String, String>();

                params.put("Accept", "application/json");

                String stringRequest = getIdentityId(context);
                params.put("IdentityID", stringRequest);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        int socketTimeout = 30000;// 30 seconds
        // Gives a 30 s first try and one retry, whose timeout grows by the 1.0 multiplier to 60 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        // Bypasses Volley's HTTP response cache; this loader caches only through ApiCache.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);

    }
}
