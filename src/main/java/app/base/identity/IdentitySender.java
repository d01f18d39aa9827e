package app.base.identity;

import android.content.Context;

import app.base.BaseService;

import b.a.a.e;
import b.a.a.o;
import b.a.a.t;
import b.a.a.v.m;

import com.talrilor.ticket.packages.contorller.AppController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.keys.NativeKeys;

public class IdentitySender extends BaseService{
    private Context context8;
    private boolean pending=true;
    private String idAppIdentify,level, mobile,nationalOrPassportCode,companyName,originName,
    destName,dateMove,timeMove,ticketCode,talrilorOrderCode,ownershipType,originCode,destCode,
    fullName,discountCode,email;
    private boolean gender;
    private int chairCount;
    private void send(){
        if(currentAuth.getType().isEmpty()) {
            init(context8,null);
            return;
        }
        m r = new m(
                1,
                new NativeKeys().loadNativeKey40(context8),
                new o.b_2<String>() {
                    @Override
                    public void a(String response) {

                    }
                }, new o.a_2() {
            @Override
            public void a(t error) {
                try {
                    if (error != null && error.b != null &&
                            (error.b.a < 400 || !pending))
                        return;
                    else {
                        pending = false;
                        init(context8,null);
                    }
                } catch (Exception ex) {
                }
            }
        }) {
            @Override
            public byte[] a() {
                try {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("IDAppIdentify", String.valueOf(idAppIdentify));
                    jsonObject.put("Level", String.valueOf(level));
                    jsonObject.put("Mobile", String.valueOf(mobile));
                    jsonObject.put("NationalOrPassportCode", String.valueOf(nationalOrPassportCode));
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
                return super.a();
            }
            @Override
            public String b() {
                return "application/json";
            }
            @Override
            public Map<String, String> e() {
                Map<String, String> params = super.e();
                if (params == null || params.equals(Collections.emptyMap()))
                    params = new HashMap<>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json");
                params.put("IdentityID", getIdentityId(context8));
                params.put("Authorization", currentAuth.getType() + " " + currentAuth.getToken());
                return params;
            }
            @Override
            protected Map<String, String> g() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        r.a(new e(30000, 1, 1.0F));
        // Disable caching
        r.a(false);
        AppController.getInstance().addToRequestQueue(r);
    }
    @Override
    public void refresh() {
        try{
            send();
        }catch (Exception ex){

        }
    }
    public void prepareIdentity(Context context,String IDAppIdentify, String Level,
                                String Mobile ,String NationalOrPassportCode,boolean Gender,
                                int ChairCount,String CompanyName,String OriginName,String DestName,
                                String DateMove,String TimeMove ,String TicketCode,String TalrilorOrderCode,
                                String OwnershipType ,String OriginCode,String DestCode,String fullName,
                                String discountCode,String email){
        this.pending=true;
        this.context8=context;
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
