/*
 * Sends one asynchronous GET search for tickets between two places on a date and reports the
 * parsed TicketList, or an error, through the caller's SearchCallback. The URL comes from
 * NativeKeys.loadNativeKey62 with a URL-encoded origin and destination, the date unencoded and the
 * two flags. The request is queued on the AppController queue, and search returns at once.
 */
package app.bus.ticket;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TicketSearchRequest extends BaseService {
    /**
     * Results arrive through onTicketsFound; failures go to the onError the interface inherits.
     */
    public interface SearchCallback extends ErrorCallback {
        void onTicketsFound(TicketList list);
    }

    public void search(final Context context, final SearchCallback callback, String from, String to, String date, boolean isBetweenWay, boolean isFree) throws UnsupportedEncodingException {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, new NativeKeys().loadNativeKey62(context, URLEncoder.encode(from,"UTF-8"),
                URLEncoder.encode(to, "UTF-8"), date, isBetweenWay, isFree), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    TicketList ticketList = gson.fromJson(response, new TypeToken<TicketList>() {
                    }.getType());
                    // A lone ticket with a negative Result is an error reply, reported with its
                    // code as text. An empty body makes Gson return null, so size() throws and the
                    // catch reports it.
                    if (ticketList.size() == 1 && ticketList.get(0).getResultCode() < 0)
                        callback.onError(new VolleyError("Exception Error : not Valid service data.", String.valueOf(ticketList.get(0).getResultCode())));
                    else
                        callback.onTicketsFound(ticketList);
                } catch (Exception e) {
                    callback.onError(new VolleyError(e.toString()));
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
                // The base Request returns an immutable empty map, so it is replaced with a
                // HashMap before entries are put.
                Map<String, String> headers =
                        super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }
                headers.put("Accept", "application/json");
                headers.put("IdentityID", getIdentityId(context));

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        // Adding request to volley request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Alongside the 30-second timeout with default retries and backoff, caching is off so
        // every search reaches the network.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
