/*
 * Fetches the last Order record for a user id and BLCode and passes it to a UserInfoCallback.
 * requestUserInfo stores the two values and calls sendRequest, which posts them as JSON and queues
 * the request. refresh re-sends the stored values. An empty stored token type calls init instead
 * of sending, and a first failed reply with no response or a status of 400 or above also calls
 * init, after which failures go to onError.
 */
package app.userinfo;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;
import app.ticket.order.Order;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.AuthFailureError;
import b.a.a.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests to get last user info for an order.
 *
 */
public class UserInfoRequest extends BaseService {

	public UserInfoCallback callback;
	private String userId;
	private String blCode;

	/**
	 * requestUserInfo resets it to true; the error listener clears it when it falls back to init,
	 * and refresh leaves it unchanged.
	 */
	private boolean firstAttempt = true;

	private Context context;

	public interface UserInfoCallback extends ErrorCallback {
		void onResult(Order order);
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
	 * Requests for user Order information.
	 * 
	 * @param c
	 * @param callback
	 * @param userId
	 * @param blCode
	 */
	public void requestUserInfo(Context c, UserInfoCallback callback,
								String userId, String blCode) {
		firstAttempt = true;
		this.callback = callback;
		this.userId = userId;
		this.blCode = blCode;
		this.context = c;
		sendRequest();
	}

	public void sendRequest() {
		if (currentAuth.getTokenType().isEmpty()) {
			init(context, callback);
		} else {

			Request<String> request = new StringRequest(Request.Method.POST,
					new NativeKeys().loadNativeKey17(context),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject res = new JSONObject(response);
								// "0" in ErrorCode, ignoring case, means success; other codes pass
								// Description and ErrorCode to onError, and a parse failure or
								// missing key reports the exception text.
								if (res.getString("ErrorCode").equalsIgnoreCase(
										"0")) {// success
									Gson gson = new Gson();
									Type userInfoType = new TypeToken<Order>() {
									}.getType();
									// getString returns the Response value as JSON text, which
									// Gson maps onto Order.
									Order order = gson.fromJson(res
											.getString("Response"), userInfoType);

									callback.onResult(order);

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
						// Because && binds before ||, this reports a reply with a status below
						// 400, or any failure once the fallback has been used; a first 401 or
						// timeout goes to init.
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

			}

			) {

				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						JSONObject object = new JSONObject();
						// String.valueOf sends a null id as the text "null"; a JSONException falls
						// back to Volley's default body, which is null since getParams is empty.
						object.put("UserID", String.valueOf(userId));
						object.put("BLCode", String.valueOf(blCode));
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

					// Replaces Volley's immutable empty header map with a HashMap so the puts
					// below succeed.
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

			// Times out after 30000 ms and retries once in Volley before the error listener runs;
			// responses are not cached.
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
			request.setShouldCache(false);

			// Request is enqueued in global request queue.
			AppController.getInstance().addToRequestQueue(request);
		}

	}

}
