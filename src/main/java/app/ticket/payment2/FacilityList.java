/*
 * Concrete list type that Gson fills from a payment's FacilityList JSON array.
 */
package app.ticket.payment2;

import java.util.ArrayList;

public class FacilityList extends ArrayList<Facility> {
}
