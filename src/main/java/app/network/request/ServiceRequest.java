/*
 * Fetches a text payload by GET from a base URL loaded from NativeKeys plus a stored suffix, and
 * passes the Response field of the JSON envelope to TextCallback. requestWithSuffix stores the
 * suffix and resets the retry flag before calling request, so calling request alone reuses
 * whatever suffix was stored last. On an HTTP error or a missing response it re-authenticates once
 * through the inherited init. It keeps the callback in a field so refresh can repeat the call with
 * the inherited context.
 */
package app.network.request;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import b.a.a.VolleyError;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceRequest extends BaseService {
    public TextCallback callback;
    private String urlSuffix;
    private boolean retryEnabled = true;

    @Override
    public void refresh() {
        try {
            request(context,callback);
        } catch (Exception e) {

        }
    }

    public void request(Context context, final TextCallback callback) {
        String url;

            // A null urlSuffix is appended as the text null, so the URL ends in null.
            url = new NativeKeys().loadNativeKey33(context) + urlSuffix;


        Request<String> stringRequest = new StringRequest(Request.Method.GET,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj=new JSONObject(response);

                            // An ErrorCode of 0 passes the Response field on as a string; other
                            // codes go to onError with Description and ErrorCode.
                            if (obj.getString("ErrorCode").equalsIgnoreCase("0"))
                                callback.onResponse(obj.getString("Response"));
                            else
                                callback.onError(new VolleyError(obj.getString("Description"),obj.getString("ErrorCode")));
                        } catch (Exception e){
                            // Also reached when the body is not JSON or lacks one of the keys.
                            callback.onError(new VolleyError(e.toString()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        try {
                            // Re-authenticate once on HTTP errors or when there is no response.
                            if (!retryEnabled || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                                callback.onError(new VolleyError(error));
                            } else {
                                retryEnabled = false;
                                // The callback is stored because refresh takes no arguments and
                                // reads it from this field.
                                ServiceRequest.this.callback=callback;
                                init(context,callback);
                            }
                        } catch (Exception e) {
                            callback.onError(new VolleyError(error));
                        }
                    }
                })
        {
            // The JSON content type is declared even though this GET request carries no body.
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers=super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Besides Authorization, this request sends an IdentityID header from the
                // inherited getIdentityId.
                headers.put("IdentityID", getIdentityId(context));
                headers.put("Authorization",currentAuth.getTokenType()+" "+currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };

        // One retry at the same 30-second timeout before the error listener runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 1, 1.0F);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    public void requestWithSuffix(Context context, TextCallback listener,String urlSuffix) {
        this.retryEnabled=true;
        this.urlSuffix=urlSuffix;

        request(context,listener);
    }

    public interface TextCallback extends ErrorCallback {
        void onResponse(String text);

    }
}
