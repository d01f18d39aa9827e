/*
 * Sends a parcel's chosen options (package, insurance, courier vehicle type and a comment) to the
 * server by POST and reports to a ParcelUpdateListener whether the update succeeded. start copies
 * its eight arguments into fields, then sendUpdate turns them into a flat JSON body, adds the
 * stored token as an Authorization header and queues the request on the shared Volley queue.
 * ErrorCode "0" leads to onUpdated; other replies and failures go to onError, though the first
 * failure after each start may call init instead.
 */
package app.parcel.update;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParcelUpdateRequest extends BaseService {

    private Context context;
    private String userId;
    private String parcelMainId;
    private boolean hasPackage;
    private boolean hasInsurance;
    private String courierVehicleType;
    private String comment;
    public ParcelUpdateListener listener;
    /**
     * Cleared by the error listener just before it calls init and set again only by start, so
     * refresh does not restore it.
     */
    private boolean canRetry = true;

    @Override
    public void refresh() {
        try {
            sendUpdate();
        } catch (Exception ignored) {
        }
    }

    /**
     * comment and courierVehicleType come in the opposite order to their JSON keys; both are
     * Strings, so swapped arguments at a call site would still compile.
     */
    public void start(Context context, ParcelUpdateListener listener, String userId, boolean hasPackage, boolean hasInsurance, String comment, String courierVehicleType, String parcelMainId) throws JSONException {
        canRetry = true;
        this.userId = userId;
        this.parcelMainId = parcelMainId;
        this.hasPackage = hasPackage;
        this.courierVehicleType = courierVehicleType;
        this.comment = comment;
        this.hasInsurance = hasInsurance;
        this.listener = listener;
        this.context = context;
        sendUpdate();
    }

    public void sendUpdate() throws JSONException {
        // No token type means no complete Authorization header, so init runs and no request is
        // sent now.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserID", String.valueOf(userId));
        // Booleans are sent as the text "true" or "false", and a null comment as "null".
        jsonObject.put("HasPackage", String.valueOf(hasPackage));
        jsonObject.put("CourierVehicleType", String.valueOf(courierVehicleType));
        jsonObject.put("Comment", String.valueOf(comment));
        jsonObject.put("HasInsurance", String.valueOf(hasInsurance));
        jsonObject.put("IDParcelMain", String.valueOf(parcelMainId));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey05(context), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString also accepts a numeric 0 as "0"; a missing ErrorCode or
                    // Description throws and becomes onError below.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        listener.onUpdated();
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
                // Traced: a timeout or a 403 (status 400 or above) goes to init the first time; a
                // status below 400, or any failure once canRetry is false, goes to onError.
                try {
                    // re-initialise once unless the server answered with a status below 400
                    if (!canRetry || (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode < 400)) {
                        listener.onError(new VolleyError(error));
                    } else {
                        canRetry = false;
                        init(context, listener);
                    }
                } catch (Exception ignored) {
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
                Map<String, String> params = super.getHeaders();
                // Volley's base getHeaders returns an immutable empty map, so the puts need a new
                // HashMap.
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // Two attempts at most: 30000 ms, then 60000 ms, because the multiplier 1.0 adds the
        // current timeout once.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public interface ParcelUpdateListener extends ErrorCallback {

        void onUpdated();

    }

}
