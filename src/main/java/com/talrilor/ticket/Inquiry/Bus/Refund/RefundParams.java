/*
 * Serializable holder for the user id and bl code that RefundActivity reads from the
 * "ParamsDataIntent" extra.
 */
package com.talrilor.ticket.Inquiry.Bus.Refund;

import java.io.Serializable;

public class RefundParams implements Serializable {

    private String userId, blCode;

    public RefundParams(String userId, String blCode) {
        this.userId = userId;
        this.blCode = blCode;
    }

    public String getBlCode() {
        return blCode;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Only the user id appears in this text; the bl code is left out.
        return "RefundParams [UserID=" + userId +
                "  ]";
    }

}
