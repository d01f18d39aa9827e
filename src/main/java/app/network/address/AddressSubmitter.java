/*
 * Sends one address record to the server as a JSON POST and reports the outcome through
 * SaveCallback. submitAddress stores every argument in fields and then calls postAddress.
 * postAddress builds the body from those fields and queues a Volley request whose Authorization
 * header comes from the inherited currentAuth. The fields stay set after the call, so refresh can
 * re-run postAddress with the same data, which means submitAddress must run first. When the token
 * is missing or the request fails, the class hands off to the inherited init with the saved
 * context and callback.
 */
package app.network.address;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.AuthFailureError;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressSubmitter extends BaseService {
    private String addressType;
    private String userId;
    private boolean isDefault;
    private String fullName;
    private String nationalCode;
    private String mobile;
    private String tell;
    private String cityId;
    private String terminalId;
    private String zipCode;
    private String address;
    private String latitude;
    private String longitude;
    private Context requestContext;

    public SaveCallback callback;
    private boolean retryEnabled = true;

    @Override
    public void refresh() {
        try {
            postAddress();
        } catch (Exception e) {

        }
    }

    public void submitAddress(Context context, SaveCallback callback, String addressType, String userId, boolean isDefault,
                              String fullName, String nationalCode, String mobile, String tell, String cityId, String terminalId,
                              String zipCode, String address, String latitude, String longitude) throws JSONException{
        // Resetting the flag gives each new submission its own single re-authentication attempt
        // after a failure.
        this.retryEnabled=true;
        this.callback=callback;
        this.addressType=addressType;
        this.userId=userId;
        this.isDefault= isDefault;
        this.fullName=fullName;
        this.nationalCode=nationalCode;
        this.mobile=mobile;
        this.tell=tell;
        this.cityId=cityId;
        this.terminalId=terminalId;
        this.zipCode=zipCode;
        this.address=address;
        // An empty coordinate is sent as 0.0; a null coordinate throws NullPointerException here,
        // before the request is built.
        this.latitude=latitude.isEmpty()?"0.0":latitude;
        this.longitude=longitude.isEmpty()?"0.0":longitude;

        this.requestContext=context;

        postAddress();
    }

    public void postAddress()throws JSONException{
        // With an empty token type the method sends nothing and only calls init with the saved
        // context and callback.
        if(currentAuth.getTokenType().isEmpty()){
            init(requestContext,callback);
            return;
        }

        JSONObject addressJO=new JSONObject();
        // String.valueOf turns every value into text, so a null field is sent as the string null
        // and IsDefault as the text true or false.
        addressJO.put("AddressType", String.valueOf(addressType));
        addressJO.put("UserID", String.valueOf(userId));
        addressJO.put("IsDefault", String.valueOf(isDefault));
        addressJO.put("Latitude", String.valueOf(latitude));
        addressJO.put("Longitude", String.valueOf(longitude));
        addressJO.put("Address", String.valueOf(address));
        addressJO.put("ZipCode", String.valueOf(zipCode));
        addressJO.put("IDCity", String.valueOf(cityId));
        addressJO.put("IDTerminal", String.valueOf(terminalId));
        addressJO.put("Tell", String.valueOf(tell));
        addressJO.put("Mobile", String.valueOf(mobile));
        addressJO.put("NationalCode", String.valueOf(nationalCode));
        addressJO.put("FullName", String.valueOf(fullName));

        String url=new NativeKeys().loadNativeKey14(requestContext);

        Request<JSONObject> postRequest=new JsonObjectRequest(Request.Method.POST, url, addressJO,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseJO) {
                        try {
                            // An ErrorCode of 0 means success; any other code is passed on with
                            // the server's Description, and a missing key throws into the catch
                            // below.
                            if (responseJO.getString("ErrorCode").equalsIgnoreCase("0"))
                                callback.onAddressSubmitted();
                            else
                                callback.onError(new VolleyError(responseJO.getString("Description"),responseJO.getString("ErrorCode")));
                        } catch (Exception e){
                            // JSON errors and exceptions thrown by onAddressSubmitted itself both
                            // end here, reported with the exception's text.
                            callback.onError(new VolleyError(e.toString()));                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        try {
                            // Re-authenticate once on HTTP errors or when there is no response.
                            if (!retryEnabled || (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400)) {
                                callback.onError(new VolleyError(error));
                            } else {
                                retryEnabled = false;
                                init(requestContext,callback);
                            }
                        } catch (Exception e) {
                            callback.onError(new VolleyError(error));
                        }
                    }
                })
        {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers=super.getHeaders();

                // Volley's default header map is an immutable empty map, so a fresh HashMap is
                // needed before entries can be added.
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Read when Volley builds the request, so the token current at send time is used,
                // joined to its type by one space.
                headers.put("Authorization",currentAuth.getTokenType()+" "+currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        // A 30-second timeout, one automatic retry and a backoff multiplier of 1.0, so the retry
        // also waits 30 seconds before the error listener runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 1, 1.0F);

        postRequest.setRetryPolicy(policy);
        postRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(postRequest);
    }

    public interface SaveCallback extends ErrorCallback {
        void onAddressSubmitted();
    }
}
