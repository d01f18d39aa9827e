/*
 * Asks whether a parcel check passes for a user id and parcel id, and reports the answer as a
 * boolean through a ParcelCallback. requestParcelCheck stores the ids and calls sendRequest, which
 * posts them as JSON. refresh re-sends the stored ids. An empty stored token type calls init
 * instead of sending, and a first failed reply with no response or a status of 400 or above calls
 * init once before failures go to onError.
 */
package app.parcel;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;
import b.a.a.VolleyError;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests a parcel check
 *
 */
public class ParcelCheckRequest extends BaseService {

	public ParcelCallback callback;

	/**
	 * Set to true by requestParcelCheck and to false after the single init fallback; refresh does
	 * not reset it.
	 */
	private boolean firstAttempt = true;
	private Context context;
	private String userId;
	private String parcelMainId;

	public interface ParcelCallback extends ErrorCallback {
		void onResult(boolean result);
	}

	/**
	 * Refreshes last request
	 */
	@Override
	public void refresh() {
		try {
			sendRequest();
		} catch (Exception ignored) {

		}
	}

	/**
	 * Sends a parcel check request for the given user and parcel.
	 * 
	 * @param c
	 * @param callback
	 * @param userId
	 * @param parcelMainId
	 */
	public void requestParcelCheck(Context c, ParcelCallback callback,
			String userId, String parcelMainId) {

		firstAttempt = true;

		this.callback = callback;
		this.userId = userId;
		this.parcelMainId = parcelMainId;
		this.context = c;
		sendRequest();
	}

	public void sendRequest() {
		if (currentAuth.getTokenType().isEmpty()) {
			init(context, callback);
		} else {

			Request<String> request = new StringRequest(Request.Method.POST,
					new NativeKeys().loadNativeKey30(context),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject res = new JSONObject(response);
								if (res.getString("ErrorCode").equalsIgnoreCase(
										"0")) {// success

									// Only a Response of "true", in any case, yields true;
									// "false", "1" or any other text yields false.
									callback.onResult(res.getString("Response")
											.equalsIgnoreCase("true"));

								} else {
									callback.onError(
											new VolleyError(res.getString("Description"),
													res.getString("ErrorCode")));
								}

							} catch (Exception e) {
								callback.onError(new VolleyError(e
										.toString()));
							}

						}

					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(
						com.android.volley.VolleyError error) {
					try {
						// && binds tighter than ||, so this reports when a reply has a status
						// below 400 or when the fallback was already used; a 500 on the first try
						// goes to init instead.
						if (error != null && error.networkResponse != null
								&& error.networkResponse.statusCode < 400
								|| !firstAttempt) {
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
				public byte[] getBody() throws AuthFailureError {
					try {
						JSONObject object = new JSONObject();
						// Null ids are sent as the text "null" because of String.valueOf.
						object.put("UserID", String.valueOf(userId));
						object.put("ParcelMainID", String.valueOf(parcelMainId));
						return object.toString().getBytes();
					} catch (Exception e) {
						return super.getBody();
					}

				}

				@Override
				public String getBodyContentType() {
					return "application/json";
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// we can set headers
					Map<String, String> headers = super.getHeaders();

					// super.getHeaders gives an immutable empty map, so a HashMap replaces it
					// before the puts.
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

			// 30000 ms timeout and one Volley retry before the error listener sees the failure.
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
			request.setShouldCache(false);

			// Request is enqueued in global request queue.
			AppController.getInstance().addToRequestQueue(request);
		}

	}

}
