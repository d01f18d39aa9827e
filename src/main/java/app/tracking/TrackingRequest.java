/*
 * Looks up a tracking code. The four-argument requestTracking stores the code and activity, resets
 * retryAllowed and calls the two-argument form, which POSTs both as JSON to a URL from NativeKeys.
 * On ErrorCode "0" the listener gets the stored tracking code with the reply's Response value as a
 * string; otherwise it gets onError. The first failed request stores the listener and hands off to
 * init, and refresh repeats the call with the inherited context.
 */
package app.tracking;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;
import app.base.ErrorCallback;
import app.base.BaseService;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * درخواست استعلام کد رهگیری
 */
public class TrackingRequest extends BaseService {
    private String trackingCode;
    private String activity;
    /**
     * Allows one hand-off to init per four-argument call; the error listener clears it.
     */
    private boolean retryAllowed = true;
    public TrackingListener trackingListener;

    /**
     * Depends on trackingListener, which is set only in the error listener. Exceptions from
     * re-sending are dropped.
     */
    @Override
    public void refresh() {
        try {
            requestTracking(context, trackingListener);
        } catch (Exception e) {
        }
    }

    public interface TrackingListener extends ErrorCallback {
        void onTracked(String trackingCode, String data);
    }

    /**
     * Uses the stored code and activity, sending "null" for either if it is unset, and does not
     * reset retryAllowed.
     */
    public void requestTracking(final Context context, final TrackingListener listener) throws JSONException {

        JSONObject postData = new JSONObject();
        postData.put("TrackingCode", String.valueOf(trackingCode));
        postData.put("Activity", String.valueOf(activity));

        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey36(context), postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // check state of response
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        // trackingCode is read from the field when the reply arrives, so the
                        // listener gets whatever value is stored at that moment.
                        listener.onTracked(trackingCode, response.getString("Response"));
                    } else {
                        listener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                    }
                } catch (Exception exception) {
                    listener.onError(new VolleyError(exception.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // check if authentication error and getting authentication info
                    if (retryAllowed && (error == null || error.networkResponse == null || error.networkResponse.statusCode >= 400)) {
                        // A null error, no network response or a status of 400 and above
                        // qualifies. The flag is cleared first so the hand-off happens once.
                        retryAllowed = false;
                        trackingListener = listener;
                        init(context, listener);
                    } else {
                        listener.onError(new VolleyError(error));
                    }
                } catch (Exception exception) {
                    listener.onError(new VolleyError(error));
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Replaced with a HashMap when Volley returns its immutable empty map.
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // IdentityID comes from the inherited getIdentityId for the context.
                headers.put("IdentityID",getIdentityId(context));
                headers.put("Authorization",currentAuth.getTokenType()+" " + currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };
        // 30 s first timeout and one retry, which waits 60 s after the 1.0 multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Entry point for a new lookup: resets retryAllowed, then stores the code and activity.
     */
    public void requestTracking(final Context context, final TrackingListener listener, String trackingCode, String activity) throws JSONException {
        this.retryAllowed = true;
        this.trackingCode = trackingCode;
        this.activity = activity;
        requestTracking(context, listener);
    }
}
