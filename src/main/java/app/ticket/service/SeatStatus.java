/*
 * Seat states returned by Seat.getStatus, with Hallway as the fallback for unrecognized codes.
 */
package app.ticket.service;

public enum SeatStatus {
    Male,Fmale,Free,Me,Hallway;
}
