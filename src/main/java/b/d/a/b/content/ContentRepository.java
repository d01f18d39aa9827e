/*
 * Loads the list of content items for one content-type key and hands it to a ContentListener,
 * first from a version cache and otherwise through a Volley POST. load must run first, because it
 * sets the context, listener, type and cache that fetchContent reads. On a network reply, the
 * first array element's ItemList is parsed, delivered, then cached under that element's Type and
 * Version. With no token type, or after a network error while retryAllowed is still set, control
 * passes to init from BaseService instead. refresh re-runs fetchContent.
 */
package b.d.a.b.content;

import android.content.Context;

import app.cache.version.VersionCache;
import app.keys.NativeKeys;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import b.a.a.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.base.BaseService;
import app.base.ErrorCallback;

import com.talrilor.ticket.packages.contorller.AppController;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentRepository extends BaseService {


    public static String helpParcel = "help-parcel";

    /**
     * Key strings callers pass to load; the chosen one becomes ContentType in the request body and
     * the cache lookup key.
     */
    public String
            faqParcel = "faq-parcel",
            faqAir = "faq-air",
            faqTaxi = "faq-taxi",
            faqBusTicket = "faq-busticket",
            faqCharter = "faq-charter",
            faqBwAfterMove = "faq-bwaftermove",
            helpTaxi = "help-taxi",
            helpAir = "help-air",
            helpCharter = "help-charter",
            helpBwAfterMove = "help-bwaftermove",
            termsParcel = "terms-parcel",
            termsAir = "terms-air",
            termsTaxi = "terms-taxi",
            termsBusTicket = "terms-busticket",
            termsCharter = "terms-charter",
            termsBwAfterMove = "terms-bwaftermove",
            unauthorizedParcel = "unauthorized-parcel",
            packagingParcel = "packaging-parcel",
            aboutBusTicket = "about-busticket",
            notificationWelcome = "notification-welcome",


        shareApp = "share-app" ,
            termsBetweenWay = "terms-betweenway",
            termsBwMain = "terms-bwmain";

    private Context context;
    public ContentListener listener;

    private VersionCache contentCache;
    /**
     * Set to true by each load and cleared just before the single init after a network error, so a
     * second failure is reported.
     */
    private boolean retryAllowed = true;


    /**
     * appType and deviceType are fixed values sent in every request body.
     */
    private String appType = "passenger", deviceType = "android", contentType = "";

    /**
     * Hook from BaseService that re-runs fetchContent; any exception it throws is dropped, so no
     * caller sees it.
     */
    @Override
    public void refresh() {
        try {
            fetchContent();

         } catch (Exception ignored) {
        }
    }

    public void load(Context context, ContentListener listener, String contentType) {

        this.listener = listener;
        retryAllowed = true;
        this.context = context;

        this.contentType = contentType;

        // A new cache bound to the given context is made on every load.
        contentCache = new VersionCache(context);

        fetchContent();

    }

    public void fetchContent() {

        // If parsing the cached data or the listener itself throws, the catch swallows it and the
        // code falls through to the network request.
        if (contentCache.hasMatchingVersions(contentType)) {
            try {

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the ContentItemList type so Gson knows
                // what to build.
                Type type = new TypeToken<ContentItemList>() {}.getType();
                ContentItemList itemList = gson.fromJson(contentCache.getVersionData(contentType), type);
                listener.onContentLoaded(itemList);

                return;

            } catch (Exception ignored) {
            }
        }

        // An empty token type means no auth yet, so no request is built and init gets the same
        // listener.
        if (currentAuth.getTokenType().isEmpty()) {
            init(context, listener);
            return;
        }

        NativeKeys keys = new NativeKeys();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                keys.loadContentUrl(context),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // A literal "[]" reply gives an empty list without parsing, and
                            // nothing is cached.
                            if (response.equalsIgnoreCase("[]"))
                                listener.onContentLoaded(new ContentItemList());

                            else {


                                JSONArray res = new JSONArray(response);


                                // Only the first element of the reply array is read; its ItemList
                                // holds the item array as JSON text for Gson.
                                JSONObject resObject = res.getJSONObject(0);

                                Gson gson = new Gson();
                                Type type = new TypeToken<ContentItemList>() {
                                }.getType();

                                String itemList_string = resObject.getString("ItemList");
                                ContentItemList itemList = gson.fromJson(itemList_string, type);

                                listener.onContentLoaded(itemList);

                                // Caching runs after delivery. If Type or Version is missing,
                                // getString throws and the catch also calls onError, so the
                                // listener can get both calls.
                                contentCache.insertVersion(resObject.getString("Type"), itemList_string, resObject.getString("Version"));

                            }

                        } catch (Exception ex) {
                            // Any parse or cache failure reaches the listener as the project's
                            // VolleyError carrying the exception text.
                            listener.onError(new VolleyError(ex.toString()));
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override

                    public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                        try {


                            // Statuses below 400 are reported directly. Once the recovery attempt
                            // is used, any error is reported. An error with no network response,
                            // such as a timeout, goes to init while retryAllowed is set.
                            if (!retryAllowed || (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode < 400))
                                listener.onError(new VolleyError(volleyError));

                            else {
                                // Cleared before init so that a later failure takes the reporting
                                // branch; only load sets it back.
                                retryAllowed = false;
                                init(context, listener);
                            }

                        } catch (Exception ex) {
                            // If the listener or init throws, the original Volley error is still
                            // reported.
                            listener.onError(new VolleyError(volleyError));
                        }

                    }

                }

        ) {

            @Override
            public byte[] getBody() throws AuthFailureError {

                try {
                    // The JSON text is built by concatenation and then parsed; if parsing fails,
                    // the base body built from the empty getParams map is sent instead.
                    JSONObject entity = new JSONObject("{\"IdentityID\":\"" + getIdentityId(context) + "\",\"AppType\":\"" + appType + "\",\"DeviceType\":\"" + deviceType + "\",\"ContentType\":\"" + contentType + "\" }");
                    return entity.toString().getBytes();

                } catch (Exception ex) {
                    return super.getBody();
                }

            }



            @Override
            public String getBodyContentType() {
                return "application/json";
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base headers can be an immutable empty map, so it is swapped for a
                // HashMap before any put.
                Map<String, String> headers = super.getHeaders();
                if (headers == null || headers.equals(Collections.emptyMap()))
                    headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json");
                headers.put("IdentityID", getIdentityId(context));
                // Built as token type, a space, then access token, read from the shared static
                // auth when Volley sends the request.
                headers.put("Authorization", BaseService.currentAuth.getTokenType() + " " + BaseService.currentAuth.getAccessToken());
                return headers;
            }


            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        // 30-second timeout, one retry and backoff multiplier 1, so Volley tries twice, the second
        // time with a 60-second timeout, before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1));

        // Replies skip Volley's HTTP cache, so the version cache is the only stored copy.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * onContentLoaded carries a result; failures arrive through onError from ErrorCallback.
     */
    public interface ContentListener extends ErrorCallback {

        void onContentLoaded(ContentItemList itemList);

    }

}
