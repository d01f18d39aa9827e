/*
 * Loads the list of WelcomeItem entries. It prefers a copy stored through PrefsHelper under
 * keyDisplayWelcome and otherwise POSTs a JSON body to a URL loaded from NativeKeys. loadWelcome
 * sets the listener, context, cache and forceRefresh flag that fetchWelcome and refresh read, so
 * it must be called first. A non-empty server list is saved as the raw response text and then
 * passed to onWelcomeItems, while an empty list or a parse error goes to onError. Nothing here
 * resets retryEnabled, so one instance re-authenticates through init at most once.
 */
package app.network.welcome;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.prefs.PrefsHelper;
import app.keys.NativeKeys;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import b.a.a.VolleyError;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeLoader extends BaseService {
    private WelcomeCallback welcomeListener;
    private boolean retryEnabled = true;
    private String appType = "passenger";
    private PrefsHelper cache;
    private boolean forceRefresh = false;

    @Override
    public void refresh() {
        try {
            fetchWelcome();
        } catch (Exception e) {

        }
    }

    /**
     * A true forceRefresh skips the stored copy and always fetches from the server.
     */
    public void loadWelcome(Context context, WelcomeCallback welcomeListener, boolean forceRefresh) {
        this.welcomeListener = welcomeListener;
        this.forceRefresh = forceRefresh;
        this.context = context;
        this.cache = new PrefsHelper();
        fetchWelcome();

    }

    public void fetchWelcome() {
        // The cached list is served unless the flag is set.
        if (!forceRefresh) {
            try {
                Type type = new TypeToken<List<WelcomeItem>>() {
                }.getType();
                // A missing or unreadable stored value makes this line or the size check throw,
                // and the swallowed exception falls through to the network request.
                List<WelcomeItem> welcomeItems = new Gson().fromJson(cache.getString(context, "keyDisplayWelcome"), type);
                // An empty stored list also falls through rather than being delivered.
                if (welcomeItems.size() > 0) {
                    welcomeListener.onWelcomeItems(welcomeItems);
                    return;
                }
            } catch (Exception e) {

            }
        }
        Request<String> postRequest = new StringRequest(Request.Method.POST, new NativeKeys().loadNativeKey37(context),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseString) {
                        try {
                            List<WelcomeItem> welcomeItems = new Gson().fromJson(responseString, new TypeToken<List<WelcomeItem>>() {
                            }.getType());

                            // An empty list is reported with an empty message and code, and
                            // nothing is stored, so the previous stored copy stays.
                            if (welcomeItems.size() == 0)
                                welcomeListener.onError(new VolleyError("", ""));
                            else {
                                // The raw response text is stored, so the next non-forced fetch
                                // decodes exactly what the server sent.
                                cache.putString(context, "keyDisplayWelcome", responseString);
                                welcomeListener.onWelcomeItems(welcomeItems);
                            }

                        } catch (Exception e) {
                            welcomeListener.onError(new VolleyError(e.toString()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        try {
                            // This only re-authenticates once. Other failures are reported to
                            // welcomeListener through its error callback.
                            if ((error == null || error.networkResponse == null || error.networkResponse.statusCode >= 400) && retryEnabled) {
                                retryEnabled = false;
                                init(context, welcomeListener);
                            } else {
                                // String.valueOf gives the error's toString, or the text null when
                                // error is null.
                                welcomeListener.onError(new VolleyError(String.valueOf(error)));
                            }
                        } catch (Exception e) {

                        }
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is built by joining appType into a JSON literal; appType is fixed
                    // at passenger in this class.
                    JSONObject replyParameterJO = new JSONObject("{\"AppType\":\"" + appType + "\"}");


                    return replyParameterJO.toString().getBytes();
                } catch (Exception e) {

                }

                // If building the body throws, Volley's default is used, which with the empty
                // getParams map means no body at all.
                return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("IdentityID", getIdentityId(context));
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

        // One retry at the same 30-second timeout before the error listener runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 1, 1.0F);

        postRequest.setRetryPolicy(policy);
        postRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(postRequest);
    }

    public interface WelcomeCallback extends ErrorCallback {
        void onWelcomeItems(List<WelcomeItem> items);
    }
}
