/*
 * Rule acceptance state; gotonextStep blocks while it is No.
 */
package com.talrilor.ticket.PocketVehicleType;

public enum RuleAcceptance {
    Yes, No
}
