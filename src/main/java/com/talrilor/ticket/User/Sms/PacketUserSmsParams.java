/*
 * Serializable holder for one SMS request: the target number, the message text, a remaining-time
 * string and a sent flag that starts false and changes only through setSent.
 */
package com.talrilor.ticket.User.Sms;

import java.io.Serializable;

public class PacketUserSmsParams implements Serializable {

    private String number;
    private String message;
    private String remainingTime;
    private boolean sent = false;

    public PacketUserSmsParams(String remainingTime, String number, String message) {
        this.remainingTime = remainingTime;
        this.number = number;
        this.message = message;
    }

    public String getNumber() {
        return number;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getMessage() {
        return message;
    }

    // Falls back to a five minute countdown when no usable time was given
    public String getRemainingTime() {
        // Null, empty or any value containing an uppercase R all give "05:00", so "R12" returns
        // "05:00" while "03:10" is returned as is.
        if (remainingTime == null || remainingTime.isEmpty() || remainingTime.contains("R")) {
            return "05:00";
        }
        return remainingTime;
    }

    public boolean isSent() {
        return sent;
    }

    @Override
    public String toString() {
        // Prints the raw field, so the fallback above never shows here.
        return "PacketUserSmsParams [RemainingTime=" + remainingTime + "  ]";
    }
}
