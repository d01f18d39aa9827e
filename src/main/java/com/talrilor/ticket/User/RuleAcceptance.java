/*
 * Two-state flag recording whether the user has accepted the rules before registering.
 */
package com.talrilor.ticket.User;

public enum RuleAcceptance {
    Yes, No
}
