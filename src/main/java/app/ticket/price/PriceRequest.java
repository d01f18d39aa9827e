/*
 * Sends a price POST for an origin and destination name and reports the result to a PriceListener.
 * The JSON body holds credentials from NativeKeys plus both names. start stores the inputs and
 * calls sendRequest, which builds the request and queues it on the AppController queue; refresh
 * repeats sendRequest. An ErrorCode of "0" yields a PriceResult, and other replies or parse
 * failures go to onError. A failed exchange may first trigger one call to the inherited init.
 */
package app.ticket.price;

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

public class PriceRequest extends BaseService {

    private PriceListener listener;
    private String originName, destName;
    /**
     * Cleared on the first retried failure and not reset by start, so one instance gets at most
     * one init retry overall.
     */
    private boolean retryEnabled = true;

    /**
     * sendRequest reads these fields, so they are stored first. A key string with fewer than three
     * "--" parts throws ArrayIndexOutOfBoundsException out of this method.
     */
    public void start(final Context context, PriceListener listener, String originName, String destName) throws JSONException {

        this.listener = listener;
        this.originName = originName;
        this.destName = destName;

        this.context = context;


        sendRequest();

    }


    @Override
    public void refresh() {
        // Exceptions from rebuilding are dropped, so the listener gets no callback then.
        try {
            sendRequest();
        } catch (Exception ignored) {
        }
    }

    public void sendRequest() throws JSONException {


        // endpoint URL, user name and password joined by "--"
        String[] auth = new NativeKeys().getPriceEndpoint(context).split("--");
        JSONObject body = new JSONObject();
        body.put("Username", auth[1]);
        body.put("Password", auth[2]);
        // A null name is sent as the text "null" because of String.valueOf.
        body.put("DestName", String.valueOf(destName));
        body.put("OriginName", String.valueOf(originName));
        Request<JSONObject> request;
        request = new JsonObjectRequest(Request.Method.POST, auth[0],
                body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString coerces a numeric ErrorCode, so 0 and "0" both mean
                            // success. A missing key throws into the catch.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                                listener.onPrice(new PriceResult(response.getString("Response")));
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
                    // Reported at once when the retry is spent or the status is below 400.
                    // Otherwise the retry is taken, for example on a 401, a timeout without
                    // networkResponse, or a null error.
                    if (!retryEnabled || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                        listener.onError(new VolleyError(error));
                    } else {
                        // refresh the authorization and try again
                        retryEnabled = false;
                        PriceRequest.this.init(context, listener);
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
                // Volley's default header map is immutable and empty, so it is replaced before the
                // puts.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Built as token type, space, access token, e.g. "Bearer xyz", read when Volley
                // dispatches.
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // 30 s timeout, one Volley retry; with multiplier 1 the retry allows 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);


    }


    public interface PriceListener extends ErrorCallback {
        void onPrice(PriceResult response);
    }

}
