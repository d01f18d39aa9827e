/*
 * Holds the app-wide settings that Gson fills from a server JSON object, with each field bound to
 * the key in its SerializedName annotation, and exposes them through getters. Most getters return
 * the stored field as is, so a missing key comes back as null for strings and lists and false for
 * booleans. The logic sits in three places. isForcedUpdate and isUpdateAvailable both split
 * version strings and share isOlder for a three-part numeric comparison. getCurrency substitutes a
 * default label for short values, and getLastTimeStamp turns null into an empty string.
 */
package app.model.config;

import app.model.discount.DiscountInfo;
import app.model.menu.MenuItem;
import app.notify.Notification;
import app.shipping.model.ContactFlags;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    /**
     * The IsActive values arrive as strings, and their getters return them unparsed, so callers
     * decide how to read them; a missing key gives null.
     */
    @SerializedName("IsActiveParcel")
    private String activeParcel;

    @SerializedName("IsActiveTaxi")
    private String activeTaxi;


    @SerializedName("IsActiveTicket")
    private String activeTicket;

    @SerializedName("IsActiveCharter")
    private String activeCharter;

    /**
     * Returns the held list itself, so any change a caller makes to it is visible to every other
     * reader of this object.
     */
    public List<TabInfo> getTabVersionList() {
        return tabVersionList;
    }

    @SerializedName("SupportTellList")
    List<ContactFlags> supportTellList;

    @SerializedName("OrderList")
    List<ServiceInfo> orderList;

    @SerializedName("TabVersionList")
    List<TabInfo> tabVersionList;

    /**
     * Server-side version string that both update checks split on dots; Gson matches the JSON key
     * exactly as written in the annotation.
     */
    @SerializedName("Versoin")
    private String version;
    @SerializedName("IsLock")
    private boolean isLock;
    @SerializedName("Description")
    private String description;

    @SerializedName("ExpireDate")
    private String expireDate;

    @SerializedName("QueryList")
    private List<QueryItem> queryList;

    @SerializedName("NotifyList")
    private List<Notification> notifyList;

    @SerializedName("UnauthorizedWords")
    private List<String> unauthorizedWords;

    @SerializedName("BusType")
    private List<SelectItem> busTypes;

    @SerializedName("LastTimeStamp")
    private String lastTimeStamp;

    @SerializedName("NextTimeStamp")
    private String nextTimeStamp;

    @SerializedName("IdentityID")
    private String identityId;

    @SerializedName("PageContentVersionList")
    private List<VersionInfo> pageContentVersions;
    @SerializedName("CurrentDiscountList")
    private ArrayList<DiscountInfo> currentDiscounts;
    @SerializedName("AdsList")
    private ArrayList<MenuItem> ads;

    public List<String> getUnauthorizedWords() {
        return unauthorizedWords;
    }

    /**
     * The BW settings are read from keys ending in BW; MaxRequestCountBW is kept as a string, not
     * a number.
     */
    @SerializedName("DisplayApproximateTimeBW")
    private boolean displayApproximateTimeBw;
    @SerializedName("MaxRequestCountBW")
    private String maxRequestCountBw;
    @SerializedName("ApproximateTimeListBW")
    private List<KeyValueItem> approximateTimeListBw;
    @SerializedName("VehicleListBW")
    private List<ListOption> vehicleListBw;
    @SerializedName("StatusListBW")
    private List<OptionItem> statusListBw;
    @SerializedName("SupportListBW")
    private List<SpinnerItem> supportListBw;

    public List<ListOption> getVehicleListBw() {
        return vehicleListBw;
    }

    public List<QueryItem> getQueryList() {
        return queryList;
    }

    public boolean isDisplayApproximateTimeBw() {
        return displayApproximateTimeBw;
    }

    public ArrayList<MenuItem> getAds() {
        return ads;
    }

    // A malformed version string counts as a forced update.
    public boolean isForcedUpdate(String installedVersion) {
        // Parses both strings as major.minor.patch and compares the parts in order, so "2.3.1"
        // is below "2.4.0" and "2.3.10" is above "2.3.9".
        try {
            // split takes a regular expression, so the dot is escaped; an unescaped dot would
            // match every character and leave no parts.
            String[] installedParts = installedVersion.split("\\.");
            String[] serverParts = version.split("\\.");

            // An installed version that is equal or newer returns false here even when isLock is
            // set; only an older one combined with isLock gives true.
            return isOlder(installedParts, serverParts) && isLock;
        } catch (Exception e) {
            // Reached when the argument or the server version is null, when a part is not an
            // integer, or when either string has fewer than three parts.
            return true;
        }
    }

    /**
     * Returns true only when version a is strictly below version b, comparing major, minor and
     * patch as integers; both arrays need at least three numeric entries.
     */
    private static boolean isOlder(String[] a, String[] b) {
        int[] x = {Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])};
        int[] y = {Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2])};
        for (int i = 0; i < 3; i++) {
            if (x[i] != y[i]) {
                // The first differing part decides the result: for installed 1.9.0 against server
                // 2.0.0 the loop stops at i = 0 and returns 1 < 2, which is true.
                return x[i] < y[i];
            }
        }
        // All three parts are equal, so the versions are the same and neither is older.
        return false;
    }

    public List<KeyValueItem> getApproximateTimeListBw() {
        return approximateTimeListBw;
    }

    @SerializedName("SearchServicesStatus")
    private String searchServicesStatus;

    @SerializedName("CheckServicesUntilHourLater")
    private String checkServicesUntilHourLater;

    @SerializedName("DisplayServiceInRow")
    private String displayServiceInRow;

    /**
     * Uses the same comparison as isForcedUpdate but ignores IsLock, so every forced update is also
     * an available update.
     */
    public boolean isUpdateAvailable(String installedVersion) {
        try {
            String[] installedParts = installedVersion.split("\\.");
            String[] serverParts = version.split("\\.");

            return isOlder(installedParts, serverParts);
        } catch (Exception e) {
            return true;
        }
    }

    public List<SelectItem> getBusTypes() {
        return busTypes;
    }

    public String getCardToCardFee() {
        return cardToCardFee;
    }

    public String getCheckServicesUntilHourLater() {
        return checkServicesUntilHourLater;
    }

    @SerializedName("Currency")
    private String currency;

    @SerializedName("CardToCardFee")
    private String cardToCardFee;


    public String getCurrency() {
        // Values of fewer than two characters, including null and the empty string, fall back to
        // the built-in default currency label.
        return currency == null || currency.isEmpty() || currency.length() < 2 ? "ریال" : currency;
    }

    public ArrayList<DiscountInfo> getCurrentDiscounts() {
        return currentDiscounts;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayServiceInRow() {
        return displayServiceInRow;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getIdentityId() {
        return identityId;
    }

    @SerializedName("IsActiveBW")
    private String isActiveBw;

    public String getIsActiveBw() {
        return isActiveBw;
    }

    public String getActiveCharter() {
        return activeCharter;
    }

    public String getActiveParcel() {
        return activeParcel;
    }

    public String getActiveTaxi() {
        return activeTaxi;
    }

    public String getActiveTicket() {
        return activeTicket;
    }

    public String getLastTimeStamp() {
        // Null becomes an empty string so callers can compare or concatenate without a null check;
        // getNextTimeStamp has no such fallback.
        return lastTimeStamp == null ? "" : lastTimeStamp;
    }

    public String getMaxRequestCountBw() {
        return maxRequestCountBw;
    }

    public String getNextTimeStamp() {
        return nextTimeStamp;
    }

    public List<Notification> getNotifyList() {
        return notifyList;
    }

    public List<ServiceInfo> getOrderList() {
        return orderList;
    }

    public List<VersionInfo> getPageContentVersions() {
        return pageContentVersions;
    }

    public String getSearchServicesStatus() {
        return searchServicesStatus;
    }

    public List<OptionItem> getStatusListBw() {
        return statusListBw;
    }

    public List<SpinnerItem> getSupportListBw() {
        return supportListBw;
    }

    public List<ContactFlags> getSupportTellList() {
        return supportTellList;
    }
}
