/*
 * Saves a user address: saveAddress copies its arguments into fields and calls sendRequest, which
 * POSTs them as a JSON object to a URL from NativeKeys with the inherited token in the
 * Authorization header. Results go to addressListener, with onSaved when ErrorCode is "0" and
 * onError otherwise. When no token type is set, or the first request of a save fails, control goes
 * to init instead. refresh re-sends the address from the stored fields.
 */
package app.address;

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

public class AddressRequest extends BaseService {
    private String addressType;
    private String userId;
    private boolean isDefault;
    private String addressId;
    private String latitude;
    private String longitude;
    private String address;
    private String zipCode;
    private String cityId;
    private String nationalCode;
    private String fullName;
    private String phone;
    private String mobile;
    private String terminalId;
    /**
     * Allows one hand-off to init per save. saveAddress resets it to true and the error listener
     * clears it, so a second failure reaches onError.
     */
    private boolean retryAllowed = true;
    public AddressListener addressListener;
    private Context requestContext;

    /**
     * Re-sends from the stored fields. Any exception here, such as a JSONException, is dropped
     * without reaching the listener.
     */
    @Override
    public void refresh() {
        try {
            sendRequest();
        } catch (Exception e) {
        }
    }

    public interface AddressListener extends ErrorCallback {
        void onSaved();
    }

    /**
     * The fields are set before sendRequest runs because sendRequest reads them, not the
     * arguments. latitude and longitude must be non-null, since isEmpty is called on them.
     */
    public void saveAddress(final Context context, final AddressListener listener, String addressType, String userId, boolean isDefault, String addressId, String fullName, String nationalCode, String mobile, String phone, String cityId, String terminalId, String zipCode, String address, String latitude, String longitude) throws JSONException {
        this.retryAllowed = true;
        this.addressListener = listener;
        this.requestContext = context;
        this.addressType = addressType;
        this.userId = userId;
        this.isDefault = isDefault;
        this.addressId = addressId;
        this.fullName = fullName;
        this.nationalCode = nationalCode;
        this.mobile = mobile;
        this.phone = phone;
        this.cityId = cityId;
        this.terminalId = terminalId;
        this.zipCode = zipCode;
        this.address = address;
        // An empty coordinate becomes "0.0". For example, latitude "" with longitude "51.4" is
        // sent as "0.0" and "51.4".
        if (latitude.isEmpty())
            latitude = "0.0";
        this.latitude = latitude;
        if (longitude.isEmpty())
            longitude = "0.0";
        this.longitude = longitude;

        sendRequest();
    }

    public void sendRequest() throws JSONException {
        // Without a token type nothing is sent, and init receives the stored context and listener
        // instead.
        if (currentAuth.getTokenType().isEmpty()) {
            init(requestContext, addressListener);
            return;
        }

        // String.valueOf makes every JSON value a string: isDefault becomes "true" or "false", and
        // a null field becomes the text "null".
        JSONObject postData = new JSONObject();
        postData.put("AddressType", String.valueOf(addressType));
        postData.put("UserID", String.valueOf(userId));
        postData.put("IsDefault", String.valueOf(isDefault));
        postData.put("ID", String.valueOf(addressId));
        postData.put("Latitude", String.valueOf(latitude));
        postData.put("Longitude", String.valueOf(longitude));
        postData.put("Address", String.valueOf(address));
        postData.put("ZipCode", String.valueOf(zipCode));
        postData.put("IDCity", String.valueOf(cityId));
        postData.put("IDTerminal", String.valueOf(terminalId));
        postData.put("Tell", String.valueOf(phone));
        postData.put("Mobile", String.valueOf(mobile));
        postData.put("NationalCode", String.valueOf(nationalCode));
        postData.put("FullName", String.valueOf(fullName));

        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey16(requestContext), postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply without ErrorCode or Description makes getString throw, so the catch
                // reports the exception text instead. ErrorCode is matched against "0" without
                // regard to case.
                try {
                    // check state of response
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        addressListener.onSaved();
                    } else {
                        addressListener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                    }
                } catch (Exception exception) {
                    addressListener.onError(new VolleyError(exception.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // check if authentication error and getting authentication info
                    if (retryAllowed && (error == null || error.networkResponse == null || error.networkResponse.statusCode >= 400)) {
                        // A null error, no network response, or any status of 400 or more
                        // qualifies. Clearing the flag before init stops a repeat hand-off.
                        retryAllowed = false;
                        init(requestContext, addressListener);
                    } else {
                        addressListener.onError(new VolleyError(error));
                    }
                } catch (Exception exception) {
                    addressListener.onError(new VolleyError(error));
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default headers are an immutable empty map, so a fresh HashMap is
                // needed before the puts below.
                Map<String, String> headers = super.getHeaders();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // This is read from the inherited auth state whenever Volley asks for headers. For
                // example, type Bearer and token abc give "Bearer abc".
                headers.put("Authorization",currentAuth.getTokenType()+" " + currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };
        // 30 s first timeout and at most one retry. The 1.0 multiplier adds 30000 × 1.0, so the
        // retry waits 60 s.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }
}
