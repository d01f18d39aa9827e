/*
 * Concrete list of origin strings, giving Gson a real type to fill from a JSON array.
 */
package app.ticket.origin2;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class OriginList extends ArrayList<String> {
}
