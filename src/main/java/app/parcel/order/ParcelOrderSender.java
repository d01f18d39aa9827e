/*
 * Sends a parcel order to the server as a JSON POST and reports the created bill, or an error,
 * through an OrderCallback. There are two entry points: the long init takes every sender, receiver
 * and parcel field and builds a new body, while the three-argument init replays a body saved
 * earlier. sendOrder needs a token type before it posts. getBody picks between building and
 * replaying by the fromCache flag, and it stores what it built in cachedBody so that
 * onOrderCreated hands the caller the text that was sent. A failed send may refresh the token
 * once, after which refresh sends again using the same state.
 */
package app.parcel.order;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.db.box.Box;
import app.db.box.ParcelList;
import app.keys.NativeKeys;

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

public class ParcelOrderSender extends BaseService {
    /**
     * Set by both init overloads and read by the listeners only when the reply arrives, so
     * replacing it while a request is in flight redirects that result.
     */
    public OrderCallback callback;
    /**
     * After a built send it holds that body; in replay mode it holds the caller's body, which is
     * sent unchanged.
     */
    private String cachedBody = "";
    private Context context;
    private String receiverAddress;
    private String receiverCityId;
    private String receiverFullName;
    private String receiverLatitude;
    private String receiverLongitude;
    private String receiverMobile;
    private String receiverNationalCode;
    private String receiverTel;
    private String receiverZipCode;
    private String senderAddress;
    private String senderCityId;
    private String senderFullName;
    private String senderLatitude;
    private String senderLongitude;
    private String senderMobile;
    private String senderNationalCode;
    private String senderTel;
    private String senderZipCode;
    /**
     * Chooses the body source in getBody: true sends cachedBody as it is, and false builds the
     * body from the fields.
     */
    private boolean fromCache = false;
    private boolean hasInsurance;
    private boolean hasPackage;
    /**
     * Permits one token refresh per send, and both init overloads set it back to true.
     */
    private boolean retryEnabled = true;
    /**
     * Copied into the body by getBody when fromCache is false; only the long init sets them.
     */
    private String parcelMainId, userId, orderType, parcelCompanyId, sendDate, courierVehicleType, vehicleType, comment;
    /**
     * Each element is cast to Box when the body is built, so any other element type makes getBody
     * fall back.
     */
    private ParcelList parcels;

    /**
     * Called once the token is refreshed; any exception thrown by sendOrder is dropped.
     */
    @Override
    public void refresh() {
        try {
            sendOrder();
        } catch (Exception e) {
        }
    }

    /**
     * Replays a saved body; order fields left by an earlier init stay in place but are never read
     * while fromCache is set.
     */
    public void init(Context context, OrderCallback orderCallback, String cachedBody) {
        this.retryEnabled = true;
        this.callback = orderCallback;
        // Must be the full JSON text; a null here makes getBody throw and fall back to the default
        // body.
        this.cachedBody = cachedBody;
        this.fromCache = true;
        this.context = context;
        sendOrder();
    }

    /**
     * Builds a new order; fromCache is cleared here, so getBody builds the body from the given
     * fields even on an instance used earlier for a replay.
     */
    public void init(Context context, OrderCallback orderCallback, String userId, String senderFullName, String senderNationalCode, String senderMobile, String senderTel, String senderZipCode, String senderAddress, String senderLatitude, String senderLongitude, String senderCityId, String receiverFullName, String receiverNationalCode, String receiverMobile, String receiverTel, String receiverZipCode, String receiverAddress, String receiverLatitude, String receiverLongitude, String receiverCityId, boolean hasPackage, boolean hasInsurance, String orderType, String parcelCompanyId, String sendDate, String courierVehicleType, String vehicleType, String comment, ParcelList parcels, String parcelMainId) {
        this.retryEnabled = true;
        this.fromCache = false;
        this.parcelMainId = parcelMainId;
        this.callback = orderCallback;
        this.userId = userId;
        this.senderFullName = senderFullName;
        this.senderNationalCode = senderNationalCode;
        this.senderMobile = senderMobile;
        this.senderTel = senderTel;
        this.senderZipCode = senderZipCode;
        this.senderAddress = senderAddress;
        // Null or blank coordinates become "0.0", so a senderLatitude of "" is sent as SLatitude
        // "0.0".
        if (senderLatitude == null || senderLatitude.equalsIgnoreCase("") || senderLatitude.isEmpty()) {
            senderLatitude = "0.0";
        }
        this.senderLatitude = senderLatitude;
        if (senderLongitude == null || senderLongitude.equalsIgnoreCase("") || senderLongitude.isEmpty()) {
            senderLongitude = "0.0";
        }
        this.senderLongitude = senderLongitude;
        if (receiverLatitude == null || receiverLatitude.equalsIgnoreCase("") || receiverLatitude.isEmpty()) {
            receiverLatitude = "0.0";
        }
        this.receiverLatitude = receiverLatitude;
        if (receiverLongitude == null || receiverLongitude.equalsIgnoreCase("") || receiverLongitude.isEmpty()) {
            receiverLongitude = "0.0";
        }
        this.receiverLongitude = receiverLongitude;
        // City ids, names and the other text fields are stored as given, with no default.
        this.senderCityId = senderCityId;
        this.receiverFullName = receiverFullName;
        this.receiverNationalCode = receiverNationalCode;
        this.receiverMobile = receiverMobile;
        this.receiverTel = receiverTel;
        this.receiverZipCode = receiverZipCode;
        this.receiverAddress = receiverAddress;
        this.receiverCityId = receiverCityId;
        this.hasPackage = hasPackage;
        this.hasInsurance = hasInsurance;
        this.orderType = orderType;
        this.parcelCompanyId = parcelCompanyId;
        this.sendDate = sendDate;
        this.courierVehicleType = courierVehicleType;
        this.vehicleType = vehicleType;
        this.comment = comment;
        this.parcels = parcels;
        this.context = context;
        sendOrder();
    }

