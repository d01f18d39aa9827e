/*
 * Sends a form-encoded POST that exchanges a username and password for an access token and reports
 * the outcome through a TicketCallbacks. login loads one delimited string from NativeKeys and
 * splits it into the token URL and the two credentials. It then builds a Volley StringRequest
 * whose body comes from getParams and whose headers come from getHeaders, and queues it on the
 * shared AppController queue. A parsed AuthToken goes to onAuthChanged; network failures and parse
 * failures both go to onError.
 */
package auth;

import android.content.Context;

import app.base.TicketCallbacks;
import app.base.BaseService;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends BaseService {

    public void login(final Context context, final TicketCallbacks callback) {
        NativeKeys key = new NativeKeys();
        String complex = key.loadNativeKey42(context);
        // token url, username and password joined by "-br-"
        final String[] strings = complex.split("-br-");
        // The split must give at least three parts: index 0 is read here as the URL, while indexes
        // 1 and 2 are read later, when Volley builds the form body in getParams.
        StringRequest request = new StringRequest(Request.Method.POST, strings[0],
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            // Malformed JSON makes Gson throw, and the catch below reports it
                            // through onError with the exception's text.
                            AuthToken result = gson.fromJson(response, new TypeToken<AuthToken>() {
                            }.getType());
                            callback.onAuthChanged(result);
                        } catch (Exception e) {
                            callback.onError(new VolleyError(e.toString()));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        callback.onError(new VolleyError(error));
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base getHeaders returns an immutable empty map, so it is replaced with
                // a HashMap before any put; a non-empty map from the superclass is kept and
                // extended.
                Map<String, String> params = super.getHeaders();
                if (params == null
                        || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("IdentityID", getIdentityId(context));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", strings[1]);
                params.put("password", strings[2]);
                // grant_type=password, together with the two credentials above, makes up the whole
                // urlencoded body.
                params.put("grant_type", "password");
                return params;
            }
        };

        // The first attempt times out after 30 s and one retry is allowed; a backoff multiplier of
        // 1 raises the retry's timeout to 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1f));

        // Caching is off, so each login goes to the network instead of reusing a stored response.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }
}
