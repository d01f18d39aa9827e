/*
 * Chooses which identity code field, Iranian or world, the passenger fills in.
 */
package com.talrilor.ticket.BusUserInfo;

public enum NationalityType{
    Iran,
    World
}
