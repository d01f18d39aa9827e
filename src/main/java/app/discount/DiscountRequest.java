/*
 * Sends a discount-code request and reports the discount amount and final price through a
 * DiscountCallback. requestDiscount stores the trip, price and code fields on the instance and
 * calls sendRequest, which posts them as JSON and queues the request. refresh sends the same
 * stored fields again. When the stored auth has an empty token type, init is called instead of
 * sending, and a first failed reply with no response or a status of 400 or above also calls init
 * once.
 */
package app.discount;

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
 * Requests discount.
 *
 */
public class DiscountRequest extends BaseService {

	private String ownershipType = "android";
	public String ticketType = "busticket";
	private String serviceType;
	private String discountCode;
	private String mobile;
	private String companyName;
	private String originCode;
	private String destCode;
	private String price;
	private String originalPrice;
	private String chairCount;
	private String provider;

	private DiscountCallback callback;
	/**
	 * Controls the single fallback to init after a failed reply; requestDiscount sets it back to
	 * true, while refresh leaves it unchanged.
	 */
	private boolean firstAttempt = true;

	private Context context;

	public interface DiscountCallback extends ErrorCallback {
		/**
		 * Callback according to discount request result
		 *
		 * @param discountAmount
		 *            discount amount result
		 * @param finalPrice
		 *            final price after discount
		 */
		void onDiscount(String discountAmount, String finalPrice);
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
	 * Sends discount request service.
	 *
	 * @param c
	 * @param discountCallback
	 * @param serviceType
	 * @param discountCode
	 * @param mobile
	 * @param companyName
	 * @param originCode
	 * @param destCode
	 * @param price
	 * @param originalPrice
	 * @param chairCount
	 * @param provider
	 */
	public void requestDiscount(Context c, DiscountCallback discountCallback,
								String serviceType, String discountCode, String mobile,
								String companyName, String originCode, String destCode,
								String price, String originalPrice, String chairCount,
								String provider) {
		this.context = c;
		this.callback = discountCallback;
		firstAttempt = true;
		this.serviceType = serviceType;
		this.discountCode = discountCode;
		this.mobile = mobile;
		this.companyName = companyName;
		this.originCode = originCode;
		this.destCode = destCode;
		this.price = price;
		this.originalPrice = originalPrice;
		this.chairCount = chairCount;
		this.provider = provider;
		sendRequest();
	}

	public void sendRequest() {
		// With no token type stored, nothing is sent here and init gets the context and callback
		// instead.
		if (currentAuth.getTokenType().isEmpty()) {
			init(context, callback);
		} else {

			Request<String> request = new StringRequest(Request.Method.POST,
					new NativeKeys().loadNativeKey54(context),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject res = new JSONObject(response);

								// An ErrorCode of "0", in any case, is success; any other code
								// sends its Description and ErrorCode to onError, and a malformed
								// reply or missing key lands in the catch, which reports the
								// exception text.
								if (res.getString("ErrorCode").equalsIgnoreCase(
										"0")) {// success
									callback.onDiscount(res.getJSONObject(
											"Response").getString(
											"DiscountAmount"),
											res.getJSONObject("Response")
													.getString("FinalPrice"));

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
								// Reports the error at once when the fallback was already used, or
								// when a reply came back with a status below 400. Otherwise, for
								// example a 401 on the first try or a timeout with no
								// networkResponse, it clears firstAttempt and calls init.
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
				public byte[] getBody() throws AuthFailureError {
					try {
						JSONObject object = new JSONObject();
						// String.valueOf turns a null field into the text "null", so the server
						// gets "null" rather than a JSON null or a missing key.
						object.put("OwnerShipType", String.valueOf(ownershipType));
						object.put("ServiceType", String.valueOf(serviceType));
						object.put("DiscountCode", String.valueOf(discountCode));
						object.put("Mobile", String.valueOf(mobile));
						object.put("CompanyName", String.valueOf(companyName));
						object.put("OriginCode", String.valueOf(originCode));
						object.put("DestCode", String.valueOf(destCode));
						object.put("Price", String.valueOf(price));
						object.put("OriginalPrice", String.valueOf(originalPrice));
						object.put("ChairCount", String.valueOf(chairCount));
						object.put("Provider", String.valueOf(provider));
						return object.toString().getBytes();
					} catch (Exception e) {
						// Volley's default body encodes getParams, which is empty here, so this
						// fallback yields a null body.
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

					// Volley's base headers are an empty immutable map, so it is swapped for a
					// HashMap before any put would fail.
					if (headers == null || headers.equals(Collections.emptyMap())) {
						headers = new HashMap<>();
					}

					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json");
					headers.put("IdentityID", getIdentityId(context));
					// Built from the stored auth as type, one space, token; for a type T and token
					// X the header is "T X".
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

			// Waits 30000 ms, then retries once inside Volley with the timeout grown by itself
			// times 1, so 60000 ms, before the error listener runs.
			request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
			request.setShouldCache(false);

			// Request is enqueued in global request queue.
			AppController.getInstance().addToRequestQueue(request);
		}
	}

}
