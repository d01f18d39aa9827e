/*
 * Concrete seat list type that Gson fills from the SeatList JSON array.
 */
package app.ticket.service;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class SeatList extends ArrayList<Seat> {
}
