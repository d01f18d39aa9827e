/*
 * Sends a revocation POST for a ticket and reports the returned text as RevocationData. The URL,
 * built from native keys, carries the identity ID, the encoded part number and the ticket number,
 * so no body is sent. The reply, with quotes removed, is an error when it starts with a minus sign
 * and a result otherwise. No state is kept and no re-authentication is tried.
 */
package app.ticket.revocation;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RevocationService extends BaseService {

    public interface RevocationCallback extends ErrorCallback {
        public void onResult(RevocationData revocationData);
    }

    /**
     * Only partNo is URL-encoded, e.g. "A B/1" becomes "A+B%2F1"; identityId and ticketNo go in as
     * given. URLEncoder.encode declares UnsupportedEncodingException, though UTF-8 is always
     * supported.
     */
    public void requestRevocation(final Context context, final RevocationCallback callback, String identityId, String partNo, String ticketNo) throws UnsupportedEncodingException {
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                new NativeKeys().loadNativeKey60(context, identityId, URLEncoder.encode(partNo, "UTF-8"), ticketNo),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        try {
                            // Strip quotes
                            RevocationData revocationData = new RevocationData(res.replace("\"", ""));
                            // A reply such as "-1" counts as failure and its text becomes the
                            // error's second argument; any text without a leading minus, including
                            // an empty one, goes to onResult.
                            if (revocationData.getData().startsWith("-")) {
                                VolleyError error = new VolleyError("Exception Error : not Valid revocation data.", String.valueOf(revocationData.getData()));
                                callback.onError(error);
                            } else {
                                callback.onResult(new RevocationData(revocationData.getData()));
                            }
                        } catch (Exception e) {
                            VolleyError error = new VolleyError(e.toString());
                            callback.onError(error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Network failures are wrapped and reported with no retry of authorization.
                callback.onError(new VolleyError(error));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The base map is immutable, so a HashMap replaces it before the puts.
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("Accept", "application/json");
                // This header comes from getIdentityId, not from the identityId argument placed in
                // the URL.
                headers.put("IdentityID", getIdentityId(context));
                return headers;
            }

            // An empty map leaves the POST without a body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // 30 s timeout and one retry; multiplier 1.0 gives that retry 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));

        stringRequest.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
