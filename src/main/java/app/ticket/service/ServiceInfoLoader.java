/*
 * Fetches details for one service code with a GET whose URL NativeKeys builds from that code, then
 * parses the body into ServiceInfo with Gson. Unlike the POST loaders, it keeps no fields, sends
 * an IdentityID header instead of an Authorization token, and has no re-init path, so every
 * transport error goes straight to onError. A parsed Result below zero is also reported as an
 * error, with the code as a string.
 */
package app.ticket.service;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServiceInfoLoader extends BaseService {

    public interface ServiceInfoCallback extends ErrorCallback {
        void onServiceInfo(ServiceInfo info);
    }


    /**
     * Returns at once; the result arrives later through callback.
     */
    public void fetchServiceInfo(final Context context, final ServiceInfoCallback callback, final String serviceCode) {

        Request<String> request = new StringRequest(Request.Method.GET, new NativeKeys().loadNativeKey57(context, serviceCode), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {

                ServiceInfo info;
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ServiceInfo>() {
                    }.getType();
                    info = gson.fromJson(json, type);
                    // For example, Result -2 yields onError with "-2". A body that Gson cannot map
                    // throws and reaches the catch with the exception text.
                    if (info.getResult() < 0) {
                        callback.onError(new VolleyError("Exception Error : not Valid service info data.", String.valueOf(info.getResult())));
                        return;
                    }
                    callback.onServiceInfo(info);

                } catch (Exception error) {
                    callback.onError(new VolleyError(error.toString()));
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
                // The base map is immutable, so a HashMap replaces it before headers are added.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap()))
                    params = new HashMap<String, String>();

                params.put("Accept", "application/json");

                String stringRequest = getIdentityId(context);
                params.put("IdentityID", stringRequest);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        int socketTimeout = 30000;// 30 seconds
        // Allows one 30 s try plus one retry at 60 s.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        // Skips Volley's response cache, so each call reaches the network.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);

    }
}
