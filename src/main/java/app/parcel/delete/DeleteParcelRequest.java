/*
 * Asks the server, by POST, to delete one parcel identified by its parcel main ID, and reports the
 * outcome to a DeleteParcelListener. start keeps its arguments in fields, because sendDelete,
 * refresh and the callbacks all read them later. sendDelete builds a JSON body from the Box, adds
 * the stored token as an Authorization header and queues the request on the shared Volley queue;
 * an ErrorCode of "0" ends in onDeleted, anything else in onError.
 */
package app.parcel.delete;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.db.box.Box;
import app.keys.NativeKeys;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteParcelRequest extends BaseService {

    private Context context;
    private String userId;
    private String parcelMainId;
    private Box box;
    public DeleteParcelListener listener;
    /**
     * Permits one call to init per start; the error listener clears it just before that call, so a
     * second failure is reported instead.
     */
    private boolean canRetry = true;

    @Override
    public void refresh() {
        try {
            sendDelete();
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets canRetry so each new delete gets its own single re-init; box must be non-null, as
     * sendDelete calls its getters directly.
     */
    public void start(Context context, DeleteParcelListener listener, String userId, Box box, String parcelMainId) throws JSONException {
        canRetry = true;
        this.box = box;
        this.userId = userId;
        this.parcelMainId = parcelMainId;
        this.listener = listener;
        this.context = context;
        sendDelete();
    }

    public void sendDelete() throws JSONException {
        // Without a token type no Authorization header can be built, so init is called and nothing
        // is sent this time.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // String.valueOf turns every value into text, e.g. true becomes "true" and a null
        // reference becomes "null".
        jsonObject.put("CalculatePrice", String.valueOf(box.getPriceValue()));
        jsonObject.put("Title", String.valueOf(box.getDescription()));
        jsonObject.put("IsLiquidAndBreaking", String.valueOf(box.isBreaking()));
        jsonObject.put("IDParcelPackage", String.valueOf(box.getPackagesBox()));
        jsonObject.put("IDParcelContent", String.valueOf(box.getContent()));
        jsonObject.put("ParcelValue", String.valueOf(box.getValue()));
        jsonObject.put("IDParcelWeight", String.valueOf(box.getWeight()));
        jsonObject.put("Length", String.valueOf(box.getLength()));
        jsonObject.put("Height", String.valueOf(box.getHeight()));
        jsonObject.put("Width", String.valueOf(box.getWidth()));
        jsonObject.put("CountParcel", String.valueOf(box.getCount()));
        jsonObject.put("UserID", String.valueOf(userId));
        jsonObject.put("TypeRequest", "delete");
        jsonObject.put("IDParcelMain", String.valueOf(parcelMainId));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey55(context), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString also turns a numeric 0 into "0"; a missing ErrorCode or
                    // Description throws and ends in the catch below.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        listener.onDeleted();
                    } else {
                        listener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                    }
                } catch (Exception e) {
                    listener.onError(new VolleyError(e.toString()));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Traced: a timeout (no networkResponse) or a 401 goes to init the first time; an
                // error whose response status is below 400 is reported straight away, and so is
                // any error once canRetry is false.
                try {
                    // re-initialise once unless the server answered with a status below 400
                    if (!canRetry || (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode < 400)) {
                        listener.onError(new VolleyError(error));
                    } else {
                        canRetry = false;
                        init(context, listener);
                    }
                } catch (Exception ignored) {
                    listener.onError(new VolleyError(error));
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default header map is an immutable empty map, so a HashMap replaces it
                // before the puts.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // 30000 ms first timeout, one retry, multiplier 1.0: the retry waits 30000 + 30000 × 1.0 =
        // 60000 ms, so there are at most two attempts.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public interface DeleteParcelListener extends ErrorCallback {

        void onDeleted();

    }

}
