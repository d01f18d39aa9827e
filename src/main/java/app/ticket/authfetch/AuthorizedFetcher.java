/*
 * Fetches a text result from an authenticated GET endpoint and passes it to a FetchCallback. load
 * stores the context, callback and path, and fetchFromServer either hands off to the inherited
 * init when no token type is set, or queues a Volley request whose JSON reply goes to onResult or
 * onError. Because the listeners read those stored fields, load has to run before refresh or
 * fetchFromServer.
 */
package app.ticket.authfetch;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import b.a.a.VolleyError;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthorizedFetcher extends BaseService {

    private String path;
    public FetchCallback callback;
    /**
     * Allows one re-authentication per load; load sets it back to true, while fetchFromServer and
     * refresh leave it as it is.
     */
    private boolean canRetry = true;
    private Context fetchContext;

    public interface FetchCallback extends ErrorCallback {
        public void onResult(String name);
    }

    /**
     * Reruns the fetch with the stored path and callback; any exception is dropped and never
     * reaches the callback.
     */
    @Override
    public void refresh() {
        try {
            fetchFromServer();
        } catch(Exception e) {
            //
        }
    }

    public void load(Context context, FetchCallback callback, String path) {

        canRetry = true;
        this.callback = callback;
        this.path = path;
        this.fetchContext = context;

        fetchFromServer();

    }

    public void fetchFromServer() {

        // Authenticate first when no token is available yet
        if (currentAuth.getTokenType().isEmpty()) {
            init(fetchContext, callback);
            return;
        }

        // The loaded base is joined to path as is, with no separator added, so any slash between
        // them has to come from one of the two strings.
        String url = new NativeKeys().loadNativeKey12(fetchContext) + path;

        Request<String> stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            JSONObject response = new JSONObject(res);
                            // An ErrorCode of "0", in any letter case, means success and the
                            // Response field is passed on as plain text; a body that is not JSON
                            // or lacks a field throws and ends in the catch.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                                callback.onResult(response.getString("Response"));
                                return;
                            }
                            VolleyError error = new VolleyError(response.getString("Description"), response.getString("ErrorCode"));
                            callback.onError(error);
                        } catch (Exception e) {
                            VolleyError error = new VolleyError(e.toString());
                            callback.onError(error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Example: a first 401 fails the test below, so canRetry is cleared and init runs;
                // a second 401 then passes it and goes to onError. A failure with no
                // networkResponse also takes the init path once.
                try {
                    // Re-authenticate once on a missing response or a failure status
                    if (!canRetry || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                        callback.onError(new VolleyError(error));
                        return;
                    }
                    canRetry = false;
                    init(fetchContext, callback);
                } catch(Exception e) {
                    callback.onError(new VolleyError(error));
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base getHeaders gives an immutable empty map, so it is swapped for a
                // HashMap; putting into it would throw.
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Read when Volley sends the request, so type "Bearer" and token "abc" give
                // "Bearer abc".
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // 30 s first timeout and one retry; with multiplier 1.0 Volley adds the full timeout, so
        // the retry may wait 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));

        stringRequest.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

}
