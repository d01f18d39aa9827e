/*
 * Concrete list type that Gson fills from a ticket's Stations array.
 */
package app.bus.ticket;

import java.util.ArrayList;

public class StationList extends ArrayList<Station> {
}
