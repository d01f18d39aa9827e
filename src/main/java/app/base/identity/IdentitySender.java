/*
 * Sends one passenger and trip identity record to the server as a JSON POST. The target URL comes
 * from NativeKeys. prepareIdentity stores every field, resets the one-time retry flag and calls
 * send, and refresh calls send again with the stored fields. send builds nothing while the shared
 * currentAuth has no token type; it hands the context to init instead. The server's reply is
 * ignored. A failed request may trigger init once per preparation.
 */
package app.base.identity;

import android.content.Context;

import app.base.BaseService;

import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.AuthFailureError;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.keys.NativeKeys;

/**
 * The fields hold the last prepared record, so a later send or refresh reuses them until
 * prepareIdentity overwrites them.
 */
public class IdentitySender extends BaseService{
    private Context requestContext;
    /**
     * True after each prepareIdentity and cleared by the first error that leads to init, so each
     * preparation gets at most one re-initialisation.
     */
    private boolean retryAllowed=true;
    /**
     * String.valueOf in getBody turns any null here into the text "null" rather than omitting the
     * key.
     */
    private String idAppIdentify,level, mobile,nationalOrPassportCode,companyName,originName,
    destName,dateMove,timeMove,ticketCode,talrilorOrderCode,ownershipType,originCode,destCode,
    fullName,discountCode,email;
    private boolean gender;
    private int chairCount;
    /**
     * Requires prepareIdentity to have set requestContext first, because the URL, the IdentityID
     * header and init all read it.
     */
    private void send(){
        // With no token type yet, init runs with a null listener and no request is queued on this
        // call.
        if(currentAuth.getTokenType().isEmpty()) {
            init(requestContext,null);
            return;
        }
        StringRequest r = new StringRequest(
                Request.Method.POST,
                new NativeKeys().loadNativeKey40(requestContext),
                new Response.Listener<String>() {
                    // The response body is discarded; success has no callback here.
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Errors that carry an HTTP status below 400, and any error after the retry
                    // was used, are dropped silently. A null error, one with no network response,
                    // or a status of 400 or more gets one init. For example, a first 401 clears
                    // retryAllowed and calls init, and a second 401 just returns.
                    if (!retryAllowed || (error != null && error.networkResponse != null &&
                            error.networkResponse.statusCode < 400))
                        return;
                    else {
                        retryAllowed = false;
                        init(requestContext,null);
                    }
                } catch (Exception ex) {
                }
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built when Volley asks for it, so it reads the field values current
                // at that moment.
                try {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("IDAppIdentify", String.valueOf(idAppIdentify));
                    jsonObject.put("Level", String.valueOf(level));
                    jsonObject.put("Mobile", String.valueOf(mobile));
                    jsonObject.put("NationalOrPassportCode", String.valueOf(nationalOrPassportCode));
                    // Gender and ChairCount go out as a JSON boolean and number; every other key
                    // is sent as a string.
                    jsonObject.put("Gender", gender);
                    jsonObject.put("ChairCount", chairCount);
                    jsonObject.put("CompanyName", String.valueOf(companyName));
                    jsonObject.put("OriginName", String.valueOf(originName));
                    jsonObject.put("DestName", String.valueOf(destName));
                    jsonObject.put("FullName", String.valueOf(fullName));
                    jsonObject.put("DiscountCode", String.valueOf(discountCode));
                    jsonObject.put("Email", String.valueOf(email));
                    jsonObject.put("DateMove", String.valueOf(dateMove));
                    jsonObject.put("TimeMove", String.valueOf(timeMove));
                    jsonObject.put("TicketCode", String.valueOf(ticketCode));
                    jsonObject.put("TalrilorOrderCode", String.valueOf(talrilorOrderCode));
                    jsonObject.put("OwnershipType", String.valueOf(ownershipType));
                    jsonObject.put("OriginCode", String.valueOf(originCode));
                    jsonObject.put("DestCode", String.valueOf(destCode));
                    return jsonObject.toString().getBytes();
                } catch (Exception ex) {

                }
                // Falls back to Volley's default body only if building the JSON throws; getParams
                // returns an empty map, so that default carries no data.
                return super.getBody();
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's default headers are an immutable empty map, so it is swapped for a
                // HashMap before any put.
                Map<String, String> params = super.getHeaders();
                if (params == null || params.equals(Collections.emptyMap()))
                    params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("IdentityID", getIdentityId(requestContext));
                // The token type and access token are joined by one space, so type "T" and token
                // "X" give "T X".
                params.put("Authorization", currentAuth.getTokenType() + " " + currentAuth.getAccessToken());
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // 30-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // up to 30 seconds.
        r.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        // Disable caching
        r.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(r);
    }
    @Override
    public void refresh() {
        // Exceptions from send are swallowed, so a refresh made before prepareIdentity fails
        // silently.
        try{
            send();
        }catch (Exception ex){

        }
    }
    /**
     * Overwrites every stored field and resets retryAllowed before sending, so each call is a
     * fresh submission with its own single retry.
     */
    public void prepareIdentity(Context context,String IDAppIdentify, String Level,
                                String Mobile ,String NationalOrPassportCode,boolean Gender,
                                int ChairCount,String CompanyName,String OriginName,String DestName,
                                String DateMove,String TimeMove ,String TicketCode,String TalrilorOrderCode,
                                String OwnershipType ,String OriginCode,String DestCode,String fullName,
                                String discountCode,String email){
        this.retryAllowed=true;
        this.requestContext=context;
        this.idAppIdentify=IDAppIdentify;
        this.level=Level;
        this.mobile=Mobile;
        this.nationalOrPassportCode=NationalOrPassportCode;
        this.gender=Gender;
        this.chairCount=ChairCount;
        this.companyName=CompanyName;
        this.originName=OriginName;
        this.destName=DestName;
        this.dateMove=DateMove;
        this.timeMove=TimeMove;
        this.ticketCode=TicketCode;
        this.talrilorOrderCode=TalrilorOrderCode;
        this.ownershipType=OwnershipType;
        this.originCode=OriginCode;
        this.destCode=DestCode;
        this.fullName=fullName;
        this.discountCode=discountCode;
        this.email=email;
        send();
    }
}
