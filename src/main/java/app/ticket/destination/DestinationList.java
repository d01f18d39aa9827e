/*
 * Gives Gson a concrete type for a JSON array of destination strings.
 */
package app.ticket.destination;

import java.util.ArrayList;

public class DestinationList extends ArrayList<String> {

}
