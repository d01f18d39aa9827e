package app.network.welcome;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.prefs.PrefsHelper;
import app.keys.NativeKeys;

import b.a.a.e;
import b.a.a.m;
import b.a.a.o;
import b.a.a.t;

import com.google.gson.Gson;
import b.c.b.v.TypeToken;
import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the welcome screen items, either from the copy kept in preferences or by POSTing the app
 * type to the server.
 */
public class WelcomeLoader extends BaseService {
    private WelcomeCallback listener6;
    private boolean retryEnabled = true;
    private String appType = "passenger";
    private PrefsHelper cache;
    private boolean useCache = false;

    @Override
    public void refresh() {
        try {
            fetchWelcome();
        } catch (Exception e) {

        }
    }

    /**
     * A true useCache skips the stored copy and always fetches from the server.
     */
    public void loadWelcome(Context context, WelcomeCallback listener6, boolean useCache) {
        this.listener6 = listener6;
        this.useCache = useCache;
        this.context = context;
        this.cache = new PrefsHelper();
        fetchWelcome();

    }

    public void fetchWelcome() {
        // The cached list is served unless the flag is set.
        if (!useCache) {
            try {
                Type type = new TypeToken<List<WelcomeItem>>() {
                }.getType();
                List<WelcomeItem> welcomeItems = new Gson().fromJson(cache.getString(context, "keyDisplayWelcome"), type);
                // An empty stored list, or missing or unparsable JSON, falls through to the
                // network request.
                if (welcomeItems.size() > 0) {
                    listener6.onWelcomeItems(welcomeItems);
                    return;
                }
            } catch (Exception e) {

            }
        }
        m<String> postRequest = new b.a.a.v.m(1, new NativeKeys().loadNativeKey37(context),
                new o.b<String>() {
                    @Override
                    public void a(String responseString) {
                        try {
                            List<WelcomeItem> welcomeItems = new Gson().fromJson(responseString, new TypeToken<List<WelcomeItem>>() {
                            }.getType());

                            // An empty reply is reported as an error and is not cached, so an
                            // older stored list stays in place.
                            if (welcomeItems.size() == 0)
                                listener6.onError(new t("", ""));
                            else {
                                // Stores the raw response string so the next non-forced load can
                                // skip the network.
                                cache.putString(context, "keyDisplayWelcome", responseString);
                                listener6.onWelcomeItems(welcomeItems);
                            }

                        } catch (Exception e) {
                            listener6.onError(new t(e.toString()));
                        }
                    }
                },
                new o.a() {
                    @Override
                    public void a(t error) {
                        try {
                            // This only re-authenticates once. Other failures never reach
                            // listener6, so the caller gets no error callback for them.
                            if (error == null || error.b == null || error.b.a >= 400 && retryEnabled) {
                                retryEnabled = false;
                                init(context, null);
                            }
                        } catch (Exception e) {

                        }
                    }
                }) {
            @Override
            public byte[] a() {
                try {
                    // The body is always {"AppType": appType}; if building it fails, the default
                    // body is sent instead.
                    JSONObject replyParameterJO = new JSONObject("{\"AppType\":\"" + appType + "\"}");


                    return replyParameterJO.toString().getBytes();
                } catch (Exception e) {

                }

                return super.a();
            }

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
                headers.put("IdentityID", getIdentityId(context));
                headers.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());

                return headers;
            }

            @Override
            protected Map<String, String> g() {
                return new HashMap<>();
            }
        };

        e policy = new e(30000, 1, 1.0F);

        postRequest.a(policy);
        postRequest.a(false);

        AppController.getInstance().addToRequestQueue(postRequest);
    }

    public interface WelcomeCallback extends ErrorCallback {
        void onWelcomeItems(List<WelcomeItem> items);
    }
}
