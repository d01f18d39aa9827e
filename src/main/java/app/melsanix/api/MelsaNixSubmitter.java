/*
 * Posts a passenger id, the statement ids and a status to the key-23 endpoint, and reports either
 * the Response text as a BwResponse or an error to the listener. submit stores the inputs in
 * fields so that sendRequest, including the one refresh makes, can rebuild the same body. The
 * request goes out without a token check, and on an HTTP or network failure the error path may
 * call init once.
 */
package app.melsanix.api;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a status for an in-way passenger request and the statements it was offered (key 23);
 * status "6" cancels the request. The answer text goes to onBwResponse.
 */
public class MelsaNixSubmitter extends BaseService {
    private BwSubmitListener listener;
    private String passengerId;
    private List<String> statementIds;
    private String status;
    /**
     * Cleared by the error path and not set back by submit, so one instance re-initialises at most
     * once across all its submits.
     */
    private boolean firstAttempt = true;

    /**
     * Resends with the saved fields; exceptions are dropped, so the listener hears nothing of a
     * failure here.
     */
    @Override
    public void refresh() {
        try {
            sendRequest();
        } catch (Exception ex) {
        }
    }

    public void submit(Context context, BwSubmitListener listener, String passengerId, List<String> statementIds,
                       String status) throws JSONException {
        this.context = context;
        this.listener = listener;
        this.passengerId = passengerId;
        this.statementIds = statementIds;
        this.status = status;
        sendRequest();
    }

    private void sendRequest() throws JSONException {
        JSONObject body = new JSONObject();
        // String.valueOf turns a null passengerId into the text "null".
        body.put("IDBWPassenger", String.valueOf(passengerId));
        // The list goes out as a JSON array in its own order, such as ["3","7"].
        body.put("IDStatementMelsaNix", new JSONArray(statementIds));
        body.put("Status", status);
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey23(context), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // ErrorCode "0" means success, and any other code goes to onError with
                    // Description as the message.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0"))
                        listener.onBwResponse(new BwResponse(response.getString("Response")));
                    else
                        listener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                } catch (Exception ex) {
                    // Also reached when ErrorCode, Response or Description is missing, since
                    // getString throws for an absent key.
                    listener.onError(new VolleyError(ex.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // errors below 400, or after the first retry, are reported; otherwise log in again once, and refresh resends
                if (!firstAttempt || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                    listener.onError(new VolleyError(error));
                } else {
                    // Cleared before init so that a later failure is reported rather than
                    // re-initialising again.
                    firstAttempt = false;
                    init(context, listener);
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }
        };
        // 30 s timeout, one Volley retry whose timeout grows to 60 s with multiplier 1.0, and no
        // cached answer.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    public interface BwSubmitListener extends ErrorCallback {
        void onBwResponse(BwResponse response);
    }
}
