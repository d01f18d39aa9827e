/*
 * Carries a user id and an inquiry reference number as a Serializable intent extra; the order
 * status screen reads only the reference number.
 */
package com.talrilor.ticket.Inquiry.Packet.OrderStatus;

import java.io.Serializable;

public class OrderStatusParams implements Serializable
{
    private String userId;
    private String referenceNumber;


    public OrderStatusParams(String UserID, String ReferenceNumber)
    {

        super();
        this.userId = UserID;
        this.referenceNumber = ReferenceNumber;
    }


    public String getReferenceNumber()
    {
        return referenceNumber;
    }

    @Override
    public String toString() {
        // Prints only userId, leaving the reference number out.
        return "RefundParams [" +
                "UserID=" + userId +
                "  " +
                "]";
    }

}
