/*
 * Concrete list type that Gson fills from the JSON array of orders.
 */
package app.ticket.order;

import java.util.ArrayList;

public class OrderList extends ArrayList<Order> {

}
