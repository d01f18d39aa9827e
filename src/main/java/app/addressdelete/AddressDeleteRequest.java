/*
 * Deletes one user address: requestDelete stores the user and address IDs with the context and
 * listener, then sendRequest POSTs them as JSON to a URL from NativeKeys. deleteListener gets
 * onDeleted when ErrorCode is "0" and onError otherwise. A missing token type, or the first failed
 * request after requestDelete, routes to init instead. refresh re-sends the delete from the stored
 * fields.
 */
package app.addressdelete;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;
import app.base.ErrorCallback;
import app.base.BaseService;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * پاک کردن آدرس
 */
public class AddressDeleteRequest extends BaseService {
    /**
     * Allows one hand-off to init per requestDelete. It is set to true there and cleared by the
     * error listener, so later failures reach onError.
     */
    private boolean retryAllowed = true;
    public DeleteListener deleteListener;
    private Context requestContext;
    private String userId;
    private String addressId;

    /**
     * Exceptions from re-sending are dropped here rather than passed to deleteListener.
     */
    @Override
    public void refresh() {
        try {
            sendRequest();
        } catch (Exception e) {
        }
    }

    public interface DeleteListener extends ErrorCallback {
        void onDeleted();
    }

    /**
     * The fields are stored before sendRequest runs because sendRequest and refresh read only the
     * fields.
     */
    public void requestDelete(Context context, DeleteListener listener, String userId, String addressId) throws JSONException {
        this.retryAllowed = true;
        this.deleteListener = listener;
        this.userId = userId;
        this.addressId = addressId;
        this.requestContext = context;

        sendRequest();
    }

    public void sendRequest() throws JSONException {
        // Nothing is queued without a token type; init takes over.
        if (currentAuth.getTokenType().isEmpty()) {
            init(requestContext, deleteListener);
            return;
        }

        // Both IDs go through String.valueOf, so a null ID is sent as the text "null".
        JSONObject postData = new JSONObject();
        postData.put("UserID", String.valueOf(userId));
        postData.put("IDUserAddress", String.valueOf(addressId));

        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey21(requestContext), postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Missing ErrorCode or Description keys throw, and the catch reports the exception
                // text.
                try {


                    // check state of response
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        deleteListener.onDeleted();
                    } else {
                        deleteListener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                    }
                } catch (Exception exception) {
                    deleteListener.onError(new VolleyError(exception.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // check if authentication error and getting authentication info
                    if (retryAllowed && (error == null || error.networkResponse == null || error.networkResponse.statusCode >= 400)) {
                        // This covers a null error, no network response, or a status of 400 and
                        // above. The flag is cleared before init so only one hand-off happens.
                        retryAllowed = false;
                        init(requestContext, deleteListener);
                    } else {
                        deleteListener.onError(new VolleyError(error));
                    }
                } catch (Exception exception) {
                    deleteListener.onError(new VolleyError(error));
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The base map may be Volley's immutable empty map, so a HashMap replaces it.
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization",currentAuth.getTokenType()+" " + currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };
        // 30 s timeout and one Volley retry. The multiplier of 1.0 doubles the retry's timeout to
        // 60 s.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }


}
