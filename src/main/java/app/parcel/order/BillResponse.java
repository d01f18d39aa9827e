/*
 * Result of a created parcel order as Gson reads it from the reply's Response field: the bill id,
 * the main total as text and a bank token, each returned unchanged.
 */
package app.parcel.order;

import com.google.gson.annotations.SerializedName;

public class BillResponse {
    @SerializedName("BankToken")
    private String bankToken;
    @SerializedName("IDBill")
    private String billId;
    @SerializedName("TotalMain")
    private String totalMain;

    public String getBankToken() {
        return bankToken;
    }

    public String getBillId() {
        return billId;
    }

    public String getTotalMain() {
        return totalMain;
    }
}
