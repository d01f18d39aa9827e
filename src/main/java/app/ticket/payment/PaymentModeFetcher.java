/*
 * Reads a ticket's payment mode, answered as card or auto, and reports it as a boolean.
 * fetchPaymentMode queues one GET to a URL built from native keys and the ticket ID, sending an
 * IdentityID header instead of an Authorization token. Network errors go straight to onError with
 * no re-authentication, and no state is kept between calls.
 */
package app.ticket.payment;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import b.a.a.VolleyError;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PaymentModeFetcher extends BaseService {

    public interface PaymentModeCallback extends ErrorCallback {
        public void onResult(boolean isAutoMode);
    }

    /**
     * context and callback are final because the anonymous listener and request capture them.
     */
    public void fetchPaymentMode(final Context context, final PaymentModeCallback callback, String ticketId) {

        Request<String> stringRequest = new StringRequest(Request.Method.GET,
                new NativeKeys().loadNativeKey59(context, ticketId),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            // Quotes are removed, so a body such as "\"Auto\"" becomes Auto, which
                            // matches auto ignoring case and gives true; "card" gives false.
                            String mode = res.replace("\"", "");
                            if (mode.equalsIgnoreCase("card")) {
                                callback.onResult(false);
                            } else if (mode.equalsIgnoreCase("auto")) {
                                callback.onResult(true);
                            } else {
                                // Any other text, including an empty body, is passed as both
                                // arguments of the error.
                                VolleyError error = new VolleyError(mode, mode);
                                callback.onError(error);
                            }
                        } catch (Exception e) {
                            VolleyError error = new VolleyError(e.toString());
                            callback.onError(error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                callback.onError(new VolleyError(error));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The base map is immutable, so it is replaced before the puts.
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("Accept", "application/json");
                // The identity value comes from the inherited getIdentityId at send time.
                headers.put("IdentityID", getIdentityId(context));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // 30 s timeout, one retry at 60 s, since multiplier 1.0 doubles the timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));

        // With caching off each call asks the server afresh.
        stringRequest.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

}
