/*
 * Fetches transactions for a date range with a GET request and delivers either the taxi entries or
 * the other entries through a TransactionCallback. fetchTransactions builds the URL from
 * NativeKeys with the two dates and the taxi flag, parses the reply into a TransactionList with
 * Gson, and checks for an error marker before filtering. Transport failures and parse failures go
 * to onError. It sends no Authorization header and never calls init.
 */
package transaction;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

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

public class TransactionRequest extends BaseService {

    public interface TransactionCallback extends ErrorCallback {
        void onTransactions(TransactionList transactions);
    }

    public void fetchTransactions(final Context context, final TransactionCallback callback, String fromDate, String toDate, boolean fetchTaxiData) {
        NativeKeys key = new NativeKeys();
        String url = key.loadNativeKey61(context, fromDate, toDate, fetchTaxiData);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            // An empty body parses to null, which makes result.size() throw; the
                            // catch reports that through onError.
                            TransactionList result = gson.fromJson(response, new TypeToken<TransactionList>() {
                            }.getType());
                            // a single entry with a negative result is an error marker
                            if (result.size() == 1 && result.get(0).getResult() < 0)
                                callback.onError(new VolleyError("Exception Error : not Valid transaction data.", String.valueOf(result.get(0).getResult())));
                            else {
                                // Entries are filtered here by isTaxi, even though the flag is
                                // also passed to the URL. For flags [true, false, true],
                                // fetchTaxiData true delivers two entries and false delivers one.
                                // An empty list, or a list with more than one entry, skips the
                                // error check and is filtered the same way, possibly to an empty
                                // list.
                                if (fetchTaxiData) {
                                    TransactionList taxi = new TransactionList();
                                    for (int i = 0; i < result.size(); i++) {
                                        if (result.get(i).isTaxi())
                                            taxi.add(result.get(i));
                                    }
                                    callback.onTransactions(taxi);
                                } else {
                                    TransactionList other = new TransactionList();
                                    for (int i = 0; i < result.size(); i++) {
                                        if (!result.get(i).isTaxi())
                                            other.add(result.get(i));
                                    }
                                    callback.onTransactions(other);
                                }
                            }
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The base default is an immutable empty map, so a HashMap replaces it before the
                // headers are added.
                Map<String, String> params = super.getHeaders();
                if (params == null
                        || params.equals(Collections.emptyMap())) {
                    params = new HashMap<>();
                }
                params.put("Accept", "application/json");
                params.put("IdentityID", getIdentityId(context));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // A GET request carries no body, so this empty map adds nothing.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // 30 s timeout and one retry at 60 s; caching is off, so each fetch reflects the server's
        // current data.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1f));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }
}
