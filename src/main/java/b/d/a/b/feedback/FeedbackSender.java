/*
 * Posts a user's comment, with a user ID, a BL code and a fixed AddressType of "0", to the
 * feedback URL. It reports the server's Description to a FeedbackListener. send stores its
 * arguments and calls postRequest, and refresh re-runs postRequest with the stored values. Auth
 * handling and the single init after a network error follow the same rules as the other services
 * in this package.
 */
package b.d.a.b.feedback;

import android.content.Context;

import app.keys.NativeKeys;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackSender extends BaseService {

    private Context context;
    private String blCode, comment;
    /**
     * Starts empty; send replaces it.
     */
    private String userId = "";
    public FeedbackListener listener;
    private boolean retryAllowed = true;
    /**
     * Fixed value sent as AddressType in every body.
     */
    private String addressType = "0";

    @Override
    public void refresh() {
        try {
            postRequest();
        } catch (Exception ignored) {
        }
    }

    public void send(Context context, FeedbackListener listener, String userId, String blCode, String comment) {
        retryAllowed = true;
        this.listener = listener;
        this.userId = userId;
        this.blCode = blCode;
        this.comment = comment;
        this.context = context;
        postRequest();
    }

    public void postRequest() {

        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }

        NativeKeys keys = new NativeKeys();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                keys.loadFeedbackUrl(context),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject res = new JSONObject(response);

                            // ErrorCode is compared as text, so only "0" counts as success. Any
                            // other code goes to onError with the Description and code, and a
                            // missing key throws into the catch.
                            if (res.getString("ErrorCode").equalsIgnoreCase("0"))
                                listener.onMessageReceived(res.getString("Description"));

                            else
                                listener.onError(new VolleyError(res.getString("Description"), res.getString("ErrorCode")));

                        } catch (Exception ex) {
                            listener.onError(new VolleyError(ex.toString()));
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override

                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                        try {

                            // && binds tighter than ||, so this reads as (status below 400) ||
                            // !retryAllowed, and an error with no network response goes to init
                            // while retryAllowed is still set.
                            if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode < 400 || !retryAllowed)
                                listener.onError(new VolleyError(volleyError));

                            else {
                                // Cleared before init so a second failure is reported; send sets
                                // it back to true.
                                retryAllowed = false;
                                init(context, listener);
                            }

                        } catch (Exception ex) {
                            listener.onError(new VolleyError(volleyError));
                        }

                    }

                }

        ) {

            @Override
            public byte[] getBody() throws AuthFailureError {

                try {

                    JSONObject entity = new JSONObject();
                    // String.valueOf turns a null argument into the text "null", so each key is
                    // always present instead of being dropped by put.
                    entity.put("UserID", String.valueOf(userId));
                    entity.put("BLCode", String.valueOf(blCode));
                    entity.put("AddressType", addressType);
                    entity.put("Comment", String.valueOf(comment));
                    return entity.toString().getBytes();

                } catch (Exception ex) {
                    return super.getBody();
                }

            }



            @Override
            public String getBodyContentType() {
                return "application/json";
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null || headers.equals(Collections.emptyMap()))
                    headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Only Accept, Content-Type and Authorization are set here; no IdentityID header
                // is added.
                headers.put("Authorization", BaseService.currentAuth.getTokenType() + " " + BaseService.currentAuth.getAccessToken());
                return headers;
            }


            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        // One retry with multiplier 1: the first attempt waits 30 seconds, the second 60.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1));

        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    public interface FeedbackListener extends ErrorCallback {
        void onMessageReceived(String comment);
    }

}
