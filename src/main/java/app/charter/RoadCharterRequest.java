/*
 * Requests a road charter code. The four-argument requestCharter stores the mobile number and
 * unique code, resets retryAllowed and calls the two-argument form. That form POSTs them with
 * fixed IsApp, IP and OperationType values to a URL from NativeKeys. A reply with ErrorCode "0"
 * becomes a CharterResult for onResult, and anything else goes to onError. The first failed
 * request instead stores the listener and hands off to init, and refresh repeats the call with the
 * inherited context.
 */
package app.charter;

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
 * درخواست چارتر جاده ای
 */
public class RoadCharterRequest extends BaseService {
    private boolean retryAllowed = true;
    private String Mobile;
    /**
     * isApp, ip and operationType never change; they are sent as the IsApp, IP and OperationType
     * values of every request.
     */
    private String isApp = "true";
    private String ip = "127.0.0.1";
    private String uniqueCode;
    private String operationType = "RequestRoadCharter";
    public CharterListener charterListener;

    /**
     * Uses charterListener, which is only assigned in the error listener. Any exception is dropped
     * instead of reported.
     */
    @Override
    public void refresh() {
        try {
            requestCharter(context, charterListener);
        } catch (Exception e) {
        }
    }

    public interface CharterListener extends ErrorCallback {
        void onResult(CharterResult charterResult);
    }

    /**
     * Reads Mobile and uniqueCode from the fields and leaves retryAllowed alone, so call the
     * four-argument form to start a new request.
     */
    public void requestCharter(final Context context, final CharterListener listener) throws JSONException {

        JSONObject postData = new JSONObject();
        postData.put("Mobile", String.valueOf(Mobile));
        postData.put("UniqueCode", String.valueOf(uniqueCode));
        postData.put("IsApp", isApp);
        postData.put("IP", ip);
        postData.put("OperationType", operationType);

        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey31(context), postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {


                    // The Response object is parsed before ErrorCode is checked. A reply without
                    // Response, Code or RemainingTime therefore ends in the catch and reports the
                    // exception text rather than Description.
                    JSONObject jsonObject = response.getJSONObject("Response");

                    CharterResult charterResult = new CharterResult(jsonObject.getString("Code"), jsonObject.getString("RemainingTime"));


                    // check state of response
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        listener.onResult(charterResult);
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
                    if ((error == null || error.networkResponse == null || error.networkResponse.statusCode >= 400) && retryAllowed) {
                        // Any status of 400 or more, a missing network response or a null error
                        // qualifies, but only once per four-argument call.
                        retryAllowed = false;
                        // Kept so that refresh can pass the same listener back in.
                        charterListener = listener;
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
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // IdentityID comes from the inherited getIdentityId for the calling context.
                headers.put("IdentityID",getIdentityId(context));
                headers.put("Authorization",currentAuth.getTokenType()+" " + currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };
        // 30 s first timeout and one retry, whose timeout grows by 30000 × 1.0 to 60 s.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Starts a new request: retryAllowed is reset before the fields are replaced.
     */
    public void requestCharter(final Context context, final CharterListener listener, String Mobile, String UniqueCode) throws JSONException {
        this.retryAllowed = true;
        this.Mobile = Mobile;
        this.uniqueCode = UniqueCode;
        requestCharter(context, listener);
    }
}
