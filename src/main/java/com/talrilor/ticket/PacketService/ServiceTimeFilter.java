/*
 * Enumerates the time-of-day filter choices: all services, before noon, after noon.
 */
package com.talrilor.ticket.PacketService;

public enum ServiceTimeFilter {
    All("all"),
    BeforeNoon("beforenoon"),
    AfterNoon("afternoon");


    ServiceTimeFilter(String s) {

    }
}
