/*
 * Reserves a bus trip by POSTing to a URL that NativeKeys builds from the trip parameters, and
 * passes the returned reserve code to a ReserveListener. The response body is taken as a bare
 * code: its quotes are stripped, and a leading "-" marks a failure. Headers carry an identity id
 * read from BaseService through the captured context. A failure goes straight to the listener;
 * there is no re-initialization, and the retry policy is the only retry.
 */
package bus.ticket.reserve;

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

public class ReserveRequest extends BaseService {

    public void reserve(Context context, ReserveListener listener, String stationMove, String callbackURL, String DateMove, String itemBusTrip, String itemBusServis, String template, String extraParam, String price, String discountCode) throws UnsupportedEncodingException {
        // These final copies are what the anonymous listener and the header override capture.
        final ReserveListener listener72 = listener;
        final Context bazPrivateContext = context;
        NativeKeys keys = new NativeKeys();
        // Only callbackURL is URL-encoded; every other parameter is passed to the key builder
        // exactly as given.
        String reserveUrl = keys.loadNativeKey63(context,stationMove,URLEncoder.encode(callbackURL,"UTF-8"),DateMove,itemBusTrip,itemBusServis,template,extraParam);
        // discountCode is appended unencoded, and a null code becomes the text "null".
        reserveUrl += "&"+"BazargahDiscountCode="+discountCode;
        // price is appended after "&" as it is, so it must already be a key=value pair for the
        // query to stay well formed.
        reserveUrl += "&"+price;
        Request<String> reserveRequest = new StringRequest(Request.Method.POST,reserveUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                     // For example, the body "\"12345\"" becomes the code 12345, while "-2" is
                     // reported as an error with code -2.
                     ReserveResult result = new ReserveResult(response.replace("\"",""));
                     if(result.getReserveCode().startsWith("-")){
                         listener72.onError(new VolleyError("Exception Error : not Valid reserve data.", String.valueOf(result.getReserveCode())));
                     }else{
                         // The listener gets a new ReserveResult that wraps only the cleaned code.
                         listener72.onReserveResult(new ReserveResult(result.getReserveCode()));
                     }

                } catch (Exception e) {
                    // An exception here, such as a null response body, reaches onError as its
                    // text.
                    listener72.onError(new VolleyError(e.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener72.onError(new VolleyError(error));
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> requestHeaders = super.getHeaders();
                if(requestHeaders == null || requestHeaders.equals(Collections.emptyMap())){
                    requestHeaders = new HashMap<String, String>();
                }
                requestHeaders.put("Accept", "application/json");
                // The identity id is fetched when Volley builds the headers, using the context
                // captured at call time.
                requestHeaders.put("IdentityID", getIdentityId(bazPrivateContext));

                return requestHeaders;
            }
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        // A 30-second timeout with one retry and a backoff multiplier of 1.0, and no caching, so
        // each call reaches the server.
        reserveRequest.setRetryPolicy(new DefaultRetryPolicy(30000 , 1, 1.0f));
        reserveRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(reserveRequest);
    }



    public interface ReserveListener extends ErrorCallback {
        void onReserveResult(ReserveResult reserveOrder);
    }
}
