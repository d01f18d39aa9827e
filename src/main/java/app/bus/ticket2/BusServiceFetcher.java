/*
 * Loads the bus services for one passenger and reports them through a ServiceCallback. It tries a
 * locally stored response first and the server second. init stores the context, callback and
 * passenger id that loadServices and refresh rely on, so init must run before either of them. A
 * stored response is used only when it parses and holds at least one service; otherwise a JSON
 * POST goes onto the app-wide Volley queue. A successful server reply is written to the store
 * under the passenger id before the callback fires, which is what the next cache read finds.
 */
package app.bus.ticket2;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.db.request.RequestStore;
import app.keys.NativeKeys;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusServiceFetcher extends BaseService {
    private ServiceCallback callback;
    private Context context;
    private String passengerId;
    /**
     * Allows one token refresh per instance, and nothing in this class sets it back to true.
     */
    private boolean retryEnabled = true;

    public void init(Context context, ServiceCallback serviceCallback, String passengerId) throws JSONException {
        this.passengerId = passengerId;
        this.callback = serviceCallback;
        this.context = context;
        loadServices();
    }

    /**
     * Exceptions from loadServices are dropped here, so a failure while building the request
     * reaches neither the caller nor the callback.
     */
    @Override
    public void refresh() {
        try {
            loadServices();
        } catch (Exception ignored) {
        }
    }

    // Uses the stored list when it has services, otherwise asks the server for it
    public void loadServices() throws JSONException {
        try {
            // Any failure reading or parsing the stored copy, including a null service list, is
            // caught below and falls through to the network request.
            String response = new RequestStore(this.context).getResponse(this.passengerId);
            if (!(response == null || response.isEmpty())) {
                ServiceResponse serviceResponse = (ServiceResponse) new Gson().fromJson(response, new TypeToken<ServiceResponse>() {
                }.getType());
                // An empty stored list counts as no cache, so a passenger with zero services is
                // fetched from the server every time.
                if (serviceResponse.getServiceList().size() > 0) {
                    this.callback.onServicesLoaded(serviceResponse);
                    return;
                }
            }
        } catch (Exception e) {
        }
        // The key holds "url--username--password"
        String response = new NativeKeys().loadNativeKey47(this.context);
        // The split must give three parts, url, username and password; fewer parts throw
        // ArrayIndexOutOfBoundsException, which propagates to the caller of loadServices.
        String[] split = response.split("--");
        // String.valueOf turns a null passenger id into the text "null" rather than leaving the
        // key out.
        JSONObject body = new JSONObject()
                .put("Username", split[1])
                .put("Password", split[2])
                .put("IDBWPassenger", String.valueOf(this.passengerId));
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, split[0], body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    Type type = new TypeToken<ServiceResponse>() {
                    }.getType();
                    Gson gson = new Gson();
                    // A reply with no Response key throws here and reaches onError as the
                    // exception text, not as the server's Description.
                    ServiceResponse serviceResponse = (ServiceResponse) gson.fromJson(result.getString("Response"), type);
                    // Only ErrorCode "0", with case ignored, counts as success, and the raw
                    // Response string is stored rather than the parsed object.
                    if (result.getString("ErrorCode").equalsIgnoreCase("0")) {
                        new RequestStore(BusServiceFetcher.this.context).setResponse(BusServiceFetcher.this.passengerId, result.getString("Response"));
                        BusServiceFetcher.this.callback.onServicesLoaded(serviceResponse);
                        return;
                    }
                    // Any other code is passed on carrying the server's Description and ErrorCode.
                    VolleyError volleyError = new VolleyError(result.getString("Description"), result.getString("ErrorCode"));
                    BusServiceFetcher.this.callback.onError(volleyError);
                } catch (Exception e) {
                    BusServiceFetcher.this.callback.onError(new VolleyError(e.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                try {
                    // A null error, one with no network response or a status of 400 or above
                    // triggers one token refresh, after which refresh() loads again.
                    if (BusServiceFetcher.this.retryEnabled && (volleyError == null || volleyError.networkResponse == null || volleyError.networkResponse.statusCode >= 400)) {
                        // Cleared before refreshing so a second failure on this instance goes to
                        // onError instead of looping.
                        BusServiceFetcher.this.retryEnabled = false;
                        BusServiceFetcher.this.init(BusServiceFetcher.this.context, BusServiceFetcher.this.callback);
                        return;
                    }
                    // Reached when the retry is already used or the status is below 400, such as a
                    // 200 reply that Volley could not parse.
                    BusServiceFetcher.this.callback.onError(new VolleyError(volleyError));
                } catch (Exception e) {
                    BusServiceFetcher.this.callback.onError(new VolleyError(volleyError));
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base headers are an immutable empty map, so a fresh HashMap is needed
                // before anything is put.
                Map headers = super.getHeaders();
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap();
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Read from the shared BaseService auth when Volley builds the request; the value
                // is the token type, a space, then the access token.
                headers.put("Authorization", BaseService.currentAuth.getTokenType() + " " + BaseService.currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // The JSON body is passed to the constructor, so form params play no part in this
                // request.
                return new HashMap();
            }
        };
        // The first timeout is 30000 ms, with one Volley retry at multiplier 1.0, so the retry's
        // timeout grows to 30000 + 30000 × 1.0 = 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Stops Volley from answering out of its own cache; the only stored response used here is
        // the one in RequestStore.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * onServicesLoaded runs for both stored and freshly fetched lists, and failures arrive through
     * the inherited onError.
     */
    public interface ServiceCallback extends ErrorCallback {
        void onServicesLoaded(ServiceResponse serviceResponse);
    }
}
