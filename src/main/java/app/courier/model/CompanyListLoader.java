/*
 * Posts a parcel route, send date, order type and HasLiquidAndBreaking flag, together with the
 * stored user's id, to the key-26 endpoint, and reports either a parsed CompanyList or an error to
 * the listener. start saves the inputs in fields so that sendRequest, and refresh, can rebuild the
 * same body later. When no token type is held, or when the first request fails without an answer
 * below 400, init is called in place of sending or reporting.
 */
package app.courier.model;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.talrilor.ticket.packages.contorller.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;
import app.user.storage.UserDao;
import b.a.a.VolleyError;

/**
 * Fetches the courier offers for a parcel route on a send date (key 26) and hands them to the
 * listener; the stored user is sent as UserID.
 */
public class CompanyListLoader extends BaseService {

    private Context context;
    private CompanyListListener listener;
    private String originCityId, destCityId, sendDate, orderType;
    private boolean hasLiquidAndBreaking;
    /**
     * Allows one re-initialisation per start call: start sets it back to true and the error path
     * clears it.
     */
    private boolean canRetry = true;

    /**
     * Rebuilds the request from the fields saved by start, and any exception here, such as a
     * JSONException, is dropped, so the listener hears nothing of it.
     */
    @Override
    public void refresh() {
        try {
            sendRequest();
        } catch (Exception ignored) {
        }
    }

    /**
     * totalPrice (the cart's price) is not part of the request.
     */
    public void start(Context context, CompanyListListener listener, String originCityId, String destCityId,
                      String sendDate, String orderType, String totalPrice, boolean hasLiquidAndBreaking) throws JSONException {
        canRetry = true;
        this.context = context;
        this.listener = listener;
        this.originCityId = originCityId;
        this.destCityId = destCityId;
        this.sendDate = sendDate;
        this.orderType = orderType;
        this.hasLiquidAndBreaking = hasLiquidAndBreaking;
        sendRequest();
    }

    public void sendRequest() throws JSONException {
        // With no token type the Authorization header would lack its type, so init runs instead
        // and nothing is posted in this call.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }
        JSONObject body = new JSONObject();
        // Reads the stored user on every send, and String.valueOf turns each null input below into
        // the text "null" rather than dropping the key.
        body.put("UserID", String.valueOf(new UserDao(context).getUser().getId()));
        body.put("IDOriginCity", String.valueOf(originCityId));
        body.put("IDDestCity", String.valueOf(destCityId));
        body.put("SendDate", String.valueOf(sendDate));
        body.put("OrderType", String.valueOf(orderType));
        body.put("HasLiquidAndBreaking", String.valueOf(hasLiquidAndBreaking));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new NativeKeys().loadNativeKey26(context), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        // "Response" is read as text and parsed by Gson into the list, and a parse
                        // failure falls into the catch and reaches onError as a plain error.
                        listener.onCompaniesLoaded(new Gson().fromJson(response.getString("Response"), CompanyList.class));
                    } else {
                        // A non-zero ErrorCode is a server-side refusal: the two-argument
                        // VolleyError marks it so, with Description as the message and the code as
                        // error data.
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
                    // re-initialise once unless the server answered with a status below 400
                    if (!canRetry || (error != null && error.networkResponse != null
                            && error.networkResponse.statusCode < 400)) {
                        listener.onError(new VolleyError(error));
                    } else {
                        // Cleared before init so that a second failure of the resent request is
                        // reported instead of re-initialising again.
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
                Map<String, String> params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }
        };
        // 30 s timeout and one Volley retry, whose timeout grows by 30000 × 1.0 to 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Not cached, so every send reaches the server with the current body.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    public interface CompanyListListener extends ErrorCallback {

        void onCompaniesLoaded(CompanyList companies);

    }
}
