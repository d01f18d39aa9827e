package app.parcel;

import android.content.Context;

import app.base.BaseService;
import app.base.ErrorCallback;
import app.keys.NativeKeys;

import b.a.a.e;
import b.a.a.m;
import b.a.a.o;
import b.a.a.t;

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

	/**
	 * Public and replaced by each requestParcelCheck call.
	 */
	public ParcelCallback callback;

	/**
	 * Allows one re-authentication attempt per requestParcelCheck call.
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
		// Exceptions from rebuilding or enqueuing are swallowed during refresh.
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

		// Resets the retry allowance for this new check.
		firstAttempt = true;

		this.callback = callback;
		this.userId = userId;
		this.parcelMainId = parcelMainId;
		this.context = c;
		sendRequest();
	}

	public void sendRequest() {
		// Without a token type, authentication runs first through init.
		if (currentAuth.getTokenType().isEmpty()) {
			init(context, callback);
		} else {

			m<String> request = new b.a.a.v.m(1,
					new NativeKeys().loadNativeKey30(context),
					new o.b_2<String>() {

						@Override
						public void a(String response) {
							try {
								JSONObject res = new JSONObject(response);
								if (res.getString("ErrorCode").equalsIgnoreCase(
										"0")) {// success

									// Only the text "true", in any case, gives true. Any other
									// Response value gives false.
									callback.onResult(res.getString("Response")
											.equalsIgnoreCase("true"));

								} else {
									callback.onError(
											new t(res.getString("Description"),
													res.getString("ErrorCode")));
								}

							} catch (Exception e) {
								callback.onError(new t(e
										.toString()));
							}

						}

					}, new o.a_2() {

				@Override
				public void a(
						t error) {
					try {
						if (error != null && error.b != null
								&& error.b.a < 400
								|| !firstAttempt) {
							callback.onError(error);
						} else {
							firstAttempt = false;
							init(context, callback);
						}
					} catch (Exception e) {
						// If handling throws, the original error is still delivered.
						callback.onError(error);
					}
				}

			}) {

				@Override
				public byte[] a() {
					try {
						JSONObject object = new JSONObject();
						// A null userId or parcelMainId is sent as the text "null".
						object.put("UserID", String.valueOf(userId));
						object.put("ParcelMainID", String.valueOf(parcelMainId));
						return object.toString().getBytes();
					} catch (Exception e) {
						return super.a();
					}

				}

				@Override
				public String b() {
					return "application/json";
				}

				@Override
				public Map<String, String> e() {
					// we can set headers
					Map<String, String> headers = super.e();

					// Replaces a null or empty superclass map so headers can be added.
					if (headers == null || headers.equals(Collections.emptyMap())) {
						headers = new HashMap<>();
					}

					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json");
					// Built when the request is sent, so a token refreshed by init is used.
					headers.put("Authorization",
							currentAuth.getTokenType() + " "
									+ currentAuth.getAccessToken());

					return headers;
				}

				@Override
				protected Map<String, String> g() {

					return new HashMap<>();
				}
			};

			request.a(new e(30000, 1, 1f));
			request.a(false);

			// Request is enqueued in global request queue.
			AppController.getInstance().addToRequestQueue(request);
		}

	}

}