    public void sendOrder() {
        // With no token type yet, a token is fetched first and refresh sends the order
        // afterwards.
        if (BaseService.currentAuth.getTokenType().isEmpty()) {
            init(this.context, this.callback);
            return;
        }
        // Looked up on every call, so a replay and a resend after a token refresh both post to the
        // URL from native key 24.
        String orderUrl = new NativeKeys().loadNativeKey24(this.context);

        Request<String> request = new StringRequest(Request.Method.POST, orderUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Only ErrorCode "0", with case ignored, is success, and the bill is parsed
                    // from the Response field, which is itself JSON text.
                    if (result.getString("ErrorCode").equalsIgnoreCase("0")) {
                        Type type = new TypeToken<BillResponse>() {
                        }.getType();
                        Gson gson = new Gson();
                        BillResponse billResponse = gson.fromJson(result.getString("Response"), type);

                        // Hands back cachedBody, which is the body of this send: getBody saved a
                        // built body there before Volley sent it, and init stored a replayed body
                        // there.
                        ParcelOrderSender.this.callback.onOrderCreated(billResponse, ParcelOrderSender.this.cachedBody);
                        return;
                    }
                    // Other codes carry the server's Description and code; a reply missing either
                    // key throws and arrives as the exception text instead.
                    VolleyError volleyError = new VolleyError(result.getString("Description"), result.getString("ErrorCode"));

                    ParcelOrderSender.this.callback.onError(volleyError);
                } catch (Exception e) {
                    ParcelOrderSender.this.callback.onError(new VolleyError(e.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                try {
                    // For example, a 401 on the first try triggers a token refresh, while a 401
                    // after that refresh goes to onError; a status below 400 goes to onError
                    // straight away.
                    if ((volleyError == null || volleyError.networkResponse == null || volleyError.networkResponse.statusCode >= 400) && ParcelOrderSender.this.retryEnabled) {
                        // Cleared first so that the resend after the token refresh cannot start
                        // another refresh.
                        ParcelOrderSender.this.retryEnabled = false;

                        // This two-argument init is inherited, since this class does not declare
                        // one; the resend through refresh keeps fromCache and cachedBody
                        // unchanged.
                        ParcelOrderSender.this.init(ParcelOrderSender.this.context, ParcelOrderSender.this.callback);
                        return;
                    }

                    ParcelOrderSender.this.callback.onError(new VolleyError(volleyError));
                } catch (Exception e) {

                    // Reached if the retry path throws, and the original Volley error is still the
                    // one reported.
                    ParcelOrderSender.this.callback.onError(new VolleyError(volleyError));
                }
            }
        }) {
            // Builds the order body once and sends the stored copy on later attempts
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // While fromCache is false, every call rebuilds the body and overwrites
                    // cachedBody, so a Volley retry sends a body rebuilt from the same fields.
                    if (!ParcelOrderSender.this.fromCache) {
                        JSONArray items = new JSONArray();
                        // A null parcels list, or an element that is not a Box, throws here, and
                        // the catch falls back to super.getBody().
                        for (int i = 0; i < ParcelOrderSender.this.parcels.size(); i++) {
                            // Every value, numbers and booleans included, is sent as a string, so
                            // a breaking flag of true becomes "true" and a count of 2 becomes "2".
                            items.put(new JSONObject()
                                    .put("CountParcel", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getCount()))
                                    .put("IDOriginCity", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getOriginCity()))
                                    .put("IDDestCity", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getDestCity()))
                                    .put("IDParcelWeight", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getWeight()))
                                    .put("ParcelValue", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getValue()))
                                    .put("IDParcelContent", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getContent()))
                                    .put("IDParcelPackage", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getPackagesBox()))
                                    .put("IsLiquidAndBreaking", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).isBreaking()))
                                    .put("Title", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getDescription()))
                                    .put("Width", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getWidth()))
                                    .put("Height", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getHeight()))
                                    .put("Length", String.valueOf(((Box) ParcelOrderSender.this.parcels.get(i)).getLength())));
                        }
                        // String.valueOf writes a null field as the text "null" instead of leaving
                        // the key out, so a missing receiverTel goes out as RTell "null".
                        JSONObject order = new JSONObject()
                                .put("IDParcelMain", String.valueOf(ParcelOrderSender.this.parcelMainId))
                                .put("UserID", String.valueOf(ParcelOrderSender.this.userId))
                                .put("SFullName", String.valueOf(ParcelOrderSender.this.senderFullName))
                                .put("SNationalCode", String.valueOf(ParcelOrderSender.this.senderNationalCode))
                                .put("SMobile", String.valueOf(ParcelOrderSender.this.senderMobile))
                                .put("STell", String.valueOf(ParcelOrderSender.this.senderTel))
                                .put("SZipCode", String.valueOf(ParcelOrderSender.this.senderZipCode))
                                .put("SAddress", String.valueOf(ParcelOrderSender.this.senderAddress))
                                .put("SLatitude", String.valueOf(ParcelOrderSender.this.senderLatitude))
                                .put("SLongitude", String.valueOf(ParcelOrderSender.this.senderLongitude))
                                .put("IDSParcelCity", String.valueOf(ParcelOrderSender.this.senderCityId))
                                .put("RFullName", String.valueOf(ParcelOrderSender.this.receiverFullName))
                                .put("RNationalCode", String.valueOf(ParcelOrderSender.this.receiverNationalCode))
                                .put("RMobile", String.valueOf(ParcelOrderSender.this.receiverMobile))
                                .put("RTell", String.valueOf(ParcelOrderSender.this.receiverTel))
                                .put("RZipCode", String.valueOf(ParcelOrderSender.this.receiverZipCode))
                                .put("RAddress", String.valueOf(ParcelOrderSender.this.receiverAddress))
                                .put("RLatitude", String.valueOf(ParcelOrderSender.this.receiverLatitude))
                                .put("RLongitude", String.valueOf(ParcelOrderSender.this.receiverLongitude))
                                .put("IDRParcelCity", String.valueOf(ParcelOrderSender.this.receiverCityId))
                                .put("HasPackage", String.valueOf(ParcelOrderSender.this.hasPackage))
                                .put("HasInsurance", String.valueOf(ParcelOrderSender.this.hasInsurance))
                                .put("OrderType", String.valueOf(ParcelOrderSender.this.orderType))
                                .put("IDParcelCompany", String.valueOf(ParcelOrderSender.this.parcelCompanyId))
                                .put("SendDate", String.valueOf(ParcelOrderSender.this.sendDate))
                                .put("CourierVehicleType", String.valueOf(ParcelOrderSender.this.courierVehicleType))
                                .put("VehicleType", String.valueOf(ParcelOrderSender.this.vehicleType))
                                .put("Comment", String.valueOf(ParcelOrderSender.this.comment));
                        // The parcel array is added last, under ParcelSubList.
                        order.put("ParcelSubList", items);

                        // Saved before returning so that the success callback reports exactly this
                        // text.
                        ParcelOrderSender.this.cachedBody = order.toString();
                        // getBytes uses the platform default charset, which is UTF-8 on Android,
                        // so non-ASCII names are sent as UTF-8.
                        return order.toString().getBytes();
                    }

                    // Replay mode sends the stored text as it is, without checking it.
                    return ParcelOrderSender.this.cachedBody.getBytes();
                } catch (Exception e) {
                    // Volley's default body is built from getParams, which is empty here, so this
                    // fallback sends no body at all.
                    return super.getBody();
                }
            }

            @Override
            public String getBodyContentType() {
                // Declares JSON, because the default for a StringRequest would be form encoding.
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
                // Read from the shared auth state each time Volley builds the request: the token
                // type, a space, then the access token.
                headers.put("Authorization", BaseService.currentAuth.getTokenType() + " " + BaseService.currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap();
            }
        };
        // The first timeout is 30000 ms, with one retry at multiplier 1.0, so the retry waits up
        // to 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Keeps Volley from serving this order from its cache.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * onOrderCreated receives the parsed bill together with the body text that was sent.
     */
    public interface OrderCallback extends ErrorCallback {
        void onOrderCreated(BillResponse billResponse, String requestBody);
    }
}
