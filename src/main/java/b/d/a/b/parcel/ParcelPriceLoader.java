/*
 * Asks the server for parcel prices. load builds a JSON body with top-level route and user fields
 * plus a one-element parcelSubList, stores it, and calls sendRequest. A reply with ErrorCode "0"
 * has its Response text parsed by Gson into ParcelPriceItem objects for the PriceListener. The
 * stored body lets refresh resend the same request, and the auth and single-init retry rules match
 * the rest of the package.
 */
package b.d.a.b.parcel;

import android.content.Context;

import app.keys.NativeKeys;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParcelPriceLoader extends BaseService {

    private Context context;
    /**
     * Built by load and reused by every sendRequest; it stays null until the first load.
     */
    private JSONObject requestBody;

    public PriceListener listener;
    private boolean retryAllowed = true;

    @Override
    public void refresh() {
        try {
            sendRequest();
        } catch (Exception ignored) {
        }
    }

    /**
     * Each argument passes through String.valueOf, so a null becomes the text "null". TypeRequest,
     * IDOriginCity and IDDestCity are written both at the top level and in the sub-item. put can
     * throw JSONException, which is passed to the caller.
     */
    public void load(Context context, PriceListener listener, String IDOriginCity, String IDDestCity, String IDParcelWeight, String ParcelValue, String IDParcelContent, String IDParcelPackage, String Title, String Width, String Height, String Length, boolean isLiquidBreaking, String CountParcel, String IDParcelMain, String TypeRequest, String UserID) throws JSONException {
        retryAllowed = true;
        this.listener = listener;
        this.context = context;

        requestBody = new JSONObject();
        requestBody.put("IDParcelMain", String.valueOf(IDParcelMain));
        requestBody.put("TypeRequest", String.valueOf(TypeRequest));
        requestBody.put("UserID", String.valueOf(UserID));

        requestBody.put("IDOriginCity", String.valueOf(IDOriginCity));
        requestBody.put("IDDestCity", String.valueOf(IDDestCity));

        JSONObject object = new JSONObject();
        object.put("TypeRequest", String.valueOf(TypeRequest));
        // The single sub-item always has ID "1".
        object.put("ID", "1");

        object.put("IDOriginCity", String.valueOf(IDOriginCity));
        object.put("IDDestCity", String.valueOf(IDDestCity));
        object.put("CountParcel", String.valueOf(CountParcel));
        object.put("IDParcelWeight", String.valueOf(IDParcelWeight));
        object.put("ParcelValue", String.valueOf(ParcelValue));
        object.put("IDParcelContent", String.valueOf(IDParcelContent));
        object.put("IDParcelPackage", String.valueOf(IDParcelPackage));
        object.put("Title", String.valueOf(Title));

        // The boolean is sent as the text "true" or "false" under IsLiquidAndBreaking.
        object.put("IsLiquidAndBreaking", String.valueOf(isLiquidBreaking));

        object.put("Width", String.valueOf(Width));
        object.put("Height", String.valueOf(Height));
        object.put("Length", String.valueOf(Length));


        JSONArray sub = new JSONArray();
        sub.put(object);

        requestBody.put("parcelSubList", sub);

        sendRequest();
    }

    public void sendRequest() {

        // With no token type, init runs and the stored body is left for a later resend.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }

        NativeKeys keys = new NativeKeys();

        // JsonObjectRequest serialises requestBody here and parses the reply as a JSONObject; a
        // reply that is not an object reaches onErrorResponse as a Volley parse error.
        JsonObjectRequest stringRequest = new JsonObjectRequest(
                Request.Method.POST,
                keys.loadParcelPriceUrl(context),
                requestBody,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // ErrorCode "0" is success; any other value goes to onError with
                            // Description and code, and a missing key throws into the catch.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {

                                Gson gson = new Gson();
                                Type type = new TypeToken<List<ParcelPriceItem>>() {
                                }.getType();

                                // Response holds the price array as JSON text, and Gson builds the
                                // list from it.
                                List<ParcelPriceItem> list = gson.fromJson(response.getString("Response"), type);

                                listener.onPricesLoaded(list);

                            } else
                                listener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));

                        } catch (Exception ex) {
                            // Parse failures and exceptions from the listener both end here as
                            // onError with the exception text.
                            listener.onError(new VolleyError(ex.toString()));
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override

                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                        try {


                            // Statuses below 400, or any error after the one re-initialisation,
                            // are reported; the rest go to init once.
                            if (!retryAllowed || (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode < 400))
                                listener.onError(new VolleyError(volleyError));

                            else {
                                // Cleared before init so only one re-initialisation happens per
                                // load.
                                retryAllowed = false;
                                init(context, listener);
                            }

                        } catch (Exception ex) {
                            listener.onError(new VolleyError(volleyError));
                        }

                    }

                }

        ) {




            // Replaces JsonObjectRequest's default, which adds a charset, with bare
            // "application/json".
            @Override
            public String getBodyContentType() {
                return "application/json";
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null || headers.equals(Collections.emptyMap()))
                    headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", BaseService.currentAuth.getTokenType() + " " + BaseService.currentAuth.getAccessToken());
                return headers;
            }


            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        // 30-second timeout, one retry and multiplier 1, so the second attempt waits 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1));

        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * onPricesLoaded gets the parsed list; errors come through onError from ErrorCallback.
     */
    public interface PriceListener extends ErrorCallback {

        void onPricesLoaded(List<ParcelPriceItem> itemList);

    }

}
