/*
 * Page for the PreFactor route with a service type, bwCode and statusCode; PageRouter builds it
 * only for the inway view and passes null for an absent field.
 */
package app.page;

public class PreFactorPage extends Page {
    private String bwCode = "";
    private String statusCode = "";

    public PreFactorPage(PageType type, String bwCode, String statusCode) {
        super(type);
        this.bwCode = bwCode;
        this.statusCode = statusCode;
    }

    public String getBwCode() {
        return bwCode;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
