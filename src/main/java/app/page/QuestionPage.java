/*
 * Question page tagged with the service type PageRouter picked from the view.
 */
package app.page;

public class QuestionPage extends Page {
    public QuestionPage(PageType type) {
        super(type);
    }
}
