/*
 * Fetches a payment list with a GET to a base address plus a caller-chosen path and reports it,
 * together with the raw Response text, through a PaymentCallback. fetchPaymentsWithPath is the
 * entry point: it re-arms the single re-initialisation and stores the path in urlSuffix, which
 * fetchPayments appends, so it must run before fetchPayments or refresh. The callback field is set
 * only on the re-initialisation path, which lets refresh repeat the call with the same listener.
 */
package app.ticket.payment2;

import android.content.Context;

import app.keys.NativeKeys;
import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentFetcher extends BaseService {

    /**
     * Assigned only just before init runs, so that refresh can reach the current listener.
     */
    public PaymentCallback callback;
    private String urlSuffix;
    private boolean canRetry = true;

    @Override
    public void refresh() {
        // Uses the inherited context and the callback field, and drops exceptions, so nothing is
        // reported if this fails.
        try {
            fetchPayments(context, callback);
        } catch (Exception exp) {

        }
    }

    public void fetchPayments(Context context, PaymentCallback callback) {
        StringRequest getRequest = new StringRequest(Request.Method.GET, new NativeKeys().loadNativeKey39(context) + urlSuffix,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Keeps the raw text and passes it along with the parsed list, so
                            // callers get the exact server string.
                            String responseResult = json.getString("Response");
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<PaymentList>() {
                            }.getType();
                            PaymentList payments = gson.fromJson(json.getString("Response"), type);
                            // "0" means success; any other code reports Description and ErrorCode,
                            // and the parsed list is discarded.
                            if (!json.getString("ErrorCode").equalsIgnoreCase("0")) {
                                callback.onError(new VolleyError(json.getString("Description"), json.getString("ErrorCode")));
                            } else {
                                callback.onPaymentList(payments, responseResult);
                            }
                        } catch (Exception e) {
                            callback.onError(new VolleyError(e.toString()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                        try {
                            // re-initialise once on an error status or when no response arrived
                            if (!canRetry || (volleyError != null && volleyError.networkResponse != null
                                    && volleyError.networkResponse.statusCode < 400)) {
                                callback.onError(new VolleyError(volleyError));
                            } else {
                                canRetry = false;
                                PaymentFetcher.this.callback = callback;
                                init(context, callback);
                            }
                        }           catch (Exception exp) {
                            callback.onError(new VolleyError(volleyError));
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Replaced when it is Volley's immutable empty map, or the puts below would throw.
                Map<String, String> headers = super.getHeaders();
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");

                headers.put("IdentityID", getIdentityId(context));
                headers.put("Authorization", BaseService.currentAuth.getTokenType() + " " + BaseService.currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        // 30-second timeout with one retry; the 1.0 backoff doubles the timeout, so the retry
        // allows 60 seconds.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        getRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(getRequest);
    }


    public interface PaymentCallback extends ErrorCallback {
        void onPaymentList(PaymentList payments, String response);
    }

    public void fetchPaymentsWithPath(Context context, PaymentCallback callback, String path) {
        // Re-arms the single re-initialisation for each new fetch.
        canRetry = true;
        this.urlSuffix = path;
        fetchPayments(context, callback);
    }
}
