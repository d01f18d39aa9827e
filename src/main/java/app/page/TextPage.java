/*
 * Page carrying only a title, with Page's default Bus type.
 */
package app.page;

public class TextPage extends Page {
    private String title;

    public TextPage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
