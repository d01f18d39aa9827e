/*
 * Posts a booking, with credentials and passenger and statement IDs, to an endpoint read from
 * native keys, and reports the reply's Response text as a BookingResult. requestBooking stores the
 * context, callback and IDs, then fetchBooking builds the JSON body and queues a Volley POST whose
 * listeners report to the stored callback. Unlike the other fetchers it sends without first
 * checking for a token type. canRetry starts true and nothing here sets it back, so one hand-off
 * to init is available per instance.
 */
package app.ticket.booking;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingService extends BaseService {

    private String statementId;
    private String passengerId;
    private BookingCallback callback;
    private String redirectUrl = "http://www.shop.example/betweenway-bus-ticket/callback/android";
    private boolean canRetry = true;

    public interface BookingCallback extends ErrorCallback {
        public void onResult(BookingResult bookingResult);
    }

    /**
     * JSONException is declared because fetchBooking fills the body with JSONObject.put.
     */
    public void requestBooking(Context context, BookingCallback callback, String passengerId, String statementId) throws JSONException {

        this.callback = callback;
        this.passengerId = passengerId;
        this.statementId = statementId;
        this.context = context;

        fetchBooking();

    }

    /**
     * Reruns fetchBooking with the stored IDs; exceptions, such as one from a malformed credential
     * string, are swallowed.
     */
    @Override
    public void refresh() {
        try {
            fetchBooking();
        } catch (Exception ignored) {
        }
    }

    public void fetchBooking() throws JSONException {

        // Native value holds "url--username--password"
        NativeKeys keys = new NativeKeys();
        // A value shaped "u--n--p" splits into three parts used below as URL, Username and
        // Password; fewer than three parts makes auth[1] or auth[2] throw
        // ArrayIndexOutOfBoundsException out of fetchBooking.
        String[] auth = keys.loadBookingCredentials(context).split("--");

        JSONObject postParam = new JSONObject();
        postParam.put("Username", auth[1]);
        postParam.put("Password", auth[2]);
        // String.valueOf turns a null ID into the text "null" rather than leaving the field out.
        postParam.put("IDStatementBW", String.valueOf(statementId));
        postParam.put("RedirectUrl", redirectUrl);
        postParam.put("IDBWPassenger", String.valueOf(passengerId));

        Request<JSONObject> req = new JsonObjectRequest(Request.Method.POST,
                auth[0], postParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any ErrorCode other than "0", ignoring case, becomes an error built from the
                    // Description and ErrorCode fields; a missing field lands in the catch.
                    if (!response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        VolleyError error = new VolleyError(response.getString("Description"), response.getString("ErrorCode"));
                        callback.onError(error);
                    } else {
                        callback.onResult(new BookingResult(response.getString("Response")));
                    }
                } catch (Exception e) {
                    VolleyError error = new VolleyError(e.toString());
                    callback.onError(error);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // A missing networkResponse or a status of 400 or more leads to init once; a
                // status below 400, or any failure after canRetry is cleared, goes to onError.
                try {
                    // Re-authenticate once on a missing response or a failure status
                    if (!canRetry || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                        callback.onError(new VolleyError(error));
                        return;
                    }
                    // Cleared before init so a further failure is reported instead of handing off
                    // again.
                    canRetry = false;
                    init(context, callback);
                } catch(Exception e) {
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
                // The base map is immutable, so a HashMap takes its place before the puts.
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Token type and access token are joined by one space, e.g. "Bearer abc".
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // 30 s first timeout, one retry, and multiplier 1.0 doubles the timeout to 60 s for that
        // retry.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));

        // With caching off each booking reaches the server.
        req.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);

    }

}
