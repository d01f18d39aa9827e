/*
 * Fetches a list of string ids for an IdListCallback with an authorised POST whose JSON body is
 * empty. start stores the callback and context, resets retryAllowed and calls fetchIdList; refresh
 * calls fetchIdList again and drops any exception. fetchIdList sends only when currentAuth already
 * has a token type, and otherwise hands off to the inherited init. A reply whose ErrorCode is "0"
 * has its Response text parsed by Gson into a List<String>. Other codes, parse failures and
 * network errors reach onError, apart from the first qualifying network error, which calls init.
 */
package app.passenger.idlist;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.keys.NativeKeys;

import org.json.JSONObject;

public class PassengerIdListRequest extends BaseService {

    public interface IdListCallback extends ErrorCallback {
        void onIdList(List<String> ids);
    }

    /**
     * This class reads its own requestContext, set in start, rather than the inherited context
     * field.
     */
    private Context requestContext;
    public IdListCallback callback;
    /**
     * Reset only in start; the error listener clears it before init, so after a re-initialisation
     * the next failure is reported.
     */
    private boolean retryAllowed = true;

    public PassengerIdListRequest() {
        super();
    }

    @Override
    public void refresh() {
        try {
            fetchIdList();
        } catch (Exception ignored) {
        }
    }

    public void start(Context context, IdListCallback callback) {
        retryAllowed = true;
        this.callback = callback;
        requestContext = context;
        fetchIdList();
    }

    public void fetchIdList() {

        // without a token type the service is initialised first
        if (!currentAuth.getTokenType().isEmpty()) {

            // Sent as an empty object {}; the request carries nothing beyond its headers.
            JSONObject jsonObject = new JSONObject();
            Request<JSONObject> jsonObjectRequest =
                    new JsonObjectRequest(Request.Method.POST,
                            new NativeKeys().loadNativeKey35(requestContext),
                            jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // ErrorCode is compared as text ignoring case, so only "0"
                                        // means success; a missing key throws JSONException, which
                                        // the catch reports.
                                        if (response.getString("ErrorCode")
                                                .equalsIgnoreCase("0")) {
                                            Gson gson = new Gson();
                                            Type token =
                                                    new TypeToken<List<String>>() {
                                                    }.getType();
                                            // Response is read as a string and parsed again as a
                                            // JSON array, e.g. the text ["a","b"] gives a
                                            // two-element list.
                                            List<String> ids =
                                                    gson.fromJson(response.getString("Response"),
                                                            token);
                                            callback.onIdList(ids);
                                        } else {
                                            // Description becomes the first VolleyError argument
                                            // and ErrorCode the second.
                                            callback.onError(new VolleyError(response.getString(
                                                    "Description"),
                                                    response.getString("ErrorCode")));
                                        }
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
                                    // networkResponse, calls init; a second 401 is reported here.
                                    callback.onError(new VolleyError(error));
                                } else {
                                    retryAllowed = false;
                                    init(requestContext, callback);
                                }
                            } catch (Exception e) {
                                callback.onError(new VolleyError(error));
                            }
                        }
                    }) {
                        @Override
                        public String getBodyContentType() {
                            // Plain application/json, without the charset parameter
                            // JsonObjectRequest adds by default.
                            return "application/json";
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Volley's base getHeaders returns an immutable empty map, so a
                            // HashMap is used for the puts below.
                            Map<String, String> headers = super.getHeaders();

                            if (headers == null
                                    || headers.equals(Collections.emptyMap())) {
                                headers = new HashMap<>();
                            }

                            headers.put("Accept", "application/json");
                            headers.put("Content-Type", "application/json");
                            // No IdentityID header is sent here; the value is the token type, a
                            // space, then the access token.
                            headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                            return headers;
                        }

                        @Override
                        protected Map<String, String> getParams() {
                            // Not consulted for the body, which JsonObjectRequest writes from
                            // jsonObject.
                            return new HashMap<>();
                        }
                    };
            // 30000 ms initial timeout; Volley's default retries and backoff run before the error
            // listener.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            30000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            // Uses requestContext, which is null if fetchIdList is called before start.
            init(requestContext, callback);
        }
    }

}
