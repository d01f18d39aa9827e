/*
 * Lists six service kinds; their declared order fixes each value's ordinal().
 */
package com.talrilor.ticket.Rules;

public enum ServiceType {
    Bus,
    Charter,
    InWay,
    Packet,
    Taxi,
    Air
}
