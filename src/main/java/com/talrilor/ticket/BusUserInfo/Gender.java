/*
 * Passenger gender choices; None means the user has not picked one.
 */
package com.talrilor.ticket.BusUserInfo;

public enum Gender {
    None,
    Man,
    Woman
}
