/*
 * Posts a user, parcel and address identifier triple as JSON to an endpoint read from NativeKeys
 * and reports plain success or failure through a ParcelAddressCallback. start resets the one-time
 * retry flag, stores its inputs and calls sendRequest. While currentAuth has an empty token type,
 * sendRequest calls init instead of sending. A reply with ErrorCode "0" triggers onSuccess. Other
 * codes, unparsable replies and transport failures reach onError. The exception is a first failure
 * with no status or a status of 400 or more, which calls init instead. refresh sends again from
 * the stored fields and discards any exception.
 */
package app.parcel.address;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParcelAddressTask extends BaseService {

    /**
     * Reassigned by each start, and the listeners read it when a reply arrives, so a reply to an
     * earlier request still in flight goes to the latest callback.
     */
    public ParcelAddressCallback callback;
    private Context context;
    private String userId, addressId, parcelMainId;
    /**
     * Set to true by each start and cleared by the first failure that calls init.
     */
    private boolean retryAllowed = true;


    public interface ParcelAddressCallback extends ErrorCallback {
        void onSuccess();
    }


    @Override
    public void refresh() {
        // Exceptions such as JSONException from an identifier that breaks the body text are
        // dropped without any callback.
        try {
            sendRequest();
        } catch (Exception ex) {
        }
    }

    public void start(Context context, ParcelAddressCallback addressCallback, String userId,
                      String addressId, String parcelMainId) throws JSONException {
        this.retryAllowed = true;
        this.userId = userId;
        this.addressId = addressId;
        this.parcelMainId = parcelMainId;
        this.callback = addressCallback;
        this.context = context;
        sendRequest();
    }

    public void sendRequest() throws JSONException {

        // With an empty token type nothing is queued: init gets the stored context and callback,
        // and the method returns.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, callback);
            return;
        }

        // Values are inserted as written. userId "12", parcelMainId "7" and addressId "3" give
        // {"UserID":"12","IDParcelMain":"7","AddressID":"3"}. A null becomes "null", and a value
        // containing a double quote makes the text invalid, so this constructor throws
        // JSONException.
        JSONObject reqObject = new JSONObject("{\"UserID\":\"" + userId + "\"," +
                "\"IDParcelMain\":\"" + parcelMainId + "\"," +
                "\"AddressID\":\"" + addressId + "\"}");

        Request<JSONObject> stringRequest = new JsonObjectRequest(
                Request.Method.POST, new NativeKeys().loadNativeKey02(context),
                reqObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only ErrorCode "0", in any case, counts as success; no other reply field is
                    // used on success.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0"))
                        callback.onSuccess();
                    else
                        callback.onError(new VolleyError(
                                response.getString("Description"),
                                response.getString("ErrorCode")));
                } catch (Exception ex) {
                    callback.onError(new VolleyError(ex.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError networkResponse) {
                try {
                    // authenticate again once when there is no response or an error status
                    if (!retryAllowed || (networkResponse != null && networkResponse.networkResponse != null
                            && networkResponse.networkResponse.statusCode < 400)) {
                        // Reached once the retry is spent, for example by a second 401 after init,
                        // or at once for any status below 400.
                        callback.onError(new VolleyError(networkResponse));
                    } else {
                        retryAllowed = false;
                        init(context, callback);
                    }
                } catch (Exception ex) {
                    callback.onError(new VolleyError(networkResponse));
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The default header map from Volley is immutable and empty, so a HashMap takes
                // its place before the puts.
                Map<String, String> reqHeader = super.getHeaders();
                if (reqHeader == null || reqHeader.equals(java.util.Collections.emptyMap()))
                    reqHeader = new HashMap<>();
                reqHeader.put("Accept", "application/json");
                reqHeader.put("Content-Type", "application/json");
                // The token type and access token are read from currentAuth at send time and
                // joined by one space.
                reqHeader.put("Authorization", currentAuth.getTokenType()
                        + " " + currentAuth.getAccessToken());
                return reqHeader;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };

        // 30 s first timeout and one retry; with multiplier 1 the retry timeout grows to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
