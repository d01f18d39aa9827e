package com.talrilor.ticket.Sms.SmsVerification;

import java.io.Serializable;

public class CharterSmsParams implements Serializable {

    private boolean verified;
    private String countdown, code;

    public CharterSmsParams(String code, String countdown)
    {
        verified = false;
        this.code = code;
        this.countdown = countdown;
    }

    public String getCode()
    {
        return code;
    }


    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getCountdown() { return countdown;  }

    public boolean isVerified(){
        return verified;
    }

    @Override
    public String toString() {
        return "CharterSmsParams [" + "code=" + code + "  ]";
    }
}
