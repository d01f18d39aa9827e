/*
 * Values UnauthorizedActivity checks to choose a pager page. Packet selects page 0.
 */
package com.talrilor.ticket.Unauthorized;

public enum UnauthorizedType {
    Packet,
}
