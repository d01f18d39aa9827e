/*
 * Serializable carrier between screens for an SMS verification: the expected code, a countdown
 * string that the verification screen parses as minutes:seconds, and a resend flag.
 */
package com.talrilor.ticket.Sms.SmsVerification;

import java.io.Serializable;

public class CharterSmsParams implements Serializable {

    private boolean resendRequested;
    private String countdown, code;

    public CharterSmsParams(String code, String countdown)
    {
        // Starts false; the verification screen sets it only when asking for a new code.
        resendRequested = false;
        this.code = code;
        this.countdown = countdown;
    }

    public String getCode()
    {
        return code;
    }


    public void setResendRequested(boolean resendRequested) {
        this.resendRequested = resendRequested;
    }

    public String getCountdown() { return countdown;  }

    public boolean isResendRequested(){
        return resendRequested;
    }

    @Override
    public String toString() {
        return "CharterSmsParams [" + "code=" + code + "  ]";
    }
}
