/*
 * Sends an origin name and returns the list of names the server answers with. load stores the
 * context, callback and name and resets canRetry; fetchOrigins hands off to init when no token
 * type is set, otherwise it POSTs a JSON body with OriginName to an endpoint read from native
 * keys. A reply with ErrorCode "0" has its Response field, itself JSON array text, parsed by Gson
 * into the list; other replies and failures go to onError, with at most one init per load after a
 * network failure.
 */
package app.ticket.origin;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginFetcher extends BaseService {

    public String originName;
    public OriginCallback callback;
    private boolean canRetry = true;
    private Context originContext;

    public interface OriginCallback extends ErrorCallback {
        public void onOrigins(List<String> names);
    }

    @Override
    public void refresh() {
        try {
            fetchOrigins();
        } catch(Exception e) {
            //
        }
    }

    /**
     * A JSONException from building the body propagates to the caller of load rather than to the
     * callback.
     */
    public void load(Context context, OriginCallback callback, String originName) throws JSONException {

        canRetry = true;
        this.callback = callback;
        this.originName = originName;
        this.originContext = context;

        fetchOrigins();

    }

    /**
     * Also reached through refresh, which swallows any exception it throws.
     */
    public void fetchOrigins() throws JSONException {

        // Authenticate first when no token is available yet
        if (currentAuth.getTokenType().isEmpty()) {
            init(originContext, callback);
            return;
        }

        JSONObject postParam = new JSONObject();
        // String.valueOf sends the text "null" when no name was given.
        postParam.put("OriginName", String.valueOf(originName));

        Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST,
                new NativeKeys().loadNativeKey34(originContext), postParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the List<String> type that
                        // erasure would drop; a Response of ["A","B"] becomes a list of A and B.
                        Type type = new TypeToken<List<String>>(){}.getType();
                        List<String> origins = gson.fromJson(response.getString("Response"), type);
                        callback.onOrigins(origins);
                    } else {
                        VolleyError error = new VolleyError(response.getString("Description"), response.getString("ErrorCode"));
                        // Errors carry the server's Description and ErrorCode fields as they
                        // arrived.
                        callback.onError(error);
                    }
                } catch(Exception e) {
                    VolleyError error = new VolleyError(e.toString());
                    callback.onError(error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // A missing networkResponse or status 400 or above triggers init once per load; a
                // status below 400 or a repeat failure is reported.
                try {
                    // Re-authenticate once on a missing response or a failure status
                    if (!canRetry || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                        callback.onError(new VolleyError(error));
                        return;
                    }
                    // Cleared before init so a second failure is reported rather than
                    // re-authenticating without end.
                    canRetry = false;
                    init(originContext, callback);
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
                // The base map is immutable, so it is replaced before headers are added.
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Evaluated at send time, so the token current then is used.
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // 30 s timeout and one retry; multiplier 1.0 raises the retry's timeout to 60 s.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));

        // Caching is off so each lookup reaches the server.
        req.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);

    }

}
