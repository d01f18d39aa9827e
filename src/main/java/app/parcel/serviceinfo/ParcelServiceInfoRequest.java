/*
 * Sends a chosen courier offer for one parcel to the server by POST and reports to a
 * ParcelServiceInfoListener whether the server accepted it. start stores its arguments in fields;
 * sendServiceInfo builds a body whose top level holds the two IDs and whose serviceInfo object
 * copies the offer's fields. The request carries the stored token as an Authorization header;
 * ErrorCode "0" leads to onServiceInfo, anything else to onError, with at most one init per start
 * after a failure.
 */
package app.parcel.serviceinfo;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.courier.model.CompanyInfo;
import app.keys.NativeKeys;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParcelServiceInfoRequest extends BaseService {

    private Context context;
    private String userId;
    private String parcelMainId;
    /**
     * Supplies every field of the nested serviceInfo object; it must be non-null when
     * sendServiceInfo runs.
     */
    private CompanyInfo courierOffer;
    public ParcelServiceInfoListener listener;
    /**
     * Set by start and cleared by the error listener right before it calls init, so a second
     * failure after that is reported to the listener.
     */
    private boolean canRetry = true;

    @Override
    public void refresh() {
        try {
            sendServiceInfo();
        } catch (Exception ignored) {
        }
    }

    public void start(Context context, ParcelServiceInfoListener listener, String userId, CompanyInfo courierOffer, String parcelMainId) throws JSONException {
        canRetry = true;
        this.userId = userId;
        this.parcelMainId = parcelMainId;
        this.listener = listener;
        this.courierOffer = courierOffer;
        this.context = context;
        sendServiceInfo();
    }

    public void sendServiceInfo() throws JSONException {
        // With an empty token type the header below would lack a token type, so init is called and
        // this call sends nothing.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserID", String.valueOf(userId));
        jsonObject.put("IDParcelMain", String.valueOf(parcelMainId));
        // The offer goes in its own object under serviceInfo, not beside UserID and IDParcelMain.
        JSONObject jsonObjectServiceInfo = new JSONObject();
        // Scalar values are stringified with String.valueOf, so a boolean is sent as "true" or
        // "false" and a null field as "null".
        jsonObjectServiceInfo.put("MaxCompensation", String.valueOf(courierOffer.getMaxCompensation()));
        jsonObjectServiceInfo.put("IDCompany", String.valueOf(courierOffer.getCompanyId()));
        jsonObjectServiceInfo.put("CompanyName", String.valueOf(courierOffer.getCompanyName()));
        jsonObjectServiceInfo.put("HasPackage", String.valueOf(courierOffer.hasPackage()));
        jsonObjectServiceInfo.put("HasInsurance", String.valueOf(courierOffer.hasInsurance()));
        jsonObjectServiceInfo.put("VehicleTypeName", String.valueOf(courierOffer.getVehicleTypeName()));
        jsonObjectServiceInfo.put("VehicleType", String.valueOf(courierOffer.getVehicleType()));
        jsonObjectServiceInfo.put("Logo", String.valueOf(courierOffer.getLogo()));
        jsonObjectServiceInfo.put("CourierStatus", String.valueOf(courierOffer.getCourierStatus()));
        jsonObjectServiceInfo.put("CompanyInsurancePercent", String.valueOf(courierOffer.getInsurancePercent()));
        jsonObjectServiceInfo.put("IDOriginCity", String.valueOf(courierOffer.getOriginCityId()));
        jsonObjectServiceInfo.put("IDDestCity", String.valueOf(courierOffer.getDestCityId()));
        jsonObjectServiceInfo.put("NameOriginCity", String.valueOf(courierOffer.getOriginCityName()));
        jsonObjectServiceInfo.put("NameDestCity", String.valueOf(courierOffer.getDestCityName()));
        jsonObjectServiceInfo.put("OriginHasCourier", String.valueOf(courierOffer.isOriginHasCourier()));
        jsonObjectServiceInfo.put("DestHasCourier", String.valueOf(courierOffer.isDestHasCourier()));
        JSONArray jsonArrayTimeMoveList = new JSONArray();
        // Each element is added unchanged rather than through String.valueOf; an empty list gives
        // an empty TimeMoveList array.
        for (int i = 0; i < courierOffer.getTimeMoveList().size(); i++) {
            jsonArrayTimeMoveList.put(courierOffer.getTimeMoveList().get(i));
        }
        jsonObjectServiceInfo.put("TimeMoveList", jsonArrayTimeMoveList);
        jsonObject.put("serviceInfo", jsonObjectServiceInfo);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey04(context), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A numeric 0 also matches, since getString returns it as "0"; any missing key
                    // throws and is reported through the catch.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        listener.onServiceInfo();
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
                // Traced: a failure with no response (e.g. a timeout) or with status 400 or above
                // goes to init the first time; a status below 400, or any failure after that, goes
                // to onError.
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
                // The inherited map is Volley's immutable empty map, so a fresh HashMap is needed
                // before adding headers.
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                // Joined with one space, e.g. token type "Bearer" and token "abc" give "Bearer
                // abc".
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // 30000 ms timeout, then one retry whose timeout is 30000 + 30000 × 1.0 = 60000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public interface ParcelServiceInfoListener extends ErrorCallback {

        void onServiceInfo();

    }

}
