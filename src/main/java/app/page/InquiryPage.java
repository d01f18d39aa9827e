/*
 * Inquiry page with a service type plus optional bwCode and statusCode, both "" unless a
 * constructor sets them. PageRouter passes null for a field the route omits, and its tender,
 * parcel, resendParcel and taxi views put their id into bwCode.
 */
package app.page;

public class InquiryPage extends Page {
    private String bwCode = "";
    private String statusCode = "";

    public InquiryPage(PageType type) {
        super(type);
    }

    public InquiryPage(PageType type, String bwCode) {
        super(type);
        this.bwCode = bwCode;
    }

    public InquiryPage(PageType type, String bwCode, String statusCode) {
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
