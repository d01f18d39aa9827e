/*
 * Kinds of inquiry; the fragments branch on Parcel, ResendParcel and Bus.
 */
package com.talrilor.ticket.Inquiry;

public enum InquiryType {
    Bus,
    Charter,
    Tender,
    InWay,
    Parcel,
    ResendParcel,
    Taxi,
    Air
}
