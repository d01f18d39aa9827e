/*
 * Requests the user's profile with an authorized JSON POST carrying mobile, national code and
 * interim code, then parses the nested Response into UserInfo. Like the remaining-time loader, it
 * keeps its inputs in fields set by start, so requestUserInfo and refresh reuse them and start
 * must run first. A missing token type sends control to the inherited init instead of sending.
 * Some first-attempt errors also re-enter init, and the firstAttempt flag limits that.
 */
package app.ticket.user;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoLoader extends BaseService {

    public interface UserInfoCallback extends ErrorCallback {
        void onUserInfo(UserInfo userInfo);
    }

    /**
     * The listeners read this field when the response arrives, so reassigning it redirects pending
     * results.
     */
    public UserInfoCallback callback;

    private Context requestContext;
    /**
     * Reset only by start; refresh keeps its current value.
     */
    private boolean firstAttempt = true;
    /**
     * Sent through String.valueOf, so the body carries the text "true".
     */
    private boolean isApp = true;

    private String mobile;
    private String nationalCode;
    private String interimCode;

    /**
     * Reruns the request with the stored fields. Any exception is swallowed, so a failed refresh
     * reports nothing.
     */
    @Override
    public void refresh() {
        try {
            requestUserInfo();
        } catch (Exception ex) {

        }
    }

    public void start(final Context context, final UserInfoCallback callback, final String mobile, final String nationalCode, final String interimCode) throws JSONException {
        firstAttempt = true;
        this.mobile = mobile;
        this.nationalCode = nationalCode;
        this.interimCode = interimCode;
        this.callback = callback;
        this.requestContext = context;
        requestUserInfo();
    }

    public void requestUserInfo() throws JSONException {


        // With no token type, nothing is sent; init takes over and its outcome is not checked
        // here.
        if (currentAuth.getTokenType().isEmpty()) {
            init(requestContext, callback);
            return;
        }


        JSONObject json = new JSONObject();
        json.put("Mobile", String.valueOf(mobile));
        json.put("IsApp", String.valueOf(isApp));
        // A null interimCode is sent as the text "null" rather than being omitted.
        json.put("InterimCode", String.valueOf(interimCode));
        json.put("NationalCode", String.valueOf(nationalCode));


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey22(requestContext), json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only ErrorCode "0" counts as success. Missing keys or unmappable data throw
                    // and are reported through the catch.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<UserInfo>() {}.getType();
                        // getString also accepts a nested object and returns its JSON text, so
                        // Response may be an object or a string holding JSON before Gson maps it.
                        String responseToUse = response.getString("Response");
                        UserInfo userInfo = gson.fromJson(responseToUse, type);
                        callback.onUserInfo(userInfo);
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
                    if (error != null && (!firstAttempt || (error.networkResponse != null && error.networkResponse.statusCode < 400))) {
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
                // For example, token type X and access token Y give "X Y", read from currentAuth
                // each time headers are built.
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
