/*
 * Looks up charter trips for a mobile number and national code by POSTing both as JSON and passing
 * the parsed list, or an error, to a TripCallback. searchTrips stores the context, callback and
 * both identifiers in fields, and sendRequest and refresh read them back, so searchTrips must run
 * first. The server's envelope carries ErrorCode, Description and a Response string holding the
 * trip array. A failed transport can lead to one call to the inherited init instead of an
 * immediate error.
 */
package app.ticket.charter;

import android.content.Context;

import app.keys.NativeKeys;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripSearcher extends BaseService {
    public TripCallback callback;
    public Context requestContext;
    private String mobile;
    private String nationalCode;
    /**
     * Starts true and is cleared on the first re-initialisation; nothing in this class sets it
     * back, so later transport failures on the same instance go straight to onError.
     */
    private boolean canRetry = true;

    @Override
    public void refresh() {
        // Re-sends using the stored fields, and any exception is dropped, so a failure here
        // produces no callback.
        try {
            sendRequest();
        } catch (Exception exp) {

        }
    }

    public interface TripCallback extends ErrorCallback {
        void onTripsLoaded(TripRecordList tripRecordList);
    }

    public void searchTrips(Context context, TripCallback tripCallback, String mobile, String nationalCode) throws JSONException {
        this.requestContext = context;
        callback = tripCallback;
        this.mobile = mobile;
        this.nationalCode = nationalCode;
        sendRequest();
    }

    public void sendRequest() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("Mobile", String.valueOf(mobile));
        params.put("NationalCode", String.valueOf(nationalCode));
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                new NativeKeys().loadNativeKey27(requestContext),
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the text "0" counts as success, and any other code is forwarded with
                    // the server's description; "Response" is itself a JSON string that Gson
                    // parses a second time.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<TripRecordList>() {
                        }.getType();
                        TripRecordList trips = gson.fromJson(response.getString("Response"), type);
                        callback.onTripsLoaded(trips);
                    } else {
                        callback.onError(
                                new VolleyError(
                                        response.getString("Description"), response.getString("ErrorCode")
                                )
                        );
                    }

                } catch (Exception s) {
                    // Catches missing keys and Gson parse errors; if reporting that failure itself
                    // throws, a second report carries the new exception's text.
                    try {
                        callback.onError(new VolleyError(s.toString()));
                    } catch (Exception f) {
                        callback.onError(new VolleyError(f.toString()));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                try {
                    // re-initialise once on an error status or when no response arrived
                    if (!canRetry || (volleyError != null && volleyError.networkResponse != null
                            && volleyError.networkResponse.statusCode < 400)) {
                        callback.onError(new VolleyError(volleyError));
                    } else {
                        canRetry = false;
                        init(requestContext, callback);
                    }
                } catch (Exception exp) {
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
                // Volley's default header map is its immutable empty map, so it is swapped for a
                // HashMap first, or the puts below would throw.
                Map<String, String> headers = super.getHeaders();
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("IdentityID", getIdentityId(requestContext));
                // Reads the shared auth state when Volley asks for headers, not when sendRequest
                // ran.
                headers.put("Authorization", BaseService.currentAuth.getTokenType() + " " + BaseService.currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // Uses a 30000 ms timeout and one retry; Volley grows the timeout by itself times the 1.0
        // multiplier, so the retry waits 60000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        // Turns off Volley's cache so every search reaches the server.
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
