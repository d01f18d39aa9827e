/*
 * Page for the contact route, keeping Page's default Bus type.
 */
package app.page;

public class ContactPage extends Page {
    public ContactPage() {
        super();
    }
}
