/*
 * Unauthorized page tagged with a type; PageRouter creates it only as Packet.
 */
package app.page;

public class UnauthorizedPage extends Page {
    public UnauthorizedPage(PageType type) {
        super(type);
    }
}
