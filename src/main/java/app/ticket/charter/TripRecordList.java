/*
 * Named list type that gives Gson a concrete target for a JSON array of trip records.
 */
package app.ticket.charter;

import java.util.ArrayList;

public class TripRecordList extends ArrayList<TripRecord> {
}
