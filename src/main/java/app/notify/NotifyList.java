/*
 * Names an ArrayList of Notification as the result type of NotifyDao queries.
 */
package app.notify;

import java.util.ArrayList;

public class NotifyList extends ArrayList<Notification> {}
