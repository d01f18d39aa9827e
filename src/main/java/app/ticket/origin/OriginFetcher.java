package app.ticket.origin;

import android.content.Context;

import b.a.a.m;
import b.a.a.o;
import b.a.a.t;
import b.a.a.v.j;
import b.c.b.e;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up origin names matching a search text and returns them as a list.
 */
public class OriginFetcher extends BaseService {

    public String originName;
    public OriginCallback callback;
    private boolean canRetry = true;
    private Context originContext;

    public interface OriginCallback extends ErrorCallback {
        public void onOrigins(List<String> names);
    }

    /**
     * Re-runs the lookup after authentication completes; errors are swallowed because there is no
     * caller here.
     */
    @Override
    public void refresh() {
        try {
            fetchOrigins();
        } catch(Exception e) {
            //
        }
    }

    public void load(Context context, OriginCallback callback, String originName) throws JSONException {

        // Each load gets one fresh re-authentication attempt.
        canRetry = true;
        this.callback = callback;
        this.originName = originName;
        this.originContext = context;

        fetchOrigins();

    }

    public void fetchOrigins() throws JSONException {

        // Authenticate first when no token is available yet
        if (currentAuth.getTokenType().isEmpty()) {
            init(originContext, callback);
            return;
        }

        JSONObject postParam = new JSONObject();
        // A null origin name is sent as the text "null".
        postParam.put("OriginName", String.valueOf(originName));

        m<JSONObject> req = new j(1,
                new NativeKeys().loadNativeKey34(originContext), postParam, new o.b_2<JSONObject>() {
            @Override
            public void a(JSONObject response) {
                try {
                    if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                        e gson = new e();
                        // The anonymous subclass keeps the generic List<String> type for Gson at
                        // runtime.
                        Type type = new b.c.b.v.a_2<List<String>>(){}.b();
                        // The Response field is itself a JSON array encoded as a string and is
                        // parsed a second time.
                        List<String> origins = gson.a(response.getString("Response"), type);
                        callback.onOrigins(origins);
                    } else {
                        t error = new t(response.getString("Description"), response.getString("ErrorCode"));
                        callback.onError(error);
                    }
                } catch(Exception e) {
                    t error = new t(e.toString());
                    callback.onError(error);
                }
            }
        }, new o.a_2() {
            @Override
            public void a(t error) {
                try {
                    // Re-authenticate once on a missing response or a failure status
                    if (error != null && error.b != null && (error.b.a < 400 || !canRetry)) {
                        callback.onError(error);
                        return;
                    }
                    // Cleared before init so a refresh that fails again is reported instead of
                    // looping.
                    canRetry = false;
                    init(originContext, callback);
                } catch(Exception e) {
                    callback.onError(error);
                }
            }
        }) {

            @Override
            public String b() {
                return "application/json";
            }

            @Override
            public Map<String, String> e() {
                Map<String, String> headers = super.e();
                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> g() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Thirty second timeout with a single retry at the same interval.
        req.a(new b.a.a.e(30000, 1, 1.0F));

        req.a(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);

    }

}
