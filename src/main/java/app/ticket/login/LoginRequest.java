/*
 * Sends a login POST and reports the outcome to a LoginListener. The JSON body holds credentials
 * read from NativeKeys plus the caller's mobile and national code. start stores the inputs, then
 * sendRequest builds the request and queues it on the shared AppController queue. refresh repeats
 * sendRequest with the stored inputs. An ErrorCode of "0" yields a LoginResult and anything else
 * goes to onError; a failed exchange may first trigger one call to the inherited init.
 */
package app.ticket.login;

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
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseService {


    private LoginListener listener;
    private String nationalCode, mobile;
    /**
     * Cleared on the first retried failure and never set back, because start does not reset it, so
     * one instance gets at most one init retry in its life.
     */
    private boolean retryEnabled = true;


    /**
     * The fields must be set before sendRequest runs, because sendRequest reads them. A key string
     * with fewer than three "--" parts makes sendRequest throw ArrayIndexOutOfBoundsException,
     * which reaches the caller from here.
     */
    public void start(final Context context, LoginListener listener, String nationalCode, String mobile) throws JSONException {
        this.listener = listener;
        this.nationalCode = nationalCode;
        this.mobile = mobile;
        this.context = context;
        sendRequest();
    }


    @Override
    public void refresh() {
        // Any exception from rebuilding the request is dropped here, so the listener gets no
        // callback in that case.
        try {
            sendRequest();
        } catch (Exception ignored) {
        }
    }

    public void sendRequest() throws JSONException {
        // endpoint URL, user name and password joined by "--"
        String[] auth = new NativeKeys().getLoginEndpoint(context).split("--");
        JSONObject body = new JSONObject();
        body.put("Username", auth[1]);
        body.put("Password", auth[2]);
        // String.valueOf sends a null mobile or national code as the text "null" rather than
        // leaving the key out.
        body.put("Mobile", String.valueOf(mobile));
        body.put("NationalCode", String.valueOf(nationalCode));
        Request<JSONObject> request;
        request = new JsonObjectRequest(Request.Method.POST, auth[0],
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString coerces a numeric ErrorCode, so both 0 and "0" count as
                            // success. A missing key throws and lands in the catch below.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                                listener.onLogin(new LoginResult(response.getString("Response")));
                            } else {
                                listener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                            }

                        } catch (Exception e) {
                            // a malformed response is reported as an error
                            listener.onError(new VolleyError(new com.android.volley.VolleyError(e)));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // Reported at once when the retry is spent or the server answered below 400.
                    // Otherwise the one retry is taken, for example on a first 401, a timeout with
                    // no networkResponse, or a null error.
                    if (!retryEnabled || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                        listener.onError(new VolleyError(error));
                    } else {
                        // refresh the authorization and try again
                        retryEnabled = false;
                        LoginRequest.this.init(context, listener);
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
                // Volley's default is an immutable empty map, so it is replaced with a HashMap
                // before any put.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Read when Volley dispatches, so it uses whatever currentAuth holds then; token
                // type "Bearer" and token "xyz" give "Bearer xyz".
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // 30 s timeout with one Volley-level retry. With the default backoff multiplier of 1, the
        // retry waits up to 60 s; this is separate from the init retry above.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);


    }

    public interface LoginListener extends ErrorCallback {
        void onLogin(LoginResult response);
    }
}
