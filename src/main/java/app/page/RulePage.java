/*
 * Rules page tagged with the service type PageRouter picked from the view.
 */
package app.page;

public class RulePage extends Page {
    public RulePage(PageType type) {
        super(type);
    }
}
