/*
 * Fetches a remaining-time string for a mobile number and national code with an authorized JSON
 * POST. The loader keeps state: start stores the inputs, context and callback in fields, and
 * requestRemainingTime and refresh reuse them, so start must run first. If currentAuth has no
 * token type, or the first attempt fails in certain ways, control passes to the inherited init
 * with the same context and callback instead of sending or reporting. The firstAttempt flag lets
 * the error path re-enter init at most once per start.
 */
package app.ticket.remainingtime;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemainingTimeLoader extends BaseService {

    public interface RemainingTimeCallback extends ErrorCallback {
        void onRemainingTime(String time);
    }

    /**
     * The listeners read this field when the response arrives, not when the request was built, so
     * reassigning it redirects pending results.
     */
    public RemainingTimeCallback callback;

    private Context requestContext;
    /**
     * Reset only by start; refresh keeps its value, so once a retry has failed, later errors go
     * straight to onError.
     */
    private boolean firstAttempt = true;
    /**
     * Never assigned elsewhere, so the body's IP is always an empty string.
     */
    private String ip = "";
    /**
     * Sent as the text "true", not as a JSON boolean.
     */
    private String isApp = "true";


    private String mobile;
    private String nationalCode;

    /**
     * Reruns the request with the stored fields. Any exception, including JSONException, is
     * swallowed, so a failed refresh reports nothing.
     */
    @Override
    public void refresh() {
        try {
            requestRemainingTime();

        } catch (Exception ex) {

        }
    }

    public void start(final Context context, final RemainingTimeCallback callback, String mobile, String nationalCode) throws JSONException {
        firstAttempt = true;
        this.callback = callback;
        this.mobile = mobile;
        this.nationalCode = nationalCode;
        this.requestContext = context;
        requestRemainingTime();
    }

    public void requestRemainingTime() throws JSONException {

        // With no token type, nothing is sent; init takes over and its outcome is not checked
        // here.
        if (currentAuth.getTokenType().isEmpty()) {
            init(requestContext, callback);
            return;
        }

        JSONObject json = new JSONObject();
        json.put("IsApp", isApp);
        json.put("IP", ip);
        // String.valueOf turns a null mobile or national code into the text "null" instead of
        // dropping the key.
        json.put("Mobile", String.valueOf(mobile));
        json.put("NationalCode", String.valueOf(nationalCode));


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey19(requestContext), json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only ErrorCode "0" counts as success. A missing ErrorCode, Response or
                    // RemainingTime key throws and is reported through the catch with the
                    // exception text.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        JSONObject res = response.getJSONObject("Response");
                        callback.onRemainingTime(res.getString("RemainingTime"));
                    } else {
                        // The server's Description and ErrorCode are passed along unchanged in the
                        // error.
                        callback.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                    }
                } catch (Exception ex) {
                    callback.onError(new VolleyError(ex.toString()));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // Errors without a server response, or a first status of 400 and above, go through init once more
                    if (!firstAttempt || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                        callback.onError(new VolleyError(error));
                    } else {

                        firstAttempt = false;
                        init(requestContext, callback);
                    }
                } catch (Exception ex) {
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
                // The base map is immutable, so a HashMap replaces it before headers are added.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap()))
                    params = new HashMap<String, String>();

                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                // Built from currentAuth each time headers are produced, so token type X and
                // access token Y give "X Y".
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        int socketTimeout = 30000;// 30 seconds
        // Allows one 30 s try plus one retry at 60 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

}
