/*
 * Page for the notify route, keeping Page's default Bus type.
 */
package app.page;

public class NotifyPage extends Page {
    public NotifyPage(String id) {
        super();
    }
}
