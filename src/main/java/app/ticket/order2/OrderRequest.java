/*
 * Sends a parcel order POST and passes the returned price breakdown to an OrderListener. start
 * copies sender, receiver, option and parcel data into fields, filling blank coordinates with
 * "0.0", then calls sendOrder. sendOrder calls the inherited init instead of sending when
 * currentAuth has no token type; otherwise it queues a StringRequest on the AppController queue.
 * The request builds its JSON body in getBody, and its Authorization header in getHeaders, from
 * the fields and currentAuth as they are when Volley dispatches it. An ErrorCode of "0" reply is
 * parsed with Gson into a PriceBreakdown. An HTTP failure gets one init retry per start before
 * onError.
 */
package app.ticket.order2;

import android.content.Context;

import app.db.box.ParcelList;
import app.keys.NativeKeys;
import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRequest extends BaseService {

    public OrderListener listener;
    private Context appContext;
    /**
     * start sets this back to true, so each new order gets one init retry. The error listener
     * clears it once that retry is used.
     */
    private boolean retryEnabled = true;
    /**
     * Request data kept between calls so that refresh can resend the same order. Each value is
     * written into the body as a string.
     */
    private String parcelMainId, userId, fullName, nationalCode, mobile, tell, address, zipCode,
            senderCityId, receiverFullName, receiverNationalCode, receiverMobile,
            receiverTell, receiverAddress, receiverZipCode, receiverCityId,
            orderType, parcelCompany, courierVehicleType, vehicleType, comment, latitude, longitude, receiverLatitude, receiverLongitude, sendDate;
    private boolean hasPackage, hasInsurance;
    private ParcelList parcelList;

    @Override
    public void refresh() {
        try {
            sendOrder();
        } catch (Exception e) {
            // a failed rebuild of the request is ignored
        }
    }


    public void start(final Context context, OrderListener listener,
                      String userId,
                      String fullName,
                      String nationalCode,
                      String mobile,
                      String tell,
                      String zipCode,
                      String address,
                      String latitude,
                      String longitude,
                      String senderCityId,
                      String receiverFullName,
                      String receiverNationalCode,
                      String receiverMobile,
                      String receiverTell,
                      String receiverZipCode,
                      String receiverAddress,
                      String receiverLatitude,
                      String receiverLongitude,
                      String receiverCityId,
                      boolean hasPackage,
                      boolean hasInsurance,
                      String orderType,
                      String parcelCompany,
                      String sendDate,
                      String courierVehicleType,
                      String vehicleType,
                      String comment,
                      ParcelList parcelList,
                      String parcelMainId) {

        // Reset before sending so that a retry spent by an earlier order does not carry over to
        // this one.
        retryEnabled = true;
        this.listener = listener;

        this.parcelMainId = parcelMainId;


        this.userId = userId;
        this.fullName = fullName;
        this.nationalCode = nationalCode;
        this.mobile = mobile;
        this.tell = tell;
        this.zipCode = zipCode;
        this.address = address;
        // The null check runs first, so there is no NullPointerException. Both the
        // equalsIgnoreCase("") and isEmpty tests catch "", which becomes "0.0", while "35.7" and a
        // single space are kept unchanged.
        this.latitude = latitude == null || latitude.equalsIgnoreCase("") || latitude.isEmpty() ? "0.0" : latitude;
        this.longitude = longitude == null || longitude.equalsIgnoreCase("") || longitude.isEmpty() ? "0.0" : longitude;
        this.senderCityId = senderCityId;


        this.receiverFullName = receiverFullName;
        this.receiverNationalCode = receiverNationalCode;
        this.receiverMobile = receiverMobile;
        this.receiverTell = receiverTell;
        this.receiverZipCode = receiverZipCode;
        this.receiverAddress = receiverAddress;
        // Receiver coordinates get the same "0.0" default as the sender's.
        this.receiverLatitude = receiverLatitude == null || receiverLatitude.equalsIgnoreCase("") || receiverLatitude.isEmpty() ? "0.0" : receiverLatitude;
        this.receiverLongitude = receiverLongitude == null || receiverLongitude.equalsIgnoreCase("") || receiverLongitude.isEmpty() ? "0.0" : receiverLongitude;
        this.receiverCityId = receiverCityId;


        this.hasPackage = hasPackage;
        this.hasInsurance = hasInsurance;
        this.orderType = orderType;
        this.parcelCompany = parcelCompany;
        this.sendDate = sendDate;
        this.courierVehicleType = courierVehicleType;
        this.vehicleType = vehicleType;
        this.comment = comment;

        // Read only inside getBody, so the list must still hold the parcels when Volley dispatches
        // the request.
        this.parcelList = parcelList;
        appContext = context;


        sendOrder();

    }


    public void sendOrder() {


        // With no token type, nothing is queued by this call and the order is not sent here.
        if (currentAuth.getTokenType().isEmpty()) {
            init(appContext, listener);
            return;
        }

        Request<String> request;
        request = new StringRequest(Request.Method.POST, new NativeKeys().getOrderUrl(appContext),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        try {
                            // StringRequest delivers raw text. Text that is not JSON throws
                            // JSONException and is reported through the catch as e.toString().
                            JSONObject response = new JSONObject(response1);
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                                Gson gson = new Gson();
                                Type color = new TypeToken<PriceBreakdown>() {}.getType();
                                // getString returns a nested JSON object as its text, which Gson
                                // then maps onto PriceBreakdown by the SerializedName keys. Keys
                                // that are absent leave those fields null.
                                PriceBreakdown price=gson.fromJson(response.getString("Response"), color);
                                listener.onOrder(price);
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
                try {
                    // && binds tighter than ||, so this matches the other services: report when
                    // below 400 or when the retry is spent, and otherwise retry once. That
                    // includes a null error or a missing networkResponse.
                    if (error != null && error.networkResponse != null && error.networkResponse.statusCode < 400 || !retryEnabled) {
                        listener.onError(new VolleyError(error));
                    } else {
                        // refresh the authorization and try again
                        retryEnabled = false;
                        OrderRequest.this.init(appContext, listener);
                    }
                } catch (Exception e) {
                    listener.onError(new VolleyError(error));
                }
            }
        }) {


            @Override
            public byte[] getBody() throws AuthFailureError {
                // Runs when Volley sends the request, not when it is built, so later changes to
                // the fields before dispatch appear in the body.
                try {
                    JSONArray subParcel = new JSONArray();
                    // Each parcel becomes one JSON object of string values. An empty list sends an
                    // empty ParcelSubList array.
                    for (int i = 0; i < parcelList.size(); i++) {
                        JSONObject body = new JSONObject();
                        body.put("CountParcel", String.valueOf(parcelList.get(i).getCount()));
                        body.put("IDParcelWeight", String.valueOf(parcelList.get(i).getWeight()));
                        body.put("IDOriginCity", String.valueOf(parcelList.get(i).getOriginCity()));
                        body.put("IDDestCity", String.valueOf(parcelList.get(i).getDestCity()));
                        body.put("ParcelValue", String.valueOf(parcelList.get(i).getValue()));
                        body.put("IDParcelContent", String.valueOf(parcelList.get(i).getContent()));
                        body.put("IDParcelPackage", String.valueOf(parcelList.get(i).getPackagesBox()));
                        // Booleans become "true" or "false" text, not JSON booleans.
                        body.put("IsLiquidAndBreaking", String.valueOf(parcelList.get(i).isBreaking()));
                        body.put("Title", String.valueOf(parcelList.get(i).getDescription()));
                        body.put("Width", String.valueOf(parcelList.get(i).getWidth()));
                        body.put("Height", String.valueOf(parcelList.get(i).getHeight()));
                        body.put("Length", String.valueOf(parcelList.get(i).getLength()));
                        subParcel.put(body);
                    }

                    JSONObject parcelMain = new JSONObject();
                    // A null id or any other null field is sent as the text "null" because of
                    // String.valueOf.
                    parcelMain.put("IDParcelMain", String.valueOf(parcelMainId));
                    parcelMain.put("UserID", String.valueOf(userId));
                    parcelMain.put("SFullName", String.valueOf(fullName));
                    parcelMain.put("SNationalCode", String.valueOf(nationalCode));
                    parcelMain.put("SMobile", String.valueOf(mobile));
                    parcelMain.put("STell", String.valueOf(tell));
                    parcelMain.put("SZipCode", String.valueOf(zipCode));
                    parcelMain.put("SAddress", String.valueOf(address));
                    parcelMain.put("SLatitude", String.valueOf(latitude));
                    parcelMain.put("SLongitude", String.valueOf(longitude));
                    parcelMain.put("IDSParcelCity", String.valueOf(senderCityId));
                    parcelMain.put("RFullName", String.valueOf(receiverFullName));
                    parcelMain.put("RNationalCode", String.valueOf(receiverNationalCode));
                    parcelMain.put("RMobile", String.valueOf(receiverMobile));
                    parcelMain.put("RTell", String.valueOf(receiverTell));
                    parcelMain.put("RZipCode", String.valueOf(receiverZipCode));
                    parcelMain.put("RAddress", String.valueOf(receiverAddress));
                    parcelMain.put("RLatitude", String.valueOf(receiverLatitude));
                    parcelMain.put("RLongitude", String.valueOf(receiverLongitude));
                    parcelMain.put("IDRParcelCity", String.valueOf(receiverCityId));
                    parcelMain.put("HasPackage", String.valueOf(hasPackage));
                    parcelMain.put("HasInsurance", String.valueOf(hasInsurance));
                    parcelMain.put("OrderType", String.valueOf(orderType));
                    parcelMain.put("IDParcelCompany", String.valueOf(parcelCompany));
                    parcelMain.put("SendDate", String.valueOf(sendDate));
                    parcelMain.put("CourierVehicleType", String.valueOf(courierVehicleType));
                    parcelMain.put("VehicleType", String.valueOf(vehicleType));
                    parcelMain.put("Comment", String.valueOf(comment));
                    parcelMain.put("ParcelSubList", subParcel);
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    return parcelMain.toString().getBytes();
                } catch (Exception e) {
                    // If building the body throws, for example on a null parcelList,
                    // Request.getBody encodes getParams. That map is empty, so null is returned
                    // and the POST goes out with no body.
                    return super.getBody();
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default header map is immutable and empty, so a HashMap replaces it
                // before the puts below.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                // Token type, a space, then the access token, read from currentAuth at send time.
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // 30 s timeout and one Volley retry. With backoff multiplier 1 the second attempt allows
        // 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Turns off Volley's response cache, so each order goes to the server.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);


    }


    public interface OrderListener extends ErrorCallback {
        void onOrder(PriceBreakdown response);
    }

}
