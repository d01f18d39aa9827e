/*
 * Sends one feedback submission as an authorised JSON POST and reports the outcome through a
 * FeedbackCallback. submit stores its inputs in fields and calls sendFeedback. sendFeedback reads
 * a split key string for the URL and credentials, builds the body and queues the request on the
 * shared AppController queue. A reply with ErrorCode "0" becomes onResponse with a parsed
 * FeedbackModel, and any other reply becomes onError. The error listener either reports the
 * failure or makes one init call. refresh resends from the stored fields, so submit must have run
 * first.
 */
package app.feedback;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import app.keys.NativeKeys;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSubmitter extends BaseService {

    private FeedbackCallback callback;
    private Context context;
    private ArrayList<Integer> answers;
    private String score, serviceType, serviceCode, comment;
    /**
     * Starts true and is cleared by the first failure that calls init; this class never sets it
     * back to true, so an instance makes at most one init call from its error listener.
     */
    private boolean retryAllowed = true;

    public interface FeedbackCallback extends ErrorCallback {
        void onResponse(FeedbackModel feedback);
    }

    /**
     * Every exception is swallowed, so a resend that fails before queuing, for example on a short
     * key split, produces no callback at all.
     */
    @Override
    public void refresh() {
        try {
            sendFeedback();
        } catch (Exception ignored) {
        }
    }

    /**
     * answers, context and callback must already be set by submit; a null answers list throws
     * NullPointerException before anything is queued.
     */
    private void sendFeedback() throws JSONException {

        JSONArray answerArray = new JSONArray();
        for (int i = 0; i < answers.size(); i++) {
            answerArray.put(answers.get(i));
        }

        NativeKeys nativeKeys = new NativeKeys();
        // endpoint URL, username and password separated by "--"
        String[] dataKeys = nativeKeys.loadNativeKey52(context).split("--");

        JSONObject reqObject = new JSONObject();
        // Index 0 serves as the URL below; a split with fewer than three parts throws
        // ArrayIndexOutOfBoundsException here or on the next line.
        reqObject.put("Username", dataKeys[1]);
        reqObject.put("Password", dataKeys[2]);
        // String.valueOf turns a null field into the text "null", so an unset comment is sent as
        // "null" rather than left out.
        reqObject.put("Comment", String.valueOf(comment));
        reqObject.put("Score", String.valueOf(score));
        reqObject.put("ServiceType", String.valueOf(serviceType));
        reqObject.put("ServiceCode", String.valueOf(serviceCode));
        // An empty answers list is sent as AnswerList [].
        reqObject.put("AnswerList", answerArray);

        Request<JSONObject> stringRequest = new JsonObjectRequest(Request.Method.POST,
                dataKeys[0], reqObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson g = new Gson();
                    Type type = new TypeToken<FeedbackModel>() {
                    }.getType();
                    // Response is parsed before ErrorCode is checked, so a failure reply without a
                    // Response value lands in the catch and reports the exception text instead of
                    // Description.
                    FeedbackModel feedbackModel = (FeedbackModel) g.fromJson(response.getString("Response"), type);
                    // The code is compared as text, ignoring case: "0" succeeds, while "12"
                    // reports that code with its Description.
                    if (response.getString("ErrorCode").equalsIgnoreCase("0"))
                        callback.onResponse(feedbackModel);
                    else
                        callback.onError(new VolleyError(
                                response.getString("Description"),
                                response.getString("ErrorCode")));
                } catch (Exception ex) {
                    callback.onError(new VolleyError(ex.toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError networkResponse) {
                try {
                    // authenticate again once when there is no response or an error status
                    if (!retryAllowed || (networkResponse != null && networkResponse.networkResponse != null
                            && networkResponse.networkResponse.statusCode < 400)) {
                        // For example, a first 500 clears retryAllowed and calls init, and a
                        // second 500 ends up here, as does any status below 400.
                        callback.onError(new VolleyError(networkResponse));
                    } else {
                        retryAllowed = false;
                        init(context, callback);
                    }
                } catch (Exception ex) {
                    callback.onError(new VolleyError(networkResponse));
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default header map is the immutable Collections.emptyMap(), so it is
                // replaced with a HashMap before any put.
                Map<String, String> reqHeader = super.getHeaders();
                if (reqHeader == null || reqHeader.equals(java.util.Collections.emptyMap()))
                    reqHeader = new HashMap<>();
                reqHeader.put("Accept", "application/json");
                reqHeader.put("Content-Type", "application/json");
                // The token is read from currentAuth when Volley builds the headers at send time,
                // not when the request is queued.
                reqHeader.put("Authorization", currentAuth.getTokenType()
                        + " " + currentAuth.getAccessToken());
                return reqHeader;
            }

            // The body comes from reqObject, so no form parameters are supplied.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

        };

        // 30 000 ms timeout, one retry, multiplier 1: Volley adds the timeout times the multiplier
        // for each retry, so the retry waits up to 60 000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1f));
        stringRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Exceptions from sendFeedback reach the caller here, unlike in refresh.
     */
    public void submit(Context context, FeedbackCallback feedbackCallback,
                       String serviceType, String serviceCode, String score,
                       String comment, ArrayList<Integer> grid) throws JSONException {
        this.score = score;
        this.serviceType = serviceType;
        this.serviceCode = serviceCode;
        this.comment = comment;
        this.answers = grid;
        this.callback = feedbackCallback;
        this.context = context;
        sendFeedback();
    }

}
