/*
 * Declares an empty callback type that the activity implements and passes to the adapter.
 */
package com.talrilor.ticket.Inquiry.Packet.OrderStatus;

public interface OrderStatusListener {
}
