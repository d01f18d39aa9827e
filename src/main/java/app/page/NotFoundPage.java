/*
 * Fallback page that PageRouter returns for any route it cannot match or parse.
 */
package app.page;

public class NotFoundPage extends Page {
    public NotFoundPage() {
        super();
    }
}
