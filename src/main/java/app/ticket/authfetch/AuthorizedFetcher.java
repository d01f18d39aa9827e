package app.ticket.authfetch;

import android.content.Context;

import b.a.a.e;
import b.a.a.m;
import b.a.a.o;
import b.a.a.t;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches an authorized GET path relative to the native base URL, re-authenticating at most once
 * per load.
 */
public class AuthorizedFetcher extends BaseService {

    private String path;
    public FetchCallback callback;
    private boolean canRetry = true;
    private Context fetchContext;

    public interface FetchCallback extends ErrorCallback {
        public void onResult(String name);
    }

    /**
     * Called after authentication completes; exceptions are swallowed because there is no caller
     * to report them to.
     */
    @Override
    public void refresh() {
        try {
            fetchFromServer();
        } catch(Exception e) {
            //
        }
    }

    public void load(Context context, FetchCallback callback, String path) {

        // Resetting the flag gives each new load its own single re-authentication attempt.
        canRetry = true;
        this.callback = callback;
        this.path = path;
        this.fetchContext = context;

        fetchFromServer();

    }

    public void fetchFromServer() {

        // Authenticate first when no token is available yet
        if (currentAuth.getTokenType().isEmpty()) {
            init(fetchContext, callback);
            return;
        }

        String url = new NativeKeys().loadNativeKey12(fetchContext) + path;

        m<String> stringRequest = new b.a.a.v.m(0,
                url,
                new o.b_2<String>() {
                    @Override
                    public void a(String res) {
                        try {
                            JSONObject response = new JSONObject(res);
                            // The envelope signals success with ErrorCode "0"; any other code is
                            // passed on with its Description.
                            if (response.getString("ErrorCode").equalsIgnoreCase("0")) {
                                callback.onResult(response.getString("Response"));
                                return;
                            }
                            t error = new t(response.getString("Description"), response.getString("ErrorCode"));
                            callback.onError(error);
                        } catch (Exception e) {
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
                    // Cleared before init so a failing refresh cannot loop forever.
                    canRetry = false;
                    init(fetchContext, callback);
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
                // Sent as "<type> <token>", for example "Bearer abc", read at send time so a
                // refreshed token is used.
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return headers;
            }

            @Override
            protected Map<String, String> g() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Thirty second timeout with one retry at the same interval.
        stringRequest.a(new e(30000, 1, 1.0F));

        stringRequest.a(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

}
