/*
 * Fetches one passenger's ticket for a bus statement and hands either a parsed PassengerTicket or
 * an error to a TicketListener. It does this by POSTing a JSON body to a URL, and both the URL and
 * the credentials come from one NativeKeys string. start stores the ids, listener and context, so
 * it must run before enqueueRequest or refresh, which both reuse those stored values. When the
 * HTTP request fails, the error listener calls the inherited init once, guarded by canRetry, and
 * otherwise reports the error. The request headers carry a token built from the inherited
 * currentAuth.
 */
package bus.ticket.model;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.google.gson.Gson;
import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusTicketRequest extends BaseService {
    private TicketListener callback;
    private String bwPassengerId;
    private String statementId;
    /**
     * This flag allows one re-initialization per instance. Nothing sets it back to true, so after
     * the first retry every later failure goes straight to the listener.
     */
    private boolean canRetry = true ;


    public void start(Context context, TicketListener listener, String bwPassengerId, String statementId) throws JSONException {
        this.bwPassengerId = bwPassengerId ;
        this.statementId = statementId ;
        this.callback = listener;
        // context is a BaseService field; enqueueRequest reads it for the keys, and the error path
        // passes it to init.
        this.context = context;
        enqueueRequest();
    }

    @Override
    public void refresh() {
        // Any exception, including a JSONException while building the body, is discarded here, so
        // a refresh that fails notifies no one.
        try {
            enqueueRequest();
        } catch (Exception ignored) {
        }
    }

    public void enqueueRequest() throws JSONException {
        NativeKeys keys = new NativeKeys();
        // The key string is split on "--": part 0 is the URL, part 1 the username and part 2 the
        // password. A string with fewer than three parts throws ArrayIndexOutOfBoundsException
        // from here.
        String[] credentials = keys.loadNativeKey45(context).split("--");
        JSONObject requestParams = new JSONObject();
        requestParams.put("Username", credentials[1]);
        requestParams.put("Password", credentials[2]);
        // String.valueOf turns a null id into the text "null" instead of leaving the key out.
        requestParams.put("IDStatementBW", String.valueOf(statementId));
        requestParams.put("IDBWPassenger", String.valueOf(bwPassengerId));
        Request<JSONObject> ticketRequest = new JsonObjectRequest(Request.Method.POST, credentials[0],requestParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // Response is read as text and parsed before ErrorCode is checked. So a
                    // missing or malformed Response lands in the catch, and the listener then gets
                    // the exception text instead of Description.
                    PassengerTicket ticket = gson.fromJson(response.getString("Response"),PassengerTicket.class);
                    // Any ErrorCode other than "0" (compared ignoring case) goes to onError with
                    // both the Description and the code.
                    if(!response.getString("ErrorCode").equalsIgnoreCase("0")){
                        callback.onError(new VolleyError(response.getString("Description"),response.getString("ErrorCode")));
                    }else{
                        callback.onTicketReceived(ticket);
                    }

                } catch (Exception e) {
                    callback.onError(new VolleyError(e.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // The listener gets the error when error.networkResponse.statusCode is below 400 or a retry has
                    // already run. Otherwise, including a null error or null error.networkResponse, canRetry is
                    // cleared and init runs at most once.
                    if(!canRetry || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)){
                        callback.onError(new VolleyError(error));
                    }else{
                        // retry once through the base service
                        canRetry = false ;
                        // canRetry is cleared before init, so a second failure reaches the
                        // listener instead of starting init again.
                        init(context,callback);
                    }

                }catch (Exception e){
                    // If init or the listener throws, the original network error is reported
                    // instead.
                    callback.onError(new VolleyError(error));
                }

            }
        }){
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = super.getHeaders();
                // super.getHeaders() may return null or the immutable empty map, so a fresh HashMap is used
                // to let the puts succeed.
                if(headers == null || headers.equals(Collections.emptyMap())){
                    headers = new HashMap<>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // The token is read when Volley builds the headers, so whatever currentAuth holds
                // at send time is used.
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());

                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // JsonObjectRequest sends requestParams as the body, so this empty map has no
                // effect on what is sent.
                return new HashMap<>();
            }
        };

        // A 30-second timeout with one retry and a backoff multiplier of 1.0, so the retry also
        // waits 30 s; this happens inside Volley before the error listener ever runs.
        ticketRequest.setRetryPolicy(new DefaultRetryPolicy(30000 , 1, 1.0f));
        // Caching is off, so every call reaches the server.
        ticketRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(ticketRequest);
    }

    public interface TicketListener extends ErrorCallback{
        void onTicketReceived(PassengerTicket ticket);
    }
}
