/*
 * Fetches a questionnaire, with its question list and total score, for a service type and code,
 * and hands it to an AuthCallback. requestAuth stores the fields and calls sendRequest, which
 * builds the JSON body and target from a native key string and queues a JsonObjectRequest. refresh
 * repeats this with the stored fields. sendRequest does not check the stored token type before
 * sending. A first failure with no response or a status of 400 or above calls init; later failures
 * go to onError.
 */
package app.questionnaire;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests for authorization information, questionnaire last score and list of
 * questions for rating.
 *
 */
public class AuthRequest extends BaseService {

	public interface AuthCallback extends ErrorCallback {
		void onResult(Questionnaire questionnaire);
	}

	private AuthCallback callback;
	private String serviceType;
	private String serviceCode;

	private Context context;

	/**
	 * Starts true and is only ever set to false, on the init fallback; requestAuth does not reset
	 * it, so after one fallback later failures on this instance go to onError.
	 */
	private boolean firstAttempt = true;

	/**
	 * Sends authorization request for questionnaire.
	 *
	 * @param c
	 * @param authCallback
	 * @param serviceType
	 * @param serviceCode
	 * @throws JSONException
	 */
	public void requestAuth(Context c, AuthCallback authCallback,
			String serviceType, String serviceCode) throws JSONException {

		this.serviceType = serviceType;
		this.serviceCode = serviceCode;
		this.callback = authCallback;
		this.context = c;
		sendRequest();
	}

	@Override
	public void refresh() {
		try {
			sendRequest();
		} catch (Exception ignored) {
		}
	}

	private void sendRequest() throws JSONException {
		// The key string is split on "--": element 0 is the POST target and elements 1 and 2 fill
		// Username and Password, so fewer than three parts throws ArrayIndexOutOfBoundsException
		// out of sendRequest.
		String[] collectedKeys = new NativeKeys().loadNativeKey51(context)
				.split("--");
		// set account :
		JSONObject urlObject = new JSONObject();
		urlObject.put("Username", collectedKeys[1]);
		urlObject.put("Password", collectedKeys[2]);
		urlObject.put("ServiceCode", String.valueOf(serviceCode));
		urlObject.put("ServiceType", String.valueOf(serviceType));

		// The urlObject passed here is what JsonObjectRequest sends as the body, so no getBody
		// override is needed.
		Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
				collectedKeys[0], urlObject,

				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();
							Type questionnaireType = new TypeToken<Questionnaire>() {
							}.getType();

							// Response is read as text and parsed by Gson into a Questionnaire
							// before ErrorCode is checked.
							Questionnaire mQuestionnaire = gson
									.fromJson(response
											.getString("Response"), questionnaireType);

							if (!response.getString("ErrorCode")
									.equalsIgnoreCase("0")) {

								callback.onError(new VolleyError(response
										.getString("Description"), response
										.getString("ErrorCode")));

							} else {

								callback.onResult(mQuestionnaire);
							}

						} catch (Exception e) {

							callback.onError(new VolleyError(e.toString()));

						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(
							com.android.volley.VolleyError error) {
						try {
							// Reports directly when the fallback was used or a reply with a status
							// below 400 came back; a 401 or a timeout on the first try calls init
							// instead.
							if (!firstAttempt || (error != null && error.networkResponse != null
									&& error.networkResponse.statusCode < 400)) {
								callback.onError(new VolleyError(error));
							} else {
								firstAttempt = false;
								init(context, callback);
							}
						} catch (Exception e) {
							callback.onError(new VolleyError(error));
						}

					}

				}) {

			@Override
			public String getBodyContentType() {
				return "application/json";
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = super.getHeaders();

				if (headers == null || headers.equals(Collections.emptyMap())) {
					headers = new HashMap<>();
				}

				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json");
				headers.put("Authorization",
						currentAuth.getTokenType() + " "
								+ currentAuth.getAccessToken());

				return headers;
			}

			@Override
			protected Map<String, String> getParams() {

				return new HashMap<>();
			}
		};

		// 30000 ms timeout with one Volley retry; the reply is never taken from Volley's cache.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
		jsonRequest.setShouldCache(false);

		AppController.getInstance().addToRequestQueue(jsonRequest);
	}

}
