/*
 * Submits a tender code as JSON and reports the ticket code returned by the server through a
 * TenderCallback. setTenderCode stores the code, resets firstTry and calls requestTender.
 * requestTender builds the body, attaches the token from the inherited currentAuth, and reads
 * ErrorCode from the reply. The first failed attempt calls the inherited init instead of
 * reporting, and refresh reruns requestTender with the inherited context and the callback kept in
 * the public field.
 */
package tender;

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

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenderRequest extends BaseService {

    public interface TenderCallback extends ErrorCallback {
        void onTenderCode(String ticketCode);
    }

    /**
     * Allows one init per tender code; the error listener clears it, and only setTenderCode sets
     * it again.
     */
    private boolean firstTry = true;
    private String tenderCode;

    /**
     * Inserted without JSONObject.quote, so it must contain no quotes or backslashes.
     */
    private String ownerShip = "android";

    public TenderCallback callback;

    @Override
    public void refresh() {
        // Any exception, including JSONException, is swallowed, so a failed refresh reports
        // nothing.
        try {
            requestTender(context, callback);
        } catch (Exception ignore) {
        }
    }

    /**
     * A null tenderCode is sent as the text "null": the body becomes
     * {"TenderCode":"null","OwnerShip":"android"}.
     */
    public void requestTender(final Context context, final TenderCallback callback) throws JSONException {
        // the code is quoted so that user input cannot break the JSON body
        String complex = "{" +
                "\"TenderCode\":" + JSONObject.quote(String.valueOf(tenderCode)) + "," +
                "\"OwnerShip\":\"" + ownerShip + "\"" +
                "}";

        JSONObject jsonObject = new JSONObject(complex);
        NativeKeys key = new NativeKeys();
        String url = key.loadNativeKey44(context);

        Request request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // ErrorCode "0" means success, and Response holds the ticket code.
                            // Otherwise Description and ErrorCode go to onError, and a missing key
                            // throws into the catch.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                                callback.onTenderCode(response.getString("Response"));
                            } else
                                callback.onError(new VolleyError(response.getString("Description"),
                                        response.getString("ErrorCode")));
                        } catch (Exception e) {
                            callback.onError(new VolleyError(e.toString()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        try {
                            // no response, or status 400 or above on the first try: authenticate again
                            if (firstTry && (error == null || error.networkResponse == null
                                    || error.networkResponse.statusCode >= 400)) {
                                // Cleared before init so that a second failure on this instance
                                // reaches the else branch: a first 401 leads to init, a second 401
                                // to onError. The callback is stored because refresh takes no
                                // arguments.
                                firstTry = false;
                                TenderRequest.this.callback = callback;
                                init(context, callback);
                            } else {
                                callback.onError(new VolleyError(error));
                            }
                        } catch (Exception e) {
                            callback.onError(new VolleyError(error));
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
                if (params == null
                        || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("IdentityID", getIdentityId(context));
                // Requires currentAuth to be set; token type "Bearer" with access token "abc"
                // yields "Bearer abc".
                params.put("Authorization",
                        currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // The JSON object is the body here, so this empty map adds nothing.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // 30 s timeout and one retry, whose timeout becomes 60 s; no caching, so each submission
        // reaches the server.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1f));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void setTenderCode(final Context context, final TenderCallback callback,
                              String tenderCode) throws JSONException {
        firstTry = true;
        this.tenderCode = tenderCode;
        requestTender(context, callback);
    }
}
