/*
 * Page for the about route, keeping Page's default Bus type.
 */
package app.page;

public class AboutPage extends Page {
    public AboutPage() {
        super();
    }
}
