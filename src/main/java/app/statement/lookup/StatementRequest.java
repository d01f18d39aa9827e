/*
 * Looks up a statement for a passenger and hands the raw Response text to a StatementCallback,
 * wrapped in a StatementResult. start stores the callback, the two ids, the support value and the
 * inherited context, then calls fetchStatement; refresh calls it again and drops any exception.
 * fetchStatement takes the endpoint and credentials from one NativeKeys string and posts them with
 * statementId, support and passengerId. ErrorCode "0" delivers onTicketInfo. Other codes,
 * exceptions and network errors reach onError, apart from the first qualifying network error,
 * which calls the inherited init.
 */
package app.statement.lookup;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.keys.NativeKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class StatementRequest extends BaseService {

    public interface StatementCallback extends ErrorCallback {
        void onTicketInfo(StatementResult result);
    }

    private String passengerId;
    private String statementId;
    private String support;
    private StatementCallback callback;
    /**
     * No method here sets it back to true, so after one init every later failure on this object is
     * reported.
     */
    private boolean retryAllowed = true;

    public StatementRequest() {
        super();
    }

    public void start(Context context, StatementCallback callback, String passengerId
            , String statementId, String support) throws JSONException {
        this.callback = callback;
        this.passengerId = passengerId;
        this.statementId = statementId;
        this.support = support;
        // fetchStatement reads the inherited context, so it must be set before this call.
        this.context = context;
        fetchStatement();
    }

    @Override
    public void refresh() {
        try {
            fetchStatement();
        } catch (Exception ignored) {
        }
    }

    public void fetchStatement() throws JSONException {
        // the key holds "url--username--password"
        String decryptedKey = new NativeKeys().loadNativeKey11(context);
        // With fewer than three parts the indexing below throws ArrayIndexOutOfBoundsException,
        // which start passes on and refresh swallows.
        String[] splitKey = decryptedKey.split("--");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Username", splitKey[1]);
        jsonObject.put("Password", splitKey[2]);
        // String.valueOf sends a null id or support value as the text "null".
        jsonObject.put("IDStatementBW", String.valueOf(statementId));
        jsonObject.put("Support", String.valueOf(support));
        jsonObject.put("IDBWPassenger", String.valueOf(passengerId));

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, splitKey[0],
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Success is only an ErrorCode equal to "0" ignoring case; a missing
                            // key throws JSONException into the catch.
                            if (response.getString("ErrorCode")
                                    .equalsIgnoreCase("0")) {
                                // Response is kept as unparsed text; callers of onTicketInfo do
                                // any decoding.
                                StatementResult statementResult =
                                        new StatementResult(response
                                                .getString("Response"));
                                callback.onTicketInfo(statementResult);
                            } else {
                                callback.onError(new VolleyError(response.getString("Description")
                                    , response.getString("ErrorCode")));
                            }
                        } catch (Exception e) {
                            callback.onError(new VolleyError(e.toString()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // errors with a status below 400, or after the first retry, are reported;
                    // the rest re-initialise the service
                    if (!retryAllowed || (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode < 400)) {
                        // Example: a 500 on the first failure, or a timeout without
                        // networkResponse, calls init; a 500 after that is reported here.
                        callback.onError(new VolleyError(error));
                    } else {
                        retryAllowed = false;
                        init(context, callback);
                    }
                } catch (Exception e) {
                    callback.onError(new VolleyError(error));
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Plain application/json, dropping the charset JsonObjectRequest would add.
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Base getHeaders returns an immutable empty map, so a HashMap takes its place.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Token type, a space, then access token, read from currentAuth when Volley asks
                // for headers.
                headers.put("Authorization", currentAuth.getTokenType() + " "
                        + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Ignored for the body, which comes from jsonObject.
                return new HashMap<>();
            }
        };
        // 30000 ms initial timeout; Volley's default retries and backoff run before the error
        // listener.
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // No Volley response cache, so every lookup reaches the server.
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
