package app.ticket.payment;

import android.content.Context;

import b.a.a.e;
import b.a.a.m;
import b.a.a.o;
import b.a.a.t;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a ticket is paid by card or automatically.
 */
public class PaymentModeFetcher extends BaseService {

    public interface PaymentModeCallback extends ErrorCallback {
        public void onResult(boolean isAutoMode);
    }

    public void fetchPaymentMode(final Context context, final PaymentModeCallback callback, String ticketId) {

        m<String> stringRequest = new b.a.a.v.m(0,
                new NativeKeys().loadNativeKey59(context, ticketId),
                new o.b_2<String>() {
                    @Override
                    public void a(String res) {
                        try {
                            // The body is a JSON string, so its quotes are stripped before
                            // comparing.
                            String mode = res.replace("\"", "");
                            // Case-insensitive; "card" maps to false, "auto" to true, and any
                            // other value is returned as an error using the value as both message
                            // and code.
                            if (mode.equalsIgnoreCase("card")) {
                                callback.onResult(false);
                            } else if (mode.equalsIgnoreCase("auto")) {
                                callback.onResult(true);
                            } else {
                                t error = new t(mode, mode);
                                callback.onError(error);
                            }
                        } catch (Exception e) {
                            t error = new t(e.toString());
                            callback.onError(error);
                        }
                    }
                }, new o.a_2() {
            @Override
            public void a(t error) {
                callback.onError(error);
            }
        }) {

            @Override
            public Map<String, String> e() {
                Map<String, String> headers = super.e();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("Accept", "application/json");
                // The caller is identified by the IdentityID header, not a bearer token.
                headers.put("IdentityID", getIdentityId(context));
                return headers;
            }

            @Override
            protected Map<String, String> g() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Thirty second timeout, one retry at the same interval.
        stringRequest.a(new e(30000, 1, 1.0F));

        // Not cached, so the current mode is always read from the server.
        stringRequest.a(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

}
