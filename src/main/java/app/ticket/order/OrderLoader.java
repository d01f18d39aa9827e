/*
 * Fetches a user's orders with an authenticated POST and hands the parsed list to an
 * OrderCallback. fetchOrders stores the context, callback and user id in fields, and
 * postOrderRequest and refresh reuse them, so fetchOrders has to run first. Without a token type,
 * nothing is sent and BaseService's init is called instead. An HTTP failure with no response or a
 * status of 400 or more also calls init, at most once per fetchOrders call.
 */
package app.ticket.order;

import android.content.Context;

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

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderLoader extends BaseService {
    /**
     * Cleared after the first error-driven init. Only fetchOrders sets it back to true; refresh
     * does not.
     */
    private boolean retryAllowed = true;
    /**
     * Sent as CountParcel and IDParcel in the body; nothing shown here changes them.
     */
    private String countParcel = "15";
    private String idParcel = "0";
    private String userId;
    private Context context;
    public OrderCallback callback;


    @Override
    public void refresh() {
        // Exceptions from building or queuing the request are swallowed, so a failed refresh
        // reports nothing to the callback.
        try {
            postOrderRequest();
        } catch (Exception ignored) {

        }

    }

    public void fetchOrders(final Context activity, final OrderCallback callback, final String userId) {
        this.retryAllowed = true;
        this.callback = callback;
        this.userId = userId;
        this.context = activity;
        postOrderRequest();

    }

    public void postOrderRequest() {
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, callback);

        } else {

            NativeKeys keys = new NativeKeys();
            String url = keys.loadNativeKey25(context);

            StringRequest sr = new StringRequest(1 /* POST */, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // The body is an envelope: ErrorCode "0" means the Response value holds
                        // the order array. Any other code passes Description and ErrorCode to
                        // onError.
                        if (jObj.getString("ErrorCode").equalsIgnoreCase("0")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<OrderList>() {
                            }.getType();
                            OrderList walletModel = gson.fromJson(jObj.getString("Response"), type);
                            callback.onOrdersLoaded(walletModel);
                        } else {

                            callback.onError(new VolleyError(jObj.getString("Description"), jObj.getString("ErrorCode")));
                        }

                    } catch (Exception ce) {
                        // Malformed JSON, missing keys or a Gson failure all end here as onError
                        // with the exception text.
                        callback.onError(new VolleyError(ce.toString()));

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {

                    try {
                        // && binds tighter than ||, so the error is reported when it carries a
                        // status below 400, or when the retry is used up. E.g. a first 401 calls
                        // init, and a second failure is reported.
                        if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400 || !retryAllowed)
                            callback.onError(new VolleyError(error));
                        else {
                            retryAllowed = false;
                            init(context, callback);

                        }
                    } catch (Exception e1) {
                        callback.onError(new VolleyError(error));
                    }

                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }


                @Override
                public byte[] getBody() throws AuthFailureError {

                    try {
                        JSONObject object = new JSONObject();
                        // All three values are sent as JSON strings, and a null userId becomes the
                        // text "null". getBytes uses the platform default charset.
                        object.put("UserID", String.valueOf(userId));
                        object.put("IDParcel", String.valueOf(idParcel));
                        object.put("CountParcel", String.valueOf(countParcel));
                        return object.toString().getBytes();
                    } catch (Exception e1) {
                        // Falls back to Volley's base body, which is built from getParams and so
                        // is empty here.
                        return super.getBody();
                    }

                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = super.getHeaders();
                    if (params == null || params.equals(Collections.emptyMap())) {
                        params = new HashMap<String, String>();
                    }
                    params.put("Accept", "application/json");
                    params.put("Content-Type", "application/json");
                    // Builds e.g. "Bearer abc" from the token type and access token held in
                    // currentAuth.
                    params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());


                    return params;
                }


                @Override
                protected Map<String, String> getParams() {
                    return new HashMap<String, String>();
                }

            };

            // 30 s timeout, one retry, multiplier 1.0.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    30 * 1000,
                    1,
                    1.0f));
            sr.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(sr);
        }
    }


    public interface OrderCallback extends ErrorCallback {

        void onOrdersLoaded(OrderList orders);

    }
}
