/*
 * Names an ArrayList of TaxiTicketInfo and adds no members of its own.
 */
package app.db.ticket;

import java.util.ArrayList;

public class TicketList extends ArrayList<TaxiTicketInfo> {
}
