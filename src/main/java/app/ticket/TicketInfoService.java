/*
 * Fetches one bus ticket's details by its code. fetch stores the code, listener and context, then
 * sendRequest posts a JSON body with a username and password from NativeKeys to the URL held in
 * the same key. A reply whose ErrorCode is 0 is parsed with Gson into a BusTicketInfo and passed
 * to onTicketInfo; other codes and parse failures go to onError. When the HTTP call itself fails,
 * init can log in once more. BaseService.onAuthChanged then calls refresh, which resends the same
 * request with the new token.
 */
package app.ticket;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketInfoService extends BaseService {
    private String bwCode;
    private Context requestContext;
    private TicketInfoListener callback;
    /**
     * Cleared when the single re-login starts and never set back, so each instance re-logs in at
     * most once; every later failure goes straight to the listener.
     */
    private boolean firstAttempt = true;

    /**
     * Runs after a new token arrives and resends using the stored code. Any exception, such as a
     * malformed key string, is swallowed here, so the listener is not told of it.
     */
    @Override
    public void refresh() {
        try {
            sendRequest();
        } catch (Exception ignored) {
        }
    }

    private void sendRequest() throws JSONException {
        NativeKeys keys = new NativeKeys();
        // stored as url--username--password
        String[] credentials = keys.loadNativeKey09(requestContext).split("--");
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("Username", credentials[1]);
        jsonBody.put("Password", credentials[2]);
        // String.valueOf turns a null code into the text "null" rather than failing.
        jsonBody.put("BWCode", String.valueOf(this.bwCode));
        // credentials[0] is the endpoint. A key that splits into fewer than three parts throws
        // ArrayIndexOutOfBoundsException before anything is queued.
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, credentials[0], jsonBody, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BusTicketInfo>() {}.getType();
                    // Response is parsed before ErrorCode is checked. A missing Response key
                    // therefore lands in the catch below, which reports the exception text instead
                    // of the server's Description.
                    BusTicketInfo info = gson.fromJson(response.getString("Response"), type);
                    if (!response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        callback.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                    } else {
                        callback.onTicketInfo(info);
                    }
                } catch (Exception ex) {
                    callback.onError(new VolleyError(ex.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                // A failure with no networkResponse, such as a timeout, fails the under-400 test.
                // On the first attempt it therefore leads to a re-login rather than an error
                // report.
                try {
                    // errors below 400, or after the first retry, are reported; otherwise log in again once
                    if (!firstAttempt || (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode < 400)) {
                        callback.onError(new VolleyError(volleyError));
                    } else {
                        firstAttempt = false;
                        // Passes callback as the error listener for the new login.
                        init(requestContext, callback);
                    }
                } catch (Exception ex) {
                    callback.onError(new VolleyError(volleyError));
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // Volley's base getHeaders returns an immutable empty map, so it is replaced by a
                // HashMap before entries are added.
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // currentAuth is static in BaseService, so a token stored by any service's login
                // is used here. It is read when Volley asks for the headers, not when the request
                // is built.
                headers.put("Authorization", currentAuth.getTokenType() + " "
                        + currentAuth.getAccessToken());
                return headers;
            }

            // No form parameters; JsonObjectRequest sends jsonBody as the request body.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };
        // 30000 ms timeout, one retry, multiplier 1.0. The retry allows 30000 + 30000 × 1.0 =
        // 60000 ms, and only after both tries fail does the error listener run.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Caching is off, so every fetch reaches the server.
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The fields must be set before sendRequest because a later refresh reuses them. A
     * JSONException or a malformed key string propagates to the caller here.
     */
    public void fetch(Context context, TicketInfoListener listener, String bwCode) throws JSONException {
        this.bwCode = bwCode;
        this.callback = listener;
        requestContext = context;
        sendRequest();
    }

    /**
     * The same object is passed to init as the ErrorCallback, so it also receives login failures
     * through BaseService.onError.
     */
    public interface TicketInfoListener extends ErrorCallback {
        void onTicketInfo(BusTicketInfo callBackTicketInfo);
    }
}
