/*
 * Posts a trip booking as JSON and reports either the ticket code with its description or an error
 * through a BookingCallback. setTripData stores every trip field on the instance, resets firstTry
 * and calls requestBooking. requestBooking serializes those fields, sends them with the token held
 * in the inherited currentAuth, and interprets the server's ErrorCode. On the first failed attempt
 * the error listener calls the inherited init instead of failing, and refresh reruns
 * requestBooking with the inherited context and the callback kept in the public field.
 */
package booking;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripBooking extends BaseService {

    public interface BookingCallback extends ErrorCallback {
        void onBookingSuccess(String ticketCode, String description);
    }

    /**
     * True until the first error that leads to init; after that, errors go straight to onError, so
     * a booking gets at most one init until setTripData resets this.
     */
    private boolean firstTry = true;
    private String interimCode;
    private String tripType;
    private String busCharterType;
    private String organName;
    private String fullName;
    private String nationalCode;
    private String mobile;
    private String tell;
    private String originCode;
    private String destCode;
    private String way;
    private String originStation;
    private String destStation;
    private String dateMove;
    private String returnDate;
    private String timeMove;
    private String returnTime;
    private String vehicleType;
    private String vehicleModel;
    private String vehicleCount;
    private String passengersCount;
    private String serviceType;
    private String comment;
    /**
     * isApp and ownerShip are written into the body without JSONObject.quote, so they must stay
     * plain text without quotes or backslashes.
     */
    private String isApp = "true";

    private String ownerShip = "android";
    /**
     * Read by refresh, which takes no arguments; the error listener sets it just before calling
     * init.
     */
    public BookingCallback callback;

    @Override
    public void refresh() {
        // Exceptions from rebuilding or parsing the body are swallowed, so a failed refresh
        // reports nothing to the callback.
        try {
            requestBooking(context, callback);
        } catch (Exception ignore) {
        }
    }

    /**
     * Each field passes through String.valueOf before quoting, so a null field is sent as the text
     * "null": a null comment becomes "Comment":"null", not JSON null. This method does not reset
     * firstTry.
     */
    public void requestBooking(final Context context, final BookingCallback callback) throws JSONException {
        // values are quoted so that user input cannot break the JSON body
        String complex = "{" +
                "\"InterimCode\":" + JSONObject.quote(String.valueOf(interimCode)) + "," +
                "\"TypeTrip\":" + JSONObject.quote(String.valueOf(tripType)) + "," +
                "\"TypeBusCharter\":" + JSONObject.quote(String.valueOf(busCharterType)) + "," +
                "\"OrganName\":" + JSONObject.quote(String.valueOf(organName)) + "," +
                "\"FullName\":" + JSONObject.quote(String.valueOf(fullName)) + "," +
                "\"NationalCode\":" + JSONObject.quote(String.valueOf(nationalCode)) + "," +
                "\"Mobile\":" + JSONObject.quote(String.valueOf(mobile)) + "," +
                "\"Tell\":" + JSONObject.quote(String.valueOf(tell)) + "," +

                "\"OriginCode\":" + JSONObject.quote(String.valueOf(originCode)) + "," +
                "\"DestCode\":" + JSONObject.quote(String.valueOf(destCode)) + "," +
                "\"Way\":" + JSONObject.quote(String.valueOf(way)) + "," +
                "\"OriginStation\":" + JSONObject.quote(String.valueOf(originStation)) + "," +
                "\"DestStation\":" + JSONObject.quote(String.valueOf(destStation)) + "," +
                "\"DateMove\":" + JSONObject.quote(String.valueOf(dateMove)) + "," +
                "\"ReturnDate\":" + JSONObject.quote(String.valueOf(returnDate)) + "," +

                "\"TimeMove\":" + JSONObject.quote(String.valueOf(timeMove)) + "," +
                "\"ReturnTime\":" + JSONObject.quote(String.valueOf(returnTime)) + "," +

                "\"VehicleType\":" + JSONObject.quote(String.valueOf(vehicleType)) + "," +
                "\"VehicleModel\":" + JSONObject.quote(String.valueOf(vehicleModel)) + "," +
                "\"VehicleCount\":" + JSONObject.quote(String.valueOf(vehicleCount)) + "," +
                "\"PassengersCount\":" + JSONObject.quote(String.valueOf(passengersCount)) + "," +

                "\"ServiceType\":" + JSONObject.quote(String.valueOf(serviceType)) + "," +
                "\"Comment\":" + JSONObject.quote(String.valueOf(comment)) + "," +

                "\"IsApp\":\"" + isApp + "\"," +
                "\"OwnerShip\":\"" + ownerShip + "\"" +
                "}";

        // Parsing the assembled text back into a JSONObject throws JSONException out of
        // requestBooking if it is not valid JSON, and then nothing is queued.
        JSONObject jsonObject = new JSONObject(complex);
        NativeKeys key = new NativeKeys();
        String url = key.loadNativeKey29(context);

        Request request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // ErrorCode "0" means success, with Response carrying the ticket code
                            // and Description the message. Any other code is reported with
                            // Description and the code. A missing key makes getString throw, and
                            // the catch reports that through onError.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                                callback.onBookingSuccess(response.getString("Response"),
                                        response.getString("Description"));
                            } else
                                callback.onError(new VolleyError(response.getString("Description"),
                                        response.getString("ErrorCode")));
                        } catch (Exception e) {
                            callback.onError(new VolleyError(e.toString()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        try {
                            // on the first try only, no response or status 400 or above: authenticate again
                            if (firstTry && (error == null || error.networkResponse == null
                                    || error.networkResponse.statusCode >= 400)) {
                                // Cleared before init so that a later failure on this instance
                                // takes the else branch: a first 401 leads to init, and a second
                                // 401 leads to onError.
                                firstTry = false;
                                TripBooking.this.callback = callback;
                                init(context, callback);
                            } else {
                                callback.onError(new VolleyError(error));
                            }
                        } catch (Exception e) {
                            // If init throws, the original Volley error is reported instead.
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
                // The base default is an immutable empty map, so a HashMap replaces it before the
                // headers are added.
                Map<String, String> params = super.getHeaders();
                if (params == null
                        || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("IdentityID", getIdentityId(context));
                // currentAuth must already hold a token when Volley asks for headers; token type
                // "Bearer" with access token "abc" gives "Bearer abc".
                params.put("Authorization",
                        currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // JsonObjectRequest sends the JSON object as the body, so this empty map adds
                // nothing.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // 30 s timeout and one retry; with a multiplier of 1 the retry's timeout becomes 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1f));
        // No caching, so every booking reaches the server.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void setTripData(final Context context, final BookingCallback callback,
                            String interimCode, String tripType, String busCharterType, String organName, String fullName, String nationalCode,
                            String mobile, String tell, String originCode, String destCode, String way, String dateMove, String returnDate,
                            String timeMove, String returnTime, String vehicleType, String vehicleModel, String vehicleCount, String psCount,
                            String serviceType, String comment, String originStation, String destStation) throws JSONException {
        // Parameters arrive in a different order from the fields: the two stations come last, and
        // psCount fills passengersCount.
        this.originStation = originStation;
        this.destStation = destStation;
        // Resetting here gives each new trip one init on error, even if an earlier trip used it
        // up.
        firstTry = true;
        this.interimCode = interimCode;
        this.tripType = tripType;
        this.busCharterType = busCharterType;
        this.organName = organName;
        this.fullName = fullName;
        this.nationalCode = nationalCode;
        this.mobile = mobile;
        this.tell = tell;
        this.originCode = originCode;
        this.destCode = destCode;
        this.way = way;
        this.dateMove = dateMove;
        this.returnDate = returnDate;
        this.timeMove = timeMove;
        this.returnTime = returnTime;
        this.vehicleType = vehicleType;
        this.vehicleModel = vehicleModel;
        this.vehicleCount = vehicleCount;
        this.passengersCount = psCount;
        this.serviceType = serviceType;
        this.comment = comment;
        requestBooking(context, callback);
    }
}
