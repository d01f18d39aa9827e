/*
 * Submits a bus or charter order to the server. prepareOrder copies its arguments into fields,
 * resets the retry flag and calls submitOrder. submitOrder builds the JSON body at once and posts
 * it with a JsonObjectRequest to a URL from loadNativeKey41. An ErrorCode of "0" passes the
 * Response string to onSuccess; other codes, bad replies and final transport failures go to
 * onError. On the first qualifying transport error, the listener is kept in orderListener and init
 * runs. refresh then resubmits the stored order using the inherited context field and
 * orderListener.
 */
package app.ticket.bus.order;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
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

import app.keys.NativeKeys;

public class BusOrderRequest extends BaseService {
    /**
     * Null arguments end up as the text "null" in the body; isApp and ownership are fixed values
     * sent as "IsApp" and "OwnerShip".
     */
    private String typeTrip, typeBusCharter, organName, fullName, nationalCode,
            mobile, originStation, destStation, tell, originCode, destCode, way, dateMove, returnDate,
            timeMove, returnTime, vehicleType, vehicleModel, vehicleCount, passengersCount, serviceType,
            comment, isApp = "true", ownership = "android";
    /**
     * Reset by prepareOrder and cleared by the first error that triggers init, giving one
     * re-initialisation per order.
     */
    private boolean retryAllowed = true;
    /**
     * Assigned only on the error path before init, so refresh resubmits with the listener from
     * that failed attempt.
     */
    public OrderListener orderListener;
    @Override
    public void refresh() {
        try {
            // Resubmits the fields already stored; any exception, including JSONException, is
            // swallowed.
            submitOrder(context, orderListener);
        } catch (Exception ex) {

        }
    }

    /**
     * The body is captured here when the request is built, so changing fields afterwards does not
     * alter a request already queued. JSONException from put propagates to the caller.
     */
    public void submitOrder(Context context, OrderListener listener) throws JSONException {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("TypeTrip", String.valueOf(this.typeTrip));
        jsonBody.put("TypeBusCharter", String.valueOf(this.typeBusCharter));
        jsonBody.put("OrganName", String.valueOf(this.organName));
        jsonBody.put("FullName", String.valueOf(this.fullName));
        jsonBody.put("NationalCode", String.valueOf(this.nationalCode));
        jsonBody.put("Mobile", String.valueOf(this.mobile));
        jsonBody.put("OriginStation", String.valueOf(this.originStation));
        jsonBody.put("DestStation", String.valueOf(this.destStation));
        jsonBody.put("Tell", String.valueOf(this.tell));
        jsonBody.put("OriginCode", String.valueOf(this.originCode));
        jsonBody.put("DestCode", String.valueOf(this.destCode));
        jsonBody.put("Way", String.valueOf(this.way));
        jsonBody.put("DateMove", String.valueOf(this.dateMove));
        jsonBody.put("ReturnDate", String.valueOf(this.returnDate));
        jsonBody.put("TimeMove", String.valueOf(this.timeMove));
        jsonBody.put("ReturnTime", String.valueOf(this.returnTime));
        jsonBody.put("VehicleType", String.valueOf(this.vehicleType));
        jsonBody.put("VehicleModel", String.valueOf(this.vehicleModel));
        jsonBody.put("VehicleCount", String.valueOf(this.vehicleCount));
        jsonBody.put("PassengersCount", String.valueOf(this.passengersCount));
        jsonBody.put("ServiceType", String.valueOf(this.serviceType));
        jsonBody.put("Comment", String.valueOf(this.comment));
        jsonBody.put("IsApp", String.valueOf(this.isApp));
        jsonBody.put("OwnerShip", String.valueOf(this.ownership));
        // Volley parses the reply into a JSONObject. A reply that is not valid JSON arrives as an
        // error without a network response, so it also takes the retry path.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                new NativeKeys().loadNativeKey41(context),
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // ErrorCode is compared as the string "0"; success passes the raw
                            // Response string, not a parsed object.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0"))
                                listener.onSuccess(response.getString("Response"));
                            else
                                listener.onError(new VolleyError(response.getString("Description"), response.getString("ErrorCode")));
                        } catch (Exception ex) {
                            // Missing keys or other exceptions while reading the reply are
                            // reported with the exception text.
                            listener.onError(new VolleyError(ex.toString()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                try {
                    // A status below 400, or an already used retry, goes straight to onError. A
                    // null error, one with no network response, or a status of 400 or more leads
                    // to one init.
                    if (!retryAllowed || (error != null && error.networkResponse != null &&
                            error.networkResponse.statusCode < 400))
                        listener.onError(new VolleyError(error));
                    else {
                        retryAllowed = false;
                        // Stored so that refresh can resubmit to the same listener.
                        orderListener = listener;
                        BusOrderRequest.this.init(context, listener);
                    }
                } catch (Exception ex) {
                    // If the retry handling throws, the original error is still reported.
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
                // Volley's default headers are an immutable empty map, so a HashMap replaces it
                // before headers are added.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap()))
                    params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("IdentityID", BusOrderRequest.this.getIdentityId(context));
                // Uses whatever token currentAuth holds at send time; the type and token are
                // joined by a single space.
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // 30-second timeout with one retry at the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
// Disable caching
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Maps the arguments to body fields. source and destination become OriginCode and DestCode,
     * sourceName and destName become the station names, and the bus type, model and count ids
     * become the vehicle fields.
     */
    public void prepareOrder(Context context, OrderListener listener, String
            TypeTrip, String typeBusCharter, String organName, String pasFullName, String
                                     nationalCode, String mobile, String tell, String source, String destination,
                             String way, String goDate, String returnDate, String startTime, String returnTime,
                             String busTypeId, String busModelId, String busCount, String pasCount,
                             String ticketCount, String comment, String sourceName, String destName) throws JSONException {
        this.originStation = sourceName;
        this.destStation = destName;
        this.retryAllowed = true;
        this.typeTrip = TypeTrip;
        this.typeBusCharter = typeBusCharter;
        this.organName = organName;
        this.fullName = pasFullName;
        this.nationalCode = nationalCode;
        this.mobile = mobile;
        this.tell = tell;
        this.originCode = source;
        this.destCode = destination;
        this.way = way;
        this.dateMove = goDate;
        this.returnDate = returnDate;
        this.timeMove = startTime;
        this.returnTime = returnTime;
        this.vehicleType = busTypeId;
        this.vehicleModel = busModelId;
        this.vehicleCount = busCount;
        this.passengersCount = pasCount;
        // serviceType takes the value passed as ticketCount.
        this.serviceType = ticketCount;
        this.comment = comment;
        // Sends at once; JSONException from body building reaches the caller.
        submitOrder(context, listener);
    }

    /**
     * The success callback receives the server's Response string; failures use onError from
     * ErrorCallback.
     */
    public interface OrderListener extends ErrorCallback {
        void onSuccess(String orderId);
    }
}
