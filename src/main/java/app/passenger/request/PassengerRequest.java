/*
 * Submits passenger details (origin, destination, identity, timing, vehicle type and head counts)
 * as an authorised JSON POST and returns the parsed PassengerInfo through a PassengerCallback.
 * send stores every argument in fields and calls submitRequest, so refresh can rebuild the same
 * body later; refresh drops any exception. The endpoint and the Username and Password body fields
 * come from one NativeKeys string. ErrorCode "0" delivers onResult. Other codes, parse failures
 * and network errors reach onError, except the first qualifying network error, which calls the
 * inherited init.
 */
package app.passenger.request;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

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

import app.keys.NativeKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerRequest extends BaseService {

    private String originName;
    private String destName;
    private String fullName;
    private String nationalCode;
    private String mobile;
    private String nationality;
    private String approximateTime;
    private String vehicleType;
    private String menCount;
    private String womenCount;
    private PassengerCallback callback;
    private Context requestContext;
    /**
     * Fixed at "1" and sent as RequestFrom in each body.
     */
    private String requestFrom = "1";
    /**
     * Starts true and no method here sets it back, so once the error listener clears it, each
     * later failure on this object is reported.
     */
    private boolean retryAllowed = true;

    public interface PassengerCallback extends ErrorCallback {
        void onResult(PassengerInfo result);
    }

    public PassengerRequest() {
        super();
    }

    /**
     * Arguments are kept in fields rather than passed on, so refresh resends exactly the same
     * data.
     */
    public void send(Context context, PassengerCallback callback, String originName, String destName,
                     String fullName, String nationalCode, String mobile, String nationality,
                     String approximateTime, String vehicleType, String menCount,
                     String womenCount) throws JSONException {
        this.originName = originName;
        this.destName = destName;
        this.fullName = fullName;
        this.nationalCode = nationalCode;
        this.mobile = mobile;
        this.nationality = nationality;
        this.approximateTime = approximateTime;
        this.vehicleType = vehicleType;
        this.menCount = menCount;
        this.womenCount = womenCount;
        this.callback = callback;
        this.requestContext = context;
        submitRequest();
    }

    @Override
    public void refresh() {
        try {
            submitRequest();
        } catch (Exception ignored) {
        }
    }

    private void submitRequest() throws JSONException {
        // the key holds "url--username--password"
        String decryptedKey = new NativeKeys().loadNativeKey48(requestContext);
        // Fewer than three "--"-separated parts make the indexing below throw
        // ArrayIndexOutOfBoundsException, which send passes to its caller and refresh swallows.
        String[] splitKey = decryptedKey.split("--");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Username", splitKey[1]);
        jsonObject.put("Password", splitKey[2]);
        // String.valueOf turns a null field into text, e.g. a null mobile is sent as Mobile:
        // "null".
        jsonObject.put("OriginName", String.valueOf(originName));
        jsonObject.put("DestName", String.valueOf(destName));
        jsonObject.put("FullName", String.valueOf(fullName));
        jsonObject.put("NationalCode", String.valueOf(nationalCode));
        jsonObject.put("Mobile", String.valueOf(mobile));
        jsonObject.put("Nationality", String.valueOf(nationality));
        jsonObject.put("ApproximateTime", String.valueOf(approximateTime));
        jsonObject.put("VehicleType", String.valueOf(vehicleType));
        jsonObject.put("MenCount", String.valueOf(menCount));
        jsonObject.put("RequestFrom", String.valueOf(requestFrom));
        jsonObject.put("WomenCount", String.valueOf(womenCount));

        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, splitKey[0],
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Gson gson = new Gson();
                            Type token = new TypeToken<PassengerInfo>() {
                            }.getType();
                            // Gson maps the Response text onto PassengerInfo through its
                            // SerializedName keys.
                            PassengerInfo info =
                                    gson.fromJson(response.getString("Response"), token);
                            // Only the text "0", compared ignoring case, calls onResult; other
                            // codes report Description and ErrorCode.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                                callback.onResult(info);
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
                        // Example: a 401 on the first failure, or a timeout with no
                        // networkResponse, calls init; any failure after that is reported here.
                        callback.onError(new VolleyError(error));
                    } else {
                        retryAllowed = false;
                        init(requestContext, callback);
                    }
                } catch (Exception e) {
                    callback.onError(new VolleyError(error));
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Plain application/json, without the charset parameter JsonObjectRequest adds by
                // default.
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base getHeaders gives an immutable empty map, hence the HashMap before
                // the puts.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Token type, a space, then access token, read from currentAuth when Volley asks
                // for headers; no IdentityID header is added.
                headers.put("Authorization", currentAuth.getTokenType() + " "
                        + currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Unused for the body, which JsonObjectRequest writes from jsonObject.
                return new HashMap<>();
            }
        };
        // 30000 ms initial timeout; Volley's default retries and backoff run before the error
        // listener is called.
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley response caching is off, so each submit reaches the server.
        jsonObjectRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

}
