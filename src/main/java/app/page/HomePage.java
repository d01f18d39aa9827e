/*
 * Home page tagged with a type; PageRouter creates it only as InWay.
 */
package app.page;

public class HomePage extends Page {
    public HomePage(PageType type) {
        super(type);
    }
}
