/*
 * Requests user details for a mobile and national code and passes the parsed UserInfo to a
 * UserInfoListener. start stores the inputs, resets the retry flag and calls sendRequest, which
 * refresh also repeats. sendRequest calls the inherited init instead of sending when currentAuth
 * has no token type. Otherwise it posts a JSON body to the NativeKeys user-info URL on the
 * AppController queue. An ErrorCode of "0" reply is turned by Gson into UserInfo, other replies go
 * to onError, and an HTTP failure gets one init retry per start.
 */
package app.ticket.user2;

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

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends BaseService {

    public UserInfoListener listener;
    private Context appContext;
    /**
     * Set true by each start and cleared once the init retry is used, so each start allows one
     * retry.
     */
    private boolean retryEnabled = true;
    /**
     * Never changed here, so the body always carries IsApp as the text "true".
     */
    private boolean isApp = true;
    private String mobile, nationalCode, interimCode;

    @Override
    public void refresh() {
        // Exceptions from rebuilding are dropped, so the listener gets no callback then.
        try {
            sendRequest();
        } catch (Exception e) {
            // a failed rebuild of the request is ignored
        }
    }

    public void start(final Context context, UserInfoListener callback, String mobileNumber, String nationalCode, String interimCode) throws JSONException {

        // Reset so that a retry spent by an earlier lookup does not block this one.
        retryEnabled = true;
        this.interimCode = interimCode;
        mobile = mobileNumber;
        this.nationalCode = nationalCode;

        listener = callback;
        appContext = context;


        sendRequest();

    }


    public void sendRequest() throws JSONException {


        // Without a token type this call queues nothing and returns after init.
        if (currentAuth.getTokenType().isEmpty()) {
            init(appContext, listener);
            return;
        }

        JSONObject body = new JSONObject();
        // String.valueOf sends null inputs as the text "null"; all four values, the boolean
        // included, go out as strings.
        body.put("Mobile", String.valueOf(mobile));
        body.put("NationalCode", String.valueOf(nationalCode));
        body.put("IsApp", String.valueOf(isApp));
        body.put("InterimCode", String.valueOf(interimCode));
        Request<JSONObject> request;
        request = new JsonObjectRequest(Request.Method.POST, new NativeKeys().getUserInfoUrl(appContext),
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString coerces a numeric ErrorCode, so 0 and "0" both count as
                            // success. A missing key throws into the catch below.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                                Gson gson = new Gson();
                                Type color = new TypeToken<UserInfo>() {}.getType();
                                // A nested Response object is read back as JSON text and mapped by
                                // Gson through the SerializedName keys. Gson leaves absent keys at
                                // their defaults.
                                UserInfo userInfo=gson.fromJson(response.getString("Response"), color);
                                listener.onUserInfo(userInfo);
                            } else {
                                listener.onError(new VolleyError(response.getString("Description"),
                                        response.getString("ErrorCode")));
                            }

                        } catch (Exception e) {
                            listener.onError(new VolleyError(e.toString()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // Reported at once when the retry is spent or the status is below 400.
                    // Otherwise, for example on a 401, a timeout with no networkResponse, or a
                    // null error, one init retry is made.
                    if (!retryEnabled || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                        listener.onError(new VolleyError(error));
                    } else {
                        // refresh the authorization and try again
                        retryEnabled = false;
                        UserInfoRequest.this.init(appContext, listener);
                    }
                } catch (Exception e) {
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
                // Volley's default is an immutable empty map, so a HashMap replaces it before any
                // put.
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Token type, a space, then the access token, e.g. "Bearer xyz", taken from
                // currentAuth when Volley dispatches.
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // 30 s timeout, one Volley retry; with the default multiplier of 1 the retry allows 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses are not stored in Volley's cache, so every lookup reaches the server.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);


    }


    public interface UserInfoListener extends ErrorCallback {
        void onUserInfo(UserInfo response);
    }
}
