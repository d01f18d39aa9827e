/*
 * Gson target for one entry of a transaction list: each field is filled from the JSON key named in
 * its annotation, and the getters return the values to callers. TransactionRequest uses Result to
 * spot error markers and isTaxi to split taxi entries from the rest.
 */
package transaction;

import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("Result")
    private int result;

    @SerializedName("CompanyName")
    private String companyName;

    /**
     * Key matching is case-sensitive, so this key must arrive in lower camel case, unlike the
     * others.
     */
    @SerializedName("companyTel")
    private String companyTel;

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

    @SerializedName("FullName")
    private String fullName;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("TicketCode")
    private String ticketCode;

    @SerializedName("TalrilorOrderCode")
    private String orderCode;

    @SerializedName("BaseCompany")
    private String baseCompany;

    /**
     * Booleans default to false when their key is missing, so an absent IsTaxi counts as a
     * non-taxi entry.
     */
    @SerializedName("IsCanceled")
    private boolean canceled;

    @SerializedName("IsTaxi")
    private boolean taxi;

    @SerializedName("NumberChairs")
    private String numberChairs;

    @SerializedName("CarType")
    private String carType;

    public String getBaseCompany() {
        return baseCompany;
    }

    /**
     * carType and numberChairs are the only getters that turn null into an empty string; the other
     * String getters can return null.
     */
    public String getCarType() {
        return carType == null ? "" : carType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public String getDateMove() {
        return dateMove;
    }

    public String getDestName() {
        return destName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNumberChairs() {
        return numberChairs == null ? "" : numberChairs;
    }

    public String getOriginName() {
        return originName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPrice() {
        return price;
    }

    public int getResult() {
        return result;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public String getTimeMove() {
        return timeMove;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isTaxi() {
        return taxi;
    }
}
