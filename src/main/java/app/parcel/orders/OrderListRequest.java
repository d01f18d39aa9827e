package app.parcel.orders;

import android.content.Context;

import b.a.a.e;
import b.a.a.o;
import b.a.a.t;
import b.a.a.v.j;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's orders of one type and hands the raw "Response" value to the listener as a
 * string.
 */
public class OrderListRequest extends BaseService {

    private Context context;
    private String userId;
    private String orderType;
    public OrderListListener listener;
    private boolean canRetry = true;

    /**
     * Resends with the stored userId and orderType. Exceptions are dropped without notifying the
     * listener.
     */
    @Override
    public void refresh() {
        try {
            sendOrders();
        } catch (Exception ignored) {
        }
    }

    public void start(Context context, OrderListListener listener, String userId, String orderType)
            throws JSONException {
        // Resets the single re-initialisation allowance for this new call.
        canRetry = true;
        this.userId = userId;
        this.orderType = orderType;
        this.listener = listener;
        this.context = context;
        sendOrders();
    }


    public void sendOrders() throws JSONException {
        // With no token type, init is called instead of sending the request.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserID", String.valueOf(userId));
        // A null orderType is sent as the text "null", not as JSON null.
        jsonObject.put("OrderType", String.valueOf(orderType));
        j jsonObjectRequest = new j(1, new NativeKeys().loadNativeKey01(context), jsonObject, new o.b_2<JSONObject>() {
            @Override
            public void a(JSONObject response) {
                try {
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        // The listener gets the text of "Response" and must parse it itself. A
                        // missing key ends up in onError.
                        listener.onOrders(response.getString("Response"));
                    } else {
                        listener.onError(new t(response.getString("Description"), response.getString("ErrorCode")));
                    }
                } catch (Exception e) {
                    listener.onError(new t(e.toString()));
                }

            }
        }, new o.a_2() {
            @Override
            public void a(t error) {
                try {
                    // re-initialise once unless the server answered with a status below 400
                    if (error != null && error.b != null
                            && (error.b.a < 400 || !canRetry)) {
                        listener.onError(error);
                    } else {
                        // Cleared first so that a repeated failure reports the error rather than
                        // re-initialising endlessly.
                        canRetry = false;
                        init(context, listener);
                    }
                } catch (Exception ignored) {
                    listener.onError(error);
                }
            }
        }) {
            @Override
            public String b() {
                return "application/json";
            }

            @Override
            public Map<String, String> e() {
                Map<String, String> params = super.e();
                // Builds a mutable header map when the inherited one is null or empty.
                if (params == null || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> g() {
                return new HashMap<>();
            }
        };
        jsonObjectRequest.a(new e(30000, 1, 1.0f));
        jsonObjectRequest.a(false);
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public interface OrderListListener extends ErrorCallback {

        void onOrders(String response);

    }

}
