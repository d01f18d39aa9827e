/*
 * Fetches the user's orders of one order type with a POST request and hands the raw Response text
 * to an OrderListListener. start stores the user ID, order type, listener and context in fields
 * that sendOrders, refresh and the Volley callbacks read later, so start must run first. A reply
 * with ErrorCode "0" goes to onOrders, other replies and failures go to onError, and the first
 * failure per start may call init instead.
 */
package app.parcel.orders;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListRequest extends BaseService {

    private Context context;
    private String userId;
    private String orderType;
    public OrderListListener listener;
    /**
     * Shared with the error listener: true until that listener has called init once, so each start
     * allows one re-init.
     */
    private boolean canRetry = true;

    @Override
    public void refresh() {
        // Repeats the request with the fields stored by the last start; any exception it raises is
        // dropped here.
        try {
            sendOrders();
        } catch (Exception ignored) {
        }
    }

    public void start(Context context, OrderListListener listener, String userId, String orderType)
            throws JSONException {
        canRetry = true;
        this.userId = userId;
        this.orderType = orderType;
        this.listener = listener;
        this.context = context;
        sendOrders();
    }


    public void sendOrders() throws JSONException {
        // An empty token type means no Authorization header can be formed, so init runs and the
        // request is not sent.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserID", String.valueOf(userId));
        // Both values are sent as text; a null order type would arrive as "null".
        jsonObject.put("OrderType", String.valueOf(orderType));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey01(context), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        // The Response field is passed on as a string without parsing; a missing
                        // field throws and becomes onError through the catch.
                        listener.onOrders(response.getString("Response"));
                    } else {
                        listener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                    }
                } catch (Exception e) {
                    listener.onError(new VolleyError(e.toString()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // re-initialise once unless the server answered with a status below 400
                    if (!canRetry || (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode < 400)) {
                        listener.onError(new VolleyError(error));
                    } else {
                        canRetry = false;
                        init(context, listener);
                    }
                } catch (Exception ignored) {
                    // Should init throw, the caller still receives the original Volley error.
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
                Map<String, String> params = super.getHeaders();
                // super.getHeaders() yields Volley's immutable empty map, which put cannot change,
                // so a new HashMap is used.
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // One retry after a 30 s timeout; with multiplier 1.0 the retry's timeout is 60 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public interface OrderListListener extends ErrorCallback {

        void onOrders(String response);

    }

}
