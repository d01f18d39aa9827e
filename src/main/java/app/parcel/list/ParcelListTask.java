/*
 * Uploads a list of parcel boxes as a JSON array in one authorised POST and reports the result
 * through a ParcelListCallback. start resets the one-time retry flag, stores the boxes and
 * identifiers, and calls sendRequest. sendRequest calls init instead of sending while the token
 * type is empty. getBody builds the body from the stored fields, one object per box. The
 * plain-text reply is parsed as JSON: ErrorCode "0" triggers onSubmitted, anything else triggers
 * onError. A first failure without a status below 400 calls init once, and refresh resends while
 * dropping any exception.
 */
package app.parcel.list;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import b.a.a.VolleyError;

import app.db.box.Box;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParcelListTask extends BaseService {

    /**
     * Replaced by each start; listeners read it only when a reply arrives.
     */
    public ParcelListCallback callback;
    private Context context;
    /**
     * Read when Volley builds the body after queuing, so changes made to this list before the send
     * are included.
     */
    private List<Box> parcels;
    private String userId, parcelMainId;
    private boolean retryAllowed = true;

    public interface ParcelListCallback extends ErrorCallback {
        void onSubmitted();
    }


    @Override
    public void refresh() {
        try {
            sendRequest();
        } catch (Exception ex) {
        }
    }

    /**
     * Declares no JSONException because nothing is parsed before queuing; body errors are handled
     * inside getBody.
     */
    public void start(Context context, ParcelListCallback listCallback, String userId,
                      List<Box> sendParcels, String parcelMainId) {
        this.retryAllowed = true;
        parcels = sendParcels;
        this.userId = userId;
        this.parcelMainId = parcelMainId;
        this.callback = listCallback;
        this.context = context;
        sendRequest();
    }

    public void sendRequest() {

        // Without a token type, init is called with the stored context and callback and nothing is
        // queued.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, callback);
            return;
        }

        Request<String> stringRequest = new StringRequest(
                Request.Method.POST, new NativeKeys().loadNativeKey03(context),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // StringRequest delivers raw text; text that is not a JSON object, or
                            // that lacks ErrorCode, goes to the catch and is reported with the
                            // exception text.
                            JSONObject result = new JSONObject(response);
                            if (result.getString("ErrorCode").equalsIgnoreCase("0"))
                                callback.onSubmitted();
                            else callback.onError(new VolleyError(
                                    result.getString("Description"),
                                    result.getString("ErrorCode")));
                        } catch (Exception ex) {
                            callback.onError(new VolleyError(ex.toString()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError networkResponse) {
                try {
                    // authenticate again once, unless a response with a success status arrived
                    if ((networkResponse != null && networkResponse.networkResponse != null && networkResponse.networkResponse.statusCode < 400)
                            || !retryAllowed) {
                        // For example, a 401 on the first failure goes to init, and a second 401
                        // ends up here; a status below 400 comes here at once.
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
            public byte[] getBody() throws AuthFailureError {
                try {
                    JSONArray parcelArray = new JSONArray();
                    JSONObject parcelObject;
                    for (int i = 0; i < parcels.size(); i++) {
                        parcelObject = new JSONObject();
                        parcelObject.put("TypeRequest", String.valueOf(parcels.get(i).getSource()));
                        // userId and parcelMainId repeat in every element, and a null one is sent
                        // as "null".
                        parcelObject.put("UserID", String.valueOf(userId));
                        parcelObject.put("IDParcelMain", String.valueOf(parcelMainId));
                        parcelObject.put("CountParcel", String.valueOf(parcels.get(i).getCount()));
                        parcelObject.put("IDOriginCity", String.valueOf(parcels.get(i).getOriginCity()));
                        parcelObject.put("IDDestCity", String.valueOf(parcels.get(i).getDestCity()));
                        parcelObject.put("IDParcelWeight", String.valueOf(parcels.get(i).getWeight()));
                        parcelObject.put("ParcelValue", String.valueOf(parcels.get(i).getValue()));
                        parcelObject.put("IDParcelContent", String.valueOf(parcels.get(i).getContent()));
                        parcelObject.put("IDParcelPackage", String.valueOf(parcels.get(i).getPackagesBox()));
                        parcelObject.put("IsLiquidAndBreaking", String.valueOf(parcels.get(i).isBreaking()));
                        parcelObject.put("Title", String.valueOf(parcels.get(i).getDescription()));
                        parcelObject.put("Width", String.valueOf(parcels.get(i).getWidth()));
                        parcelObject.put("Height", String.valueOf(parcels.get(i).getHeight()));
                        parcelObject.put("Length", String.valueOf(parcels.get(i).getLength()));
                        parcelArray.put(parcelObject);
                    }
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    return parcelArray.toString().getBytes();
                } catch (Exception ex) {
                    // Any failure, such as a null parcels list, falls back to Volley's default
                    // body; with the empty getParams below that body is null, so the POST goes out
                    // without one.
                    return super.getBody();
                }
            }

            @Override
            public String getBodyContentType() {
                // StringRequest would otherwise declare a form-encoded body; this matches the JSON
                // array built in getBody.
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The default map from Volley is the immutable empty map, so it is swapped for a
                // HashMap before the puts.
                Map<String, String> reqHeader = super.getHeaders();
                if (reqHeader == null || reqHeader.equals(java.util.Collections.emptyMap()))
                    reqHeader = new HashMap<>();
                reqHeader.put("Accept", "application/json");
                reqHeader.put("Content-Type", "application/json");
                // Token type and access token come from currentAuth when the headers are built,
                // joined by a single space.
                reqHeader.put("Authorization", currentAuth.getTokenType()
                        + " " + currentAuth.getAccessToken());
                return reqHeader;
            }

            @Override
            protected Map<String, String> getParams() {
                // Only consulted on the getBody fallback, where an empty map leaves the request
                // without a body.
                return new HashMap<>();
            }

        };

        // One retry after a 30 000 ms timeout; multiplier 1 raises the retry timeout to 60 000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
        // The reply to this upload is not cached.
        stringRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

}
