package com.talrilor.ticket.Home.Charter.CharterChooseDate;

/**
 * Which date of a charter trip the date picker is choosing.
 */
public enum TripDirection {
    /**
     * This value is carried unchanged through the picker and returned in its result.
     */
    Went,
    Back
}
