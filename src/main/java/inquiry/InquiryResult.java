/*
 * Gson target for an inquiry response: each field is filled from the capitalized JSON key in its
 * annotation, and only Result, Price and TicketCode have getters. A missing Result leaves the int
 * at 0.
 */
package inquiry;

import com.google.gson.annotations.SerializedName;

public class InquiryResult {
    @SerializedName("Result")
    private int result;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("DateMove")
    private String dateMove;

    @SerializedName("TimeMove")
    private String timeMove;

    @SerializedName("OriginName")
    private String originName;

    @SerializedName("DestName")
    private String destName;

    @SerializedName("Price")
    private String price;

    @SerializedName("TicketCode")
    private String ticketCode;

    public String getPrice() {
        return price;
    }

    public int getResult() {
        return result;
    }

    public String getTicketCode() {
        return ticketCode;
    }
}
