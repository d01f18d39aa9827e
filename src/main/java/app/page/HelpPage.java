/*
 * Help page tagged with the service type PageRouter picked from the view.
 */
package app.page;

public class HelpPage extends Page {
    public HelpPage(PageType type) {
        super(type);
    }
}
