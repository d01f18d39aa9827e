/*
 * Fetches an inquiry result by id with a GET request and hands it to an InquiryCallback. inquire
 * builds the URL from NativeKeys with the given uuid, sends it with Accept and IdentityID headers,
 * and parses the body into an InquiryResult with Gson. A negative Result value is reported as an
 * error and any other value as a result; transport failures and parse failures go to onError.
 * Unlike the booking and tender requests, it sends no Authorization header and never calls init.
 */
package inquiry;

import android.content.Context;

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

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InquiryRequest extends BaseService {

    public interface InquiryCallback extends ErrorCallback {
        void onInquiryResult(InquiryResult result);
    }

    public void inquire(final Context context, final InquiryCallback callback, String uuid) {
        NativeKeys key = new NativeKeys();
        String url = key.loadNativeKey58(context, uuid);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            InquiryResult result = gson.fromJson(response, new TypeToken<InquiryResult>() {
                            }.getType());
                            // A negative Result is an error, and its value is passed as the code:
                            // Result -2 gives onError with "-2". A body without Result leaves the
                            // int at 0, which counts as success. A null parse result throws here
                            // and is caught below.
                            if (result.getResult() < 0)
                                callback.onError(new VolleyError("Exception Error : not Valid inquiry data.", String.valueOf(result.getResult())));
                            else
                                callback.onInquiryResult(result);
                        } catch (Exception e) {
                            callback.onError(new VolleyError(e.toString()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        callback.onError(new VolleyError(error));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The base default is an immutable empty map, so a HashMap replaces it before the
                // headers are added.
                Map<String, String> params = super.getHeaders();
                if (params == null
                        || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("IdentityID", getIdentityId(context));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // A GET request carries no body, so this empty map adds nothing.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // 30 s timeout with one retry at 60 s; caching is off, so each inquiry hits the network.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1f));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }
}
