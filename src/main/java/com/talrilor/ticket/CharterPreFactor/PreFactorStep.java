/*
 * Payment stages that CharterPreFactorActivity steps through: Price, then Sms, then Insert.
 */
package com.talrilor.ticket.CharterPreFactor;

public enum PreFactorStep {

    Price,Sms,Insert
}
