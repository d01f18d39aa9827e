/*
 * Loads the province list for an origin city, saves it through DestinationStore, then signals
 * completion without passing data, so listeners read the results from the store. loadProvinces
 * records the context, callback and city id and re-arms the single re-initialisation.
 * fetchProvinces and refresh reuse those fields, so loadProvinces must come first. With no token
 * type in the shared auth state, init is called and nothing is sent.
 */
package app.ticket.province;

import android.content.Context;

import app.destination.DestinationStore;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProvinceLoader extends BaseService {
    public ProvinceCallback callback;
    private Context requestContext;
    /**
     * Sent as IDOriginCity in the request body, and stays "" until loadProvinces sets it.
     */
    private String originCityId = "";
    private boolean canRetry = true;

    public void loadProvinces(Context context, ProvinceCallback provinceCallback, String originCityId) {
        canRetry = true;
        callback = provinceCallback;
        requestContext = context;
        this.originCityId = originCityId;
        fetchProvinces();
    }

    public void fetchProvinces() {
        // An empty token type sends the work to init instead, and no request goes out on this
        // call.
        if (BaseService.currentAuth.getTokenType().isEmpty()) {
            init(requestContext, callback);
        } else {
            StringRequest getRequest = new StringRequest(Request.Method.POST, new NativeKeys().loadNativeKey15(requestContext), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<List<Province>>() {
                        }.getType();
                        // The body is a bare JSON array of provinces, parsed without the ErrorCode
                        // envelope that the trip and payment services unwrap.
                        List<Province> result = gson.fromJson(response,type);
                        // Runs before the callback, so an exception while saving is reported
                        // through onError instead of onProvincesLoaded.
                        new DestinationStore(requestContext).saveDestinations(result);
                        callback.onProvincesLoaded();
                    } catch (Exception exp) {
                        callback.onError(new VolleyError(exp.toString()));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                    try {
                        // re-initialise once on an error status or when no response arrived
                        if (!canRetry || (volleyError != null && volleyError.networkResponse != null
                                && volleyError.networkResponse.statusCode < 400)) {
                            callback.onError(new VolleyError(volleyError));
                        } else {
                            canRetry = false;
                            init(requestContext, callback);
                        }
                    } catch (Exception exp) {
                        callback.onError(new VolleyError(volleyError));
                    }
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // For city "12" the body is {"IDOriginCity":"12"}. If building it throws,
                        // Volley's default body is used, which sends nothing because getParams
                        // returns an empty map.
                        return new JSONObject().put("IDOriginCity", String.valueOf(originCityId)).toString().getBytes();
                    } catch (Exception e) {
                        return super.getBody();
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Swaps Volley's immutable empty map for a HashMap as the other services do;
                    // unlike them, this request adds no IdentityID header.
                    Map<String, String> headers = super.getHeaders();
                    if (headers == null || headers.equals(Collections.emptyMap())) {
                        headers = new HashMap<>();
                    }
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", BaseService.currentAuth.getTokenType() + " " + BaseService.currentAuth.getAccessToken());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> _params = new HashMap<>();
                    return _params;
                }
            };
            // 30-second timeout and one retry, with the retry given 60 seconds by the 1.0 backoff.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
            getRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(getRequest);
        }
    }

    @Override
    public void refresh() {
        // Exceptions thrown while building the request are swallowed, so such a failure gives no
        // callback.
        try {
            fetchProvinces();
        } catch (Exception exp) {

        }
    }

    public interface ProvinceCallback extends ErrorCallback {
        void onProvincesLoaded();
    }
}
