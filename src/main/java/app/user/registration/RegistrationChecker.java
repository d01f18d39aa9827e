/*
 * Posts the new user's mobile, national code, full name and company flag to the key-53 endpoint,
 * and hands the RemainingTime string from the Response object to the listener. start saves the
 * inputs and resets the retry flag, and sendRequest builds the body from those fields, so refresh
 * can repeat the same request. With no token type held, or after a failed first attempt not
 * answered below 400, init runs instead of reporting.
 */
package app.user.registration;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration step 1 of the parcel account: sends the new user's name, codes and company flag so
 * the server texts a code, and hands back the remaining time of that code, as RemainingTimeLoader
 * does for a login.
 */
public class RegistrationChecker extends BaseService {

    /**
     * On success only the remaining time comes back, as text exactly as the server sends it.
     */
    public interface RemainingTimeListener extends ErrorCallback {
        void onRemainingTime(String time);
    }

    private RemainingTimeListener listener;
    private Context context;
    /**
     * Limits re-authentication to one try per start call.
     */
    private boolean firstAttempt = true;
    private String mobile, nationalCode, fullName;
    private boolean isCompany;

    @Override
    public void refresh() {
        try {
            sendRequest();
        } catch (Exception ex) {
        }
    }

    public void start(Context context, RemainingTimeListener listener, String mobile, String nationalCode,
                      String fullName, boolean isCompany) throws JSONException {
        firstAttempt = true;
        this.context = context;
        this.listener = listener;
        this.mobile = mobile;
        this.nationalCode = nationalCode;
        this.fullName = fullName;
        this.isCompany = isCompany;
        sendRequest();
    }

    public void sendRequest() throws JSONException {
        // No token type yet, so init runs and nothing is posted in this call; the fields already
        // hold the inputs for the next send.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }

        JSONObject json = new JSONObject();
        // Every value is sent as a string, booleans included: IsApp is the literal "true", and
        // IsCompany becomes "true" or "false".
        json.put("IsApp", "true");
        json.put("IP", "");
        // String.valueOf turns a null mobile, code or name into the text "null" instead of leaving
        // the key out.
        json.put("Mobile", String.valueOf(mobile));
        json.put("NationalCode", String.valueOf(nationalCode));
        json.put("FullName", String.valueOf(fullName));
        json.put("IsCompany", String.valueOf(isCompany));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey53(context), json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // RemainingTime sits inside the Response object, so a Response that is not an
                    // object, or that lacks the key, throws into the catch below.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0"))
                        listener.onRemainingTime(response.getJSONObject("Response").getString("RemainingTime"));
                    else
                        listener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                } catch (Exception ex) {
                    listener.onError(new VolleyError(ex.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Errors without a server response, or a first status of 400 and above, go through init once more.
                if (!firstAttempt || (error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                    listener.onError(new VolleyError(error));
                } else {
                    // Cleared before init so that a failure of the resent request is reported.
                    firstAttempt = false;
                    init(context, listener);
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                // Joins token type and access token with one space, so type T and token X give "T
                // X".
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }
        };

        // 30 s timeout, one Volley retry at 60 s, and no cache.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }
}
