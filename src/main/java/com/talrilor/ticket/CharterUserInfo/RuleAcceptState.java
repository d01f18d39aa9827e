/*
 * Whether the user has accepted the charter rules; the activity toggles between the two values.
 */
package com.talrilor.ticket.CharterUserInfo;

public enum RuleAcceptState {
    Yes,
    No,
}
