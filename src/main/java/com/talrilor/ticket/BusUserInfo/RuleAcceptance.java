/*
 * Rule acceptance state; continuing past the form requires Yes.
 */
package com.talrilor.ticket.BusUserInfo;

public enum RuleAcceptance {
    Yes,
    No
}
